package unnamed;

final class StartUploadListener implements ProgressListener {

    private final OtherPhotoMenuListener owner;

    StartUploadListener(OtherPhotoMenuListener menuListener) {
        owner = menuListener;
    }
    
    /**
     * The value is ignored. The pending id is set on the screen and on the request before
     * queueing, so both carry the same id.
     */
    public final void onProgress(int value) {
        MessageUtil.showMessage(Strings.get(301), Strings.get(200));
        DeleteCommentRequest request = new DeleteCommentRequest(OtherPhotoMenuListener.getChat(owner).getRoomId(), OtherPhotoMenuListener.getChat(owner).getUserId(), OtherPhotoMenuListener.getFriendScreen(owner));
        OtherPhotoMenuListener.getFriendScreen(owner).requestItem = OtherPhotoMenuListener.getRequestItem(owner);
        OtherPhotoMenuListener.getFriendScreen(owner).pendingId = AppData.nextId();
        request.setPendingId(OtherPhotoMenuListener.getFriendScreen(owner).pendingId);
        TaskQueue2.getInstance().enqueue(request);
    }

    public final void onFinish(int value) {

    }
}
