/*
 * Reacts to the outcome of an avatar upload run for an AvatarEditPanel. Both paths hide the
 * panel's waiting indicator and clear its uploader reference. On success the returned URL is
 * stored in AppData and the panel's avatarPath goes to its callback; on failure the numeric error
 * code is mapped to a message for showError.
 */
package unnamed;

final class AvatarUploadCallback implements Callback {

    private final AvatarEditPanel uploader;

    AvatarUploadCallback(AvatarEditPanel panel) {
        uploader = panel;
    }

    /**
     * On success, s is stored as AppData.userAvatarUrl and saved, and the upload reference is cleared
     * before the callback gets avatarPath.
     */
    public final void onResult(String s, String message) {
        System.out.println("onUploadComplete");
        AvatarEditPanel.hideWaiting(uploader);
        AppData.userAvatarUrl = s;
        AppData.saveInfo();
        uploader.uploader = null;
        if (uploader.callback != null) {
            uploader.callback.onInput(uploader.avatarPath);
        }
    }

    public final void onError(int i) {
        System.out.println("onUploadError");
        uploader.uploader = null;
        AvatarEditPanel.hideWaiting(uploader);
        // Any code not listed below leaves s empty, and showError is still called with it.
        String s = "";
        switch (i) {
            case -103: 
            case -104: 
            case -105: 
            case -108: {
                s = Strings.get(36);
                break;
            }
            case -102: {
                s = "\u1ea2nh \u0111\u1ea1i di\u1ec7n qu\u00e1 l\u1edbn.";
                break;
            }
            case -101: {
                s = "Kh\u00f4ng t\u00ecm th\u1ea5y t\u1eadp tin \u1ea3nh, kh\u00f4ng th\u1ec3 c\u1eadp nh\u1eadt \u1ea3nh \u0111\u1ea1i di\u1ec7n.";
                break;
            }
        }
        uploader.showError(s);
    }
}
