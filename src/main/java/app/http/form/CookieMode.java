package app.http.form;

/**
 * How form requests handle cookies; Wallet uses BROWSER_COMPATIBLE.
 */
public enum CookieMode {
    STRICT,
    BROWSER_COMPATIBLE
}
