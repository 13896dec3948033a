/*
 * ProgressListener that ignores progress and, on finish with any outcome, sets spamReportId to -1
 * on the owner reached through its AbuseReportListener.
 */
package unnamed;

final class ValueResetListener implements ProgressListener {
    private final AbuseReportListener target;

    ValueResetListener(AbuseReportListener owner) {
        this.target = owner;
    }

    // no-op
    public final void onProgress(int i) { }

    public final void onFinish(int outcome) {
        AbuseReportListener.getOwner(this.target).spamReportId = -1;
    }
}
