package unnamed;

/** HTTP request methods the request service sends. */
public enum HttpMethod {
    GET, POST
}
