/*
 * Static entry points for HTTP calls and file downloads. Each one sets the Content-Type header and
 * delegates to a new HttpRequester. request and requestAsync hand back the HttpResponse directly,
 * while download and downloadAsync stream its body into a file through writeToFile and report a
 * boolean. The blocking pair runs on the caller's thread; the async pair reports from the HTTP
 * client's callback.
 */
package led.http;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import app.event.IoUtils;
import app.event.TextUtils2;
import app.log.AppLogger;
import app.log.Logger2;

public    class WebUtils {

    /**
     * Returns null on any failure; a non-null response has an open body that the caller must
     * close.
     */
    public static HttpResponse request(String url, byte[] rawData, String contentType, HttpMethod2 method, HashMap<String, String> headers) {
        AppLogger.getInstance().debug("WebUtils", "http request: " + url);
        addHeaders(contentType, headers);
        HttpRequester requester = new HttpRequester();
        return requester.execute(url, rawData, headers, method);
    }

    public static void requestAsync(String url, byte[] rawData, String contentType, HttpMethod2 method, HashMap<String, String> headers, ResponseCallback<HttpResponse> callback){
        AppLogger.getInstance().debug("WebUtils", "http request async: " + url);
        addHeaders(contentType, headers);
        HttpRequester requester = new HttpRequester();
        requester.executeAsync(url,rawData,headers,method,callback);
    }

    /**
     * Changes the caller's map in place. headers must be non-null whenever contentType is given,
     * and a given contentType replaces any existing Content-Type entry.
     */
    private static void addHeaders(String contentType, HashMap<String, String> headers) {
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }

        // Accept-Encoding and User-Agent are left to the client, which asks for gzip and
        // decompresses the body itself.
    }

    /**
     * With a null callback nothing is sent at all.
     */
    public static void downloadAsync(final String filePath, String url, byte[] rawData, String contentType, HttpMethod2 method, HashMap<String, String> headers, final ResponseCallback<Boolean> callback){
        AppLogger.getInstance().debug("WebUtils", "download async http request: " + url);
        addHeaders(contentType, headers);
        HttpRequester requester = new HttpRequester();
        if (callback != null) {
            // Requester failures map to onFailure(false). A null response, which HttpRequester
            // reports as success, calls neither callback.
            requester.executeAsync(url, rawData, headers, method, new ResponseCallback<HttpResponse>() {
                @Override
                public void onFailure(HttpResponse response) {
                    callback.onFailure(false);
                }

                @Override
                public void onSuccess(HttpResponse response) {
                    if (response != null) {
                        BufferedSink sink = null;
                        Logger2 logger = AppLogger.getInstance();
                        boolean success = false;
                        try {
                            BufferedSource source = response.getSource();
                            if (source != null) {
                                sink = writeToFile (source, filePath);
                                success = true;
                            }
                        } catch (Exception ex) {
                            logger.errorWithThrowable("WebUtils", "failed top close BufferedSink file: " + filePath, ex);
                        } finally {
                            if (sink != null) {
                                try {
                                    sink.close();
                                } catch (IOException ex) {
                                    logger.errorWithThrowable("WebUtils", "failed top close BufferedSink file: " + filePath, ex);
                                }
                            }
                            // The response is closed before the callback runs, so the file has
                            // already been written and closed by the time the caller hears back.
                            response.close();
                            if (success) {
                                callback.onSuccess(true);
                            }else {
                                callback.onFailure(false);
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Returns false when the request fails or yields no response. An IOException while writing is
     * logged and also gives false, while one from the final sink close is thrown to the caller.
     */
    static public boolean download (String filePath, String url, byte[] rawData, String contentType, HttpMethod2 method, HashMap<String, String> headers) throws IOException {
        Logger2 logger = AppLogger.getInstance();
        logger.debug("WebUtils", "download http request: " + url);
        boolean success = false;
        addHeaders(contentType, headers);
        HttpRequester requester = new HttpRequester();
        HttpResponse response = requester.execute(url, rawData, headers, method);
        if (response != null) {
            BufferedSink sink = null;
            try {
                BufferedSource source = response.getSource();
                if (source != null) {
                    sink = writeToFile (source,filePath);
                }
                success = true;
            } catch (IOException ex) {
                logger.errorWithCause("WebUtils", ex);
            } finally {
                response.close();
                if (sink != null) {
                    sink.close();
                }
            }
        }
        return success;
    }

   /**
    * Creates the parent folder, copies the whole source into the file (replacing any existing
    * content) and closes the sink before returning it. The path must contain the separator from
    * TextUtils2.fileSeparator(). If that separator is "/", then "a/b/c.bin" gives the folder
    * "a/b", and a path without a separator makes substring throw.
    */
   static BufferedSink writeToFile (BufferedSource source, String filePath) throws IOException {
        // create the target folder
        String downloadPath = filePath.substring(0,filePath.lastIndexOf(TextUtils2.fileSeparator()));
        IoUtils.mkdirs(downloadPath);
        // Copy the content from source to sink
        BufferedSink sink = Okio.buffer (Okio.sink(new File(filePath)));
        sink.writeAll(source);
        // Close the file
        sink.close();
        return sink;
    }
}
