/*
 * On the progress event it shows a message and queues a PhotoDeleteRequest for the photo chosen in
 * the owning menu. It records the list index and a fresh request id on the owner.
 */
package unnamed;

final class StartUploadListener implements ProgressListener {

    private final OtherPhotoMenuListener owner;

    StartUploadListener(OtherPhotoMenuListener menuListener) {
        owner = menuListener;
    }
    
    public final void onProgress(int value) {
        MessageUtil.showMessage(Strings.get(301), Strings.get(200));
        PhotoDeleteRequest request = new PhotoDeleteRequest(OtherPhotoMenuListener.getPhoto(owner).getTimestamp(), OtherPhotoMenuListener.getPhoto(owner).getLastSeen(), OtherPhotoMenuListener.getOwner(owner));
        OtherPhotoMenuListener.getOwner(owner).selectedIndex = OtherPhotoMenuListener.getIndex(owner);
        OtherPhotoMenuListener.getOwner(owner).pendingRequestId = AppData.nextId();
        // The same id is stored on the owner and set on the request.
        request.setRequestId(OtherPhotoMenuListener.getOwner(owner).pendingRequestId);
        ApiRequestQueue.getInstance().enqueue(request);
    }

    public final void onFinish(int value) {

    }
}
