package led.http;

/**
 * Request methods; only POST carries a body in HttpRequester.
 */
public enum HttpMethod2 {
    GET,
    POST,
    PUT,
    DELETE
}
