package led.http;

/**
 * Request methods; only GET carries no body in HttpRequester.
 */
public enum HttpMethod2 {
    GET,
    POST,
    PUT,
    DELETE
}
