/*
 * Thin wrapper over an OkHttp ResponseBody that gives bytes, text, a stream or a source. The body
 * can be consumed once, through one of these accessors, and close releases it.
 */
package led.http;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

public class HttpResponse  {

    private ResponseBody body;

    public HttpResponse (ResponseBody body){
        this.body = body;
    }

    public byte[] getBytes() throws IOException {
        return body.bytes();
    }

    public String getString () throws IOException {
        return body.string();
    }

    public InputStream getStream (){
        return body.byteStream();
    }

    /** A reply without a Content-Type header gives an empty type. */
    public String getContentType () {
        return body.contentType() == null ? "" : body.contentType().toString();
    }

    public okio.BufferedSource getSource () {
        return body.source();
    }

    public void close () {
        body.close();
    }

}
