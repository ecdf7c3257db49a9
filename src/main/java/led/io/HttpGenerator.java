/*
 * Runs an HTTP request described by configured fields (Url, Method, Post, the Header children and
 * the AsBinary, AsString, AsXml, AsJSON, ForceType, WrapXml and UseImport options) and turns the
 * reply into LedData. produce does this synchronously and execute does it asynchronously through
 * WebUtils. Both build the encoded URL, pick the method and gather the headers. They then either
 * save a binary reply to SavePath or send a RequestBody and convert the response in toResult.
 * Field expressions are evaluated lazily and cached in the node fields, while refreshFlags copies
 * the boolean options into flag fields just before a request, because toResult reads only those
 * fields.
 */
package led.io;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.core.DefaultLogSink;
import app.core.Evaluable;
import app.core.FilePaths;
import app.core.GenerateScope;
import app.core.LedData;
import app.core.ProfileType;
import app.core.Scope;
import app.core.TypedList;
import app.core.ValueResolver;
import app.core.XmlLoader;
import app.event.IoUtils;
import app.event.Selection;
import app.event.SimpleSelection;
import app.event.TextUtils2;
import led.http.HttpMethod2;
import led.http.HttpResponse;
import led.http.ResponseCallback;
import led.http.WebUtils;

public class HttpGenerator extends GenerateScope implements Evaluable {

  /**
   * Raw field expressions, each filled by evalField on first use and then reused; toNode resolves
   * them against the current environment on every call.
   */
  private Object urlNode;
  private Object methodNode;
  private TypedList<HttpHeaderRunner> headers;
  private Object postNode;
  private Object postContentTypeNode;
  private Object wrapXmlNode;
  private Object useImportNode;
  private Object savePathNode;
  private Object asStringNode;

  private Object asXmlNode;
  private Object asBinaryNode;
  private Object asJsonNode;
  private Object forceTypeNode;

  /**
   * Snapshot of the response options taken by refreshFlags. They are instance state, so each later
   * refresh overwrites the values that toResult will see.
   */
  private boolean asBinaryFlag;
  private boolean asStringFlag;
  private boolean asXmlFlag;
  private boolean asJsonFlag;
  private boolean forceTypeFlag;
  private boolean wrapXmlFlag;
  private boolean useImportFlag;

  public HttpGenerator(ProfileType profile, LedData data, Scope parent) {
    super(profile, data, parent);
  }

  /**
   * Package-visible so RequestBody can use it. The shorthands "json" and "xml" are matched
   * case-insensitively; any other value, such as "text/csv", is returned unchanged.
   */
  final String resolveContentType() {
    String contentType = getPostContentType();
    if(contentType.equalsIgnoreCase("json")) {
      contentType = "application/json";
    } else if(contentType.equalsIgnoreCase("xml")) {
      contentType = "text/xml";
    }
    return contentType;
  }

  // URL-encodes each name and value of the query string
  private String buildUrl() throws UnsupportedEncodingException {
    // A URL without '?' skips the block below and is returned as is; only the query part is
    // encoded, never the path.
    String url = getUrl();
    String[] urlParts = url.split("[?]", 2);
    if (urlParts.length > 1) {
      StringBuilder builder = new StringBuilder(urlParts[0] + "?");
      String[] pairs = urlParts[1].split("[&]");
      for (String str : pairs) {
        // Only the first '=' splits name from value; a bare name keeps no '='.
        String[] nameValue = str.split("[=]", 2);
        builder.append(URLEncoder.encode(nameValue[0], "UTF-8"));
        if (nameValue.length > 1) {
          builder.append("=");
          builder.append(URLEncoder.encode(nameValue[1], "UTF-8"));
        }
        builder.append("&");
      }
      if (builder.length() > 0) {
        url = builder.substring(0, builder.length() - 1);
      } else {
        url = builder.toString();
      }
    }
    return url;
  }

  private HttpMethod2 resolveHttpMethod() {
    HttpMethod2 method;
    // The match is exact and case-sensitive, so "get", "PATCH" or any other text falls through to
    // POST.
    switch (getMethod()) {
      case "GET":
        method = HttpMethod2.GET;
        break;
      case "POST":
        method = HttpMethod2.POST;
        break;
      case "PUT":
        method = HttpMethod2.PUT;
        break;
      case "DELETE":
        method = HttpMethod2.DELETE;
        break;
      default:
        method = HttpMethod2.POST;
        break;
    }
    return method;
  }

