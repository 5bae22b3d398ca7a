/*
 * Enumerates the reasons an ad can be closed, each paired with a fixed text label.
 */
package ads.events;

public enum AdCloseReason {
    BACK_PRESSED("BACK_PRESS"),
    PRESENT_DIALOG_OK("PRESENT_DIALOG_OK"),
    ERROR_DIALOG_OK("ERROR_DIALOG_OK"),
    CANCELLATION_DIALOG_OK("CANCELLATION_DIALOG_OK"),
    CANCELLATION_NO_DIALOG("CANCELLATION_NO_DIALOG"),
    ABORT("ABORT"),
    NATIVE_CLOSE_BUTTON("NATIVE_CLOSE_BUTTON"),
    COMPLETE_NO_THANK_YOU("COMPLETE_NO_THANK_YOU"),
    MRAID_CLOSE("MRAID_CLOSE"),
    CLOSE_AD("CLOSE_AD"),
    CRASHED("CRASHED"),
    WEBVIEW_CRASHED("WEBVIEW_CRASH"),
    SDK_REINIT_WHILE_SHOWING("SDK_REINIT_WHILE_SHOWING"),
    UNKNOWN("UNKNOWN"),
    VAST_VIDEO_DOES_NOT_EXIST("vastVideoDoesNotExist");

    /**
     * The label does not always match the constant name: BACK_PRESSED carries BACK_PRESS and
     * WEBVIEW_CRASHED carries WEBVIEW_CRASH, so code that matches on text must use label rather
     * than name().
     */
    public final String label;

    AdCloseReason(String label) {
        this.label = label;
    }
}
