/*
 * When onProgress fires, shows a wait input dialog and queues an abuse report against the given
 * user and photo, with the owning PhotoDetailScreen as the request's handler. onFinish does
 * nothing.
 */
package unnamed;

final class ReportConfirmListener implements ProgressListener {
    private final long userId;
    private final long photoId;
    private final PhotoDetailScreen owner;

    ReportConfirmListener(PhotoDetailScreen owner, long userId, long photoId) {
        this.owner = owner;
        this.userId = userId;
        this.photoId = photoId;
    }

    public final void onProgress(int status) {
        ChatController.getDialogs().showInput(Strings.get(202), Strings.get(200), 0,
               new ProgressCallback(this));
        AbuseReportRequest report = new AbuseReportRequest(this.userId, 1, photoId, owner);
        // A new id from AppData.nextId is stored on the owner first, then read back and set as the
        // request id, so both hold the same value.
        PhotoDetailScreen.setReportId(owner, AppData.nextId());
        report.setRequestId(PhotoDetailScreen.getReportId(owner));
        ApiRequestQueue.getInstance().enqueue(report);
    }

    public final void onFinish(int status) {
    }

    static PhotoDetailScreen getOwner(ReportConfirmListener listener) {
        return listener.owner;
    }

}