  @Override
  public Selection findChild(String name) {

    // Only the name "Header" has children; each header runner is copied into a new list so callers
    // cannot change the cached headers.
    if ("Header".equals(name)) {
      ArrayList<Object> converted = new ArrayList<>();
      for (HttpHeaderRunner item : getHeaders()) {
        converted.add(item);
      }
      return new SimpleSelection(converted, true);
    } else {
      return SimpleSelection.empty();
    }
  }

  /**
   * Download callbacks report completion only: the Boolean argument is ignored and the caller
   * always receives a wrapped null. A null callback is tolerated.
   */
  private ResponseCallback<Boolean> wrapBooleanCallback(
      final ResponseCallback<LedData> callback) {
    return new ResponseCallback<Boolean>() {
      private LedData result = LedData.wrap(null);
      @Override
      public void onSuccess(Boolean args) {
        if (callback != null)
          callback.onSuccess(result);
      }

      @Override
      public void onFailure(Boolean args) {
        if (callback != null)
          callback.onFailure(result);
      }};
  }

  private LedData toResult(HttpResponse response) {
    String text = null;
    try {
      boolean binary;
      boolean asText;
      boolean asXml;
      boolean asJson;
      boolean checkErrorReply;
      // The content type is uppercased with Locale.ENGLISH so that isTextType can compare it
      // against fixed uppercase prefixes under any default locale.
      boolean isBodyText = isTextType(response.getContentType().toUpperCase(Locale.ENGLISH));
      // Without ForceType, each option applies only when it suits the reply. For example, AsBinary
      // with a "text/plain" reply leaves every mode false, so no branch below returns and the
      // method gives null.
      binary = asBinaryFlag && !isBodyText;
      asText = asStringFlag && isBodyText;
      asXml = asXmlFlag && isBodyText;
      asJson = asJsonFlag && isBodyText;
      // ForceType applies the configured flags regardless of the response content type
      if (forceTypeFlag) {
        binary = asBinaryFlag;
        asText = asStringFlag;
        asJson = asJsonFlag;
        asXml = asXmlFlag;
        // With ForceType, the reply counts as text exactly when a text mode is requested and
        // binary is not.
        isBodyText = (asText || asXml || asJson) && !binary;
      }
      // Only plain-text handling reads the body as a string here. A body starting with
      // "<Res><Error" is reported to the context and ends the call with null, which the callers
      // turn into a failure or a wrapped null.
      checkErrorReply = isBodyText && !asJson && !asXml;
      if(checkErrorReply) {
        text = response.getString();
        if(text.startsWith("<Res><Error")) {
          getContext2().getContext().reportError(text);
          return null;
        }
      }
      if (isBodyText && !asJson && useImportFlag) {
      	// When UseImport is set, the text is XML-escaped. The second argument is false only when
      	// AsString is requested.
      	text = TextUtils2.escapeXml(text, !asText);
      }
      // The checks are ordered by precedence: binary, then string, then JSON, then XML. With
      // several flags set, the first one that is true decides the result.
      if (binary) {
        return LedData.wrap(response.getBytes());
      }
      if (asText) {
        return LedData.wrap(text);
      }
      if (asJson) {
        return XmlLoader.readStream(response.getStream());
      }
      if (asXml) {
        // WrapXml encloses the reply in a Data element, so a reply with several top-level elements
        // still parses as one document. An empty reply yields the null instance instead of a parse
        // error.
        if (wrapXmlFlag) {
          String content = response.getString();
          if(content.length() == 0) {
            return LedData.getNullInstance();
          }
          content = "<Data>" + content + "</Data>";
          return XmlLoader.parse(content);
        }
        return XmlLoader.parseStream(response.getStream());
      }
    } catch (Exception e) {
      DefaultLogSink.getInstance().logException(e);
    } finally {
      // The response is closed on every path, including early returns and exceptions; any
      // exception is logged, and null is returned.
      if (response != null) {
        response.close();
      }
    }
    return null;
  }

  private boolean isTextType(String contentType) {
    // Only these prefixes count as text. For example, "TEXT/CSV" or "APPLICATION/PDF" are treated
    // as binary.
    return (contentType.startsWith("text/xml".toUpperCase(Locale.ENGLISH)) ||
        contentType.startsWith("text/html".toUpperCase(Locale.ENGLISH)) ||
        contentType.startsWith("text/plain".toUpperCase(Locale.ENGLISH)) ||
        contentType.startsWith("text/json".toUpperCase(Locale.ENGLISH)) ||
        contentType.startsWith("application/xml".toUpperCase(Locale.ENGLISH)) ||
        contentType.startsWith("application/json".toUpperCase(Locale.ENGLISH)) ||
        contentType.startsWith("application/rss+xml".toUpperCase(Locale.ENGLISH)));
  }

