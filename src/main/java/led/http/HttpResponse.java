package led.http;

import b.am;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wraps a response body; reading bytes or the string consumes it, so use one accessor only.
 */
public class HttpResponse  {

    private am response;

    public HttpResponse (am response){
        this.response = response;
    }

    public byte[] getBytes() throws IOException {
        return response.e();
    }

    public String getString () throws IOException {
        return response.f();
    }

    public InputStream getStream (){
        return response.c();
    }

    public String getContentType () {
        return response.a().toString();
    }

    public c.f getSource () {
        return response.d();
    }

    /**
     * Releases the body; call it once after reading.
     */
    public void close () {
        response.close();
    }

}
