/*
 * Checked exception that carries a response body and an integer code, both public final and
 * repeated in its message.
 */
package app.config.api;

public class LoaderError extends Exception {
    public final String body;
    public final int code;

    public LoaderError(
            String body,
            final int code
    ) {
        super("LoaderError: code: " + code
                + ", body: " + body);
        this.body = body;
        this.code = code;
    }
}