  public LedData methodNode(ValueResolver r) {
    if (methodNode == null) {
      methodNode = evalField("Method");
    }
    return toNode(methodNode, r);
  }

  public LedData postNode(ValueResolver r) {
    if (postNode == null) {
      postNode = evalField("Post");
    }
    return toNode(postNode, r);
  }

  public LedData wrapXmlNode(ValueResolver r) {
    if (wrapXmlNode == null) {
      wrapXmlNode = evalField("WrapXml");
    }
    return toNode(wrapXmlNode, r);
  }

  public LedData asXmlNode(ValueResolver r) {
    if (asXmlNode == null) {
      asXmlNode = evalField("AsXml");
    }
    return toNode(asXmlNode, r);
  }

  public LedData asBinaryNode(ValueResolver r) {
    if (asBinaryNode == null) {
      asBinaryNode = evalField("AsBinary");
    }
    return toNode(asBinaryNode, r);
  }

  public String getPostContentType() {
    return getString(postContentTypeNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "PostContentType");
  }

  /**
   * This is the asynchronous twin of produce. Results arrive through callback, and errors raised
   * while preparing the request are logged and reported to callback.onFailure.
   */
  public void execute(ResponseCallback<LedData> callback) {
    try {
      String url = buildUrl();
      LedData body = getPostBody();
      HttpMethod2 method = resolveHttpMethod();
      HashMap<String, String> map = buildHeaderMap();
      RequestBody downloadBody = prepareDownload(method, body);
      // The download branch sends no data to toResult, so it does not need refreshFlags.
      if (downloadBody != null) {
        WebUtils.downloadAsync(downloadBody.getSavePath(), url, downloadBody.getBodyBytes(), downloadBody.getContentType(),
            method, map, wrapBooleanCallback(callback));
      } else {
        // The flags must be refreshed before the request starts, because the response callback
        // reads them later in toResult.
        refreshFlags();
        RequestBody requestBody = new RequestBody(this, body, method).prepare();
        WebUtils.requestAsync(url, requestBody.getBodyBytes(), requestBody.getContentType(), method, map,
            wrapCallback(callback, url));
      }
    } catch (Exception e) {
      DefaultLogSink.getInstance().logException(e);
      callback.onFailure(LedData.wrap(null));
    }
  }

  private void refreshFlags() {
    asBinaryFlag = isAsBinary();
    asStringFlag = isAsString();
    asXmlFlag = isAsXml();
    asJsonFlag = isAsJson();
    forceTypeFlag = isForceType();
    useImportFlag = isUseImport();
    wrapXmlFlag = isWrapXml();
  }

  private HashMap<String, String> buildHeaderMap() {
    HashMap<String, String> map = new HashMap<>();
    for(HttpHeaderRunner w : getHeaders()) {
      // If two headers share a name, the later one in the Header list replaces the earlier one.
      map.put(w.getHeaderName(), w.getValue());
    }
    return map;
  }

  // Returns a prepared body only when a binary response is to be saved to a file
  private RequestBody prepareDownload(HttpMethod2 method, LedData body) throws UnsupportedEncodingException {
    RequestBody result = null;
    String savePath = getSavePath();
    // Downloading needs both AsBinary and a non-empty SavePath. Otherwise the method returns null,
    // and the caller performs a normal request whose reply goes through toResult.
    if(isAsBinary() && !savePath.equals("")) {
      savePath = FilePaths.getDefaultInstance()
          .resolveFlagged(savePath, false);
      result = new RequestBody(this, body, method).prepare();
      result.setSavePath(savePath);
    }
     return result;
  }

  /**
   * Logs the URL around the conversion and maps a null from toResult to onFailure. A failed
   * request also reaches onFailure with a wrapped null.
   */
  private ResponseCallback<HttpResponse> wrapCallback(final ResponseCallback<LedData> callback, final String url) {
    return new ResponseCallback<HttpResponse>() {
      @Override
      public void onSuccess(HttpResponse args) {
        if (callback != null) {
          LedData result;
          DefaultLogSink.getInstance().logInfo("RETURNED FROM HttpRequest.url:  " + url);
          result = toResult(args);
          DefaultLogSink.getInstance().logInfo("finished HttpRequest doGenerate. url:  " + url);
          if (result == null) {
            callback.onFailure(LedData.wrap(null));
          } else {
            callback.onSuccess(result);
          }
        }
      }

      @Override
      public void onFailure(HttpResponse args) {
        if (callback != null) {
          callback.onFailure(LedData.wrap(null));
        }
      }
    };
  }

