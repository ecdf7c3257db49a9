/*
 * Turns a URL, optional body bytes, headers and a method into an OkHttp request and runs it on the
 * shared client from OkHttpClientManager, either blocking or queued. Both paths build through
 * buildRequest, log failures through AppLogger, and wrap only successful responses that have a
 * body in HttpResponse. The caller then owns that body and closes it. Non-success status codes are
 * closed here and surface as null from execute or as onFailure(null) from executeAsync.
 */
package led.http;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;

import app.log.AppLogger;
import app.log.Logger2;

public class HttpRequester  {

    /**
     * Headers are copied as given. The body's media type comes from the Content-Type entry when
     * present, and is application/json otherwise. For example, POST with headers {Content-Type:
     * text/plain} gets a text/plain body, while null headers add Content-Type application/json
     * explicitly.
     */
    private Request buildRequest (String url, byte[] rawData, Map<String, String> headers, HttpMethod2 method) {
        String contentType = "application/json";
        Request.Builder httpReqBuilder = new Request.Builder().url(url);
        if (headers != null) {
            for (String headerKey : headers.keySet()) {
                httpReqBuilder.addHeader(headerKey, headers.get(headerKey));
            }
            contentType = headers.get("Content-Type") != null ? headers.get("Content-Type") : contentType;
        }else {
            httpReqBuilder.addHeader("Content-Type", "application/json");
        }

        // GET is sent without a body, even when data is given; other methods without data send
        // an empty body.
        if (!HttpMethod2.GET.equals(method)) {
            // method.name() maps the enum value straight to the HTTP verb, so PUT becomes "PUT".
            httpReqBuilder.method(method.name(), RequestBody.create(MediaType.parse(contentType), rawData != null ? rawData : new byte[0]));
        }
        return httpReqBuilder.build();

    }


    /**
     * Returns null on an IO failure, a non-success status or a missing body. Otherwise the
     * returned HttpResponse holds an open body that the caller closes.
     */
    public HttpResponse execute(String url, byte[] rawData, Map<String, String> headers, HttpMethod2 method) {
        HttpResponse response = null;
        Request request = buildRequest(url, rawData, headers, method);
        Logger2 logger = AppLogger.getInstance();
        Response okResponse;
        try {
            // Blocks the calling thread until a response arrives or an IOException is thrown.
            okResponse = OkHttpClientManager.getInstance().getClient().newCall(request).execute();
            if (okResponse != null) {
                // A non-success status is logged and its response closed.
                if (!okResponse.isSuccessful()) {
                    logger.error("HttpRequestHandler", "Failed to get http response with error code: " + okResponse.code());
                    okResponse.close();
                }else {
                    ResponseBody body = okResponse.body();
                    if (body != null){
                        response = new HttpResponse(body);
                    }
                }
            }
        } catch (IOException ioe) {
            logger.errorWithThrowable("HttpRequestHandler","http request failure for url: " + url,ioe);
        }
        return response;
    }

    /**
     * Callbacks run on the HTTP client's thread, or on the caller's when the request cannot be
     * built; a successful response with no body calls neither callback.
     */
    public void executeAsync (String url, byte[] rawData, Map<String, String> headers, HttpMethod2 method, final ResponseCallback<HttpResponse> callback) {
        try {
            Request request = buildRequest(url, rawData, headers, method);
            OkHttpClientManager.getInstance().getClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse (Call pCall, Response pResponse) {
                    // A null response is reported as success with a null payload, whereas execute
                    // returns null in that case.
                    if (pResponse != null) {
                        if (!pResponse.isSuccessful()) {
                            AppLogger.getInstance().error("HttpRequestHandler", "Failed to get http response with error code: " + pResponse.code());
                            pResponse.close();
                            // The response is closed before the callback runs, and the failure
                            // carries no response.
                            callback.onFailure(null);
                        }else {
                            ResponseBody body = pResponse.body();
                            if (body != null){
                                callback.onSuccess(new HttpResponse(body));
                            }
                        }
                    }else {
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void onFailure (Call pCall, IOException pE){
                    // Network and timeout errors arrive here; they are logged, then reported as
                    // onFailure(null).
                    AppLogger.getInstance().errorWithThrowable("HttpRequestHandler","http request failure for url: " + url,pE);
                    callback.onFailure(null);
                }
            });
        } catch (Exception ex) {
            // Failures while building or enqueuing the request are logged and reported as failures.
            AppLogger.getInstance().errorWithThrowable("HttpRequestHandler","failed to perform httpRequest" , ex);
            callback.onFailure(null);
        }
    }
}
