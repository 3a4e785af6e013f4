package app.http.form;

/**
 * The modes of a multipart form, as httpmime's HttpMultipartMode (which Wallet uses) names them.
 */
public enum HttpMultipartMode {
    /**
     * These names match httpmime's modes, so values can map across by name.
     */
    STRICT,
    BROWSER_COMPATIBLE
}