  public LedData forceTypeNode(ValueResolver r) {
    if (forceTypeNode == null) {
      forceTypeNode = evalField("ForceType");
    }
    return toNode(forceTypeNode, r);
  }

  public LedData asStringNode(ValueResolver r) {
    if (asStringNode == null) {
      asStringNode = evalField("AsString");
    }
    return toNode(asStringNode, r);
  }

  public LedData useImportNode(ValueResolver r) {
    if (useImportNode == null) {
      useImportNode = evalField("UseImport");
    }
    return toNode(useImportNode, r);
  }

  public LedData asJsonNode(ValueResolver r) {
    if (asJsonNode == null) {
      asJsonNode = evalField("AsJSON");
    }
    return toNode(asJsonNode, r);
  }

  public LedData postContentTypeNode(ValueResolver r) {
    if (postContentTypeNode == null) {
      postContentTypeNode = evalField("PostContentType");
    }
    return toNode(postContentTypeNode, r);
  }

  public boolean isUseImport() {
    return getBoolean(useImportNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "UseImport");
  }

  public LedData getPostBody() {
    return postNode(getContext2().getContext().getEnvironment());
  }

  public boolean isAsBinary() {
    return getBoolean(asBinaryNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "AsBinary");
  }

  public boolean isAsString() {
    return getBoolean(asStringNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "AsString");
  }

  public LedData urlNode(ValueResolver r) {
    if (urlNode == null) {
      urlNode = evalField("Url");
    }
    return toNode(urlNode, r);
  }

  public boolean isAsXml() {
    return getBoolean(asXmlNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "AsXml");
  }

  public boolean isAsJson() {
    return getBoolean(asJsonNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "AsJSON");
  }

  public TypedList<HttpHeaderRunner> getHeaders() {
    if (headers == null) {
      // Header children are built once and cached for the life of this object, so changes to the
      // underlying data after the first call are not picked up.
      List<Scope> list = evalList("led.io.HttpHeader", "Header");
      headers = new TypedList<>(IoUtils.cast(list));
    }
    return headers;
  }

  public boolean isForceType() {
    return getBoolean(forceTypeNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "ForceType");
  }

  public boolean isWrapXml() {
    return getBoolean(wrapXmlNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "WrapXml");
  }

  public String getSavePath() {
    return getString(savePathNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "SavePath");
  }

  @Override
  public List<Object> getChildren() {
    ArrayList<Object> result = new ArrayList<>();
    for (HttpHeaderRunner item : getHeaders()) {
      result.add(item);
    }
    return result;
  }

  public String getMethod() {
    return getString(methodNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "Method");
  }

  public String getUrl() {
    return getString(urlNode(getContext2().getContext().getEnvironment()),getContext2().getContext().getEnvironment(), "Url");
  }

  /**
   * Synchronous form of execute. The result is a wrapped null after a download, after any error
   * (which is also reported to the context) or when toResult yields null; otherwise it is the
   * converted reply.
   */
  @Override
  public LedData produce() {
    LedData result;
    try {
      String url = buildUrl();
      LedData body = getPostBody();
      HttpMethod2 method = resolveHttpMethod();
      HashMap<String, String> map = buildHeaderMap();
      RequestBody downloadBody = prepareDownload(method, body);
      if (downloadBody != null) {
        WebUtils.download(downloadBody.getSavePath(), url, downloadBody.getBodyBytes(), downloadBody.getContentType(), method, map);
        result = LedData.wrap(null);
      } else {
        refreshFlags();

        RequestBody requestBody = new RequestBody(this, body, method).prepare();
        HttpResponse response = WebUtils.request(url, requestBody.getBodyBytes(), requestBody.getContentType(), method, map);
        DefaultLogSink.getInstance().logInfo("RETURNED FROM HttpRequest.url:  " + url);
        result = toResult(response);
        DefaultLogSink.getInstance().logInfo("finished HttpRequest doGenerate. url:  " + url);
        if (result == null) {
          result = LedData.wrap(null);
        }
      }
    } catch (Exception e) {
      getContext2().getContext().reportError("Failed in doGenerate error: " + e.getLocalizedMessage());
      DefaultLogSink.getInstance().logException(e);
      result = LedData.wrap(null);
    }
    return result;
  }

  public LedData savePathNode(ValueResolver r) {
    if (savePathNode == null) {
      savePathNode = evalField("SavePath");
    }
    return toNode(savePathNode, r);
  }
}
