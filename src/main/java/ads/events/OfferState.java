/*
 * Lists the states an offer can report, each with a text label; INPROGRESS carries IN_PROGRESS.
 */
package ads.events;

public enum OfferState {
    COMPLETED("COMPLETED"),
    PAYOUT_COMPLETE("PAYOUT_COMPLETE"),
    BACKGROUNDED("BACKGROUNDED"),
    INPROGRESS("IN_PROGRESS");

    public final String label;

    OfferState(String label) {
        this.label = label;
    }
}
