package led.http;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a response body; reading bytes or the string consumes it, so use one accessor only.
 */
public class HttpResponse  {

    private ResponseBody response;

    public HttpResponse (ResponseBody response){
        this.response = response;
    }

    public byte[] getBytes() throws IOException {
        return response.bytes();
    }

    public String getString () throws IOException {
        return response.string();
    }

    public InputStream getStream (){
        return response.byteStream();
    }

    /** A reply without a Content-Type header gives an empty type. */
    public String getContentType () {
        return response.contentType() == null ? "" : response.contentType().toString();
    }

    public okio.BufferedSource getSource () {
        return response.source();
    }

    /**
     * Releases the body; call it once after reading.
     */
    public void close () {
        response.close();
    }

}
