/*
 * Holds the bytes and content type that one request sends, and the save path used when a binary
 * reply is downloaded. prepare fills the fields from the body and method and returns this object
 * for chaining.
 */
package led.io;

import java.io.UnsupportedEncodingException;

import app.core.LedBinary;
import app.core.LedData;
import led.http.HttpMethod2;

class RequestBody {

  final HttpGenerator owner;
  private LedData body;
  private HttpMethod2 method;
  private byte[] bodyBytes;
  private String contentType;
  private String savePath;

  public RequestBody(HttpGenerator owner, LedData body, HttpMethod2 method) {
    super();
    this.owner = owner;
    this.body = body;
    this.method = method;
  }

  public void setSavePath(String savePath) {
    this.savePath = savePath;
  }

  public byte[] getBodyBytes() {
    return bodyBytes;
  }

  public String getContentType() {
    return contentType;
  }

  public String getSavePath() {
    return savePath;
  }

  public RequestBody prepare() throws UnsupportedEncodingException {
    // Reset first, so a GET sends no body even if prepare runs again.
    bodyBytes = null;
    if (HttpMethod2.GET.equals(method)) {
      contentType = "text/plain";
    } else if (LedBinary.isBinary(body)) {
      bodyBytes = LedBinary.getBytes(body);
      contentType = "application/octet-stream";
    } else {
      String postBody = owner.getContext2().getContext().getEnvironment().getString(body, "");
      contentType = owner.resolveContentType();
      // For example, a PostContentType of "json" becomes "application/json; charset=UTF-8",
      // matching the UTF-8 bytes produced below.
      contentType = contentType + "; charset=UTF-8";
      bodyBytes = postBody != null ? postBody.getBytes("UTF-8") : null;
    }
    return this;
  }

}
