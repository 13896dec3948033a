/*
 * Reacts to a progress callback by opening an input dialog and queueing an abuse report about the
 * user id it was given. The new request's id is stored on the owning chat screen as spamReportId.
 */
package unnamed;

final class AbuseReportListener implements ProgressListener {
  
  private final long         uid;
  private final ChatScreen   owner;
  
  AbuseReportListener(ChatScreen owner, long uid) {
    this.owner = owner;
    this.uid   = uid;
  }

  public void onProgress(int progress) {
    ChatController.getDialogs().showInput(Strings.get(202), Strings.get(200), 0, new ValueResetListener(this));
    int type;
    long objid = 0;
    // Room type 149 files the report as type 4 with an object id decoded from the current chat id.
    // Any other room files type 3 with object id 0.
    if (ChatScreen.getRoomType(owner) == 149) {
      type  = 4;
      objid = TimedEntry.decodeTime(AppData.getCurrentChatId());
    } else {
      type  = 3;
    }
    AbuseReportRequest req = new AbuseReportRequest(uid, type, objid, owner);
    owner.spamReportId = AppData.nextId();
    req.setRequestId(owner.spamReportId);
    ApiRequestQueue.getInstance().enqueue(req);
  }

  public void onFinish(int code) {
  }
  
  static ChatScreen getOwner(AbuseReportListener listener) {
    return listener.owner;
  }
}
