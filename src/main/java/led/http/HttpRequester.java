package led.http;

import b.aa;
import b.ah;
import b.ai;
import b.aj;
import b.ak;
import b.am;
import b.f;
import b.g;

import java.io.IOException;
import java.util.Map;

import app.log.AppLogger;
import app.log.Logger2;

public class HttpRequester  {

    /**
     * Without headers, only the JSON Content-Type is added; with headers, a supplied Content-Type
     * also sets the body media type.
     */
    private ah buildRequest (String url, byte[] rawData, Map<String, String> headers, HttpMethod2 method) {
        String contentType = "application/json";
        ai httpReqBuilder = new ai().a(url);
        if (headers != null) {
            for (String headerKey : headers.keySet()) {
                httpReqBuilder.b(headerKey, headers.get(headerKey));
            }
            contentType = headers.get("Content-Type") != null ? headers.get("Content-Type") : contentType;
        }else {
            httpReqBuilder.b("Content-Type", "application/json");
        }

        // GET, PUT and DELETE are sent without a body, even when data is given.
        if (HttpMethod2.POST.equals(method) && rawData != null) {
            httpReqBuilder.a(aj.a(aa.a(contentType), rawData));
        }
        return httpReqBuilder.a();

    }


    /**
     * Returns null on IO failure, a non-success status or a missing body; the caller must close
     * the response it gets.
     */
    public HttpResponse execute(String url, byte[] rawData, Map<String, String> headers, HttpMethod2 method) {
        HttpResponse response = null;
        ah request = buildRequest(url, rawData, headers, method);
        Logger2 logger = AppLogger.getInstance();
        ak okResponse;
        try {
            okResponse = OkHttpClientManager.getInstance().getClient().a(request).a();
            if (okResponse != null) {
                // A non-success status is logged only; the response is not closed here.
                if (!okResponse.c()) {
                    logger.error("HttpRequestHandler", "Failed to get http response with error code: " + okResponse.b());
                }else {
                    am body = okResponse.f();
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
     * Callbacks run on the HTTP client's thread; a successful response with no body calls neither
     * callback.
     */
    public void executeAsync (String url, byte[] rawData, Map<String, String> headers, HttpMethod2 method, final ResponseCallback<HttpResponse> callback) {
        try {
            ah request = buildRequest(url, rawData, headers, method);
            OkHttpClientManager.getInstance().getClient().a(request).a(new g() {
                @Override
                public void a (f pCall, ak pResponse) {
                    if (pResponse != null) {
                        if (!pResponse.c()) {
                            AppLogger.getInstance().error("HttpRequestHandler", "Failed to get http response with error code: " + pResponse.b());
                            callback.onFailure(null);
                        }else {
                            am body = pResponse.f();
                            if (body != null){
                                callback.onSuccess(new HttpResponse(body));
                            }
                        }
                    }else {
                        // A null response is reported as success with a null value.
                        callback.onSuccess(null);
                    }
                }

                @Override
                public void a (f pCall, IOException pE){
                    AppLogger.getInstance().errorWithThrowable("HttpRequestHandler","http request failure for url: " + url,pE);
                    callback.onFailure(null);
                }
            });
        } catch (Exception ex) {
            // Failures while building or enqueuing the request are logged; the callback is not
            // called.
            AppLogger.getInstance().errorWithThrowable("HttpRequestHandler","failed to perform httpRequest" , ex);
        }
    }
}
