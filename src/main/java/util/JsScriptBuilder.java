/*
 * Concatenates head, url and tail in that order, inserting the url unchanged.
 */
package util;

public final class JsScriptBuilder {
    public static String build(String head, String url, String tail) {
        return head + url + tail;
    }
}
