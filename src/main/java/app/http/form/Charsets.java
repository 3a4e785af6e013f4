/*
 * Holds one shared US-ASCII Charset, resolved once at class load.
 */
package app.http.form;

import java.nio.charset.Charset;

public final class Charsets {
	public static final Charset ASCII_CHARSET = Charset.forName("US-ASCII");
}
