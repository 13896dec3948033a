/*
 * Handles choices from a PhotoDetailScreen's popup menu for one photo at a given list index.
 * Choosing comment saves a return bundle and opens the comment screen with the photo's fields.
 * View passes the photo name to the owner's uploadImage, report reports the photo against the
 * owner's friend, and delete asks for confirmation first. Whether an item is chosen or the list is
 * dismissed, the popup is hidden and its four items are removed.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class OtherPhotoMenuListener implements PopupListListener {
    private final int index;
    private final ItemInfo photo;
    private final PhotoDetailScreen owner;

    OtherPhotoMenuListener(PhotoDetailScreen owner, int index, ItemInfo item) {
        this.owner = owner;
        this.index = index;
        this.photo = item;
    }

    /**
     * The chosen item is matched by identity against the owner's four menu items, and an item
     * matching none of them only hides and empties the menu.
     */
    public final void itemSelected(PopupList popupList, PopupListItem item) {
        this.owner.popupMenu.setVisible(false);
        Bundle bundle;
        Bundle bundle2;
        if (item == this.owner.commentItem) {
            // The index and scroll position pushed as screen 24 let the list come back where it
            // was after the comment screen closes.
            bundle = new Bundle();
            bundle.put("FRIEND", PhotoDetailScreen.getFriend(this.owner));
            bundle.setIndex(this.index);
            bundle.setScrollY(this.owner.getContentPane().scrollY);
            bundle.setScreenId(24);
            MessageSender.push(bundle);
            bundle2 = new Bundle();
            bundle2.put("FRIEND", PhotoDetailScreen.getFriend(this.owner));
            bundle2.put("IMAGEURL", photo.getName());
            bundle2.put("IMAGEURL_THUMB", photo.getDisplayName());
            bundle2.put("IMAGEID", new Long(photo.getTimestamp()));
            bundle2.put("ALBUMID", new Long(photo.getLastSeen()));
            bundle2.put("TIME", photo.getAvatarUrl());
            // The comment list is released before the comment screen opens.
            this.owner.disposeList();
            this.owner.commentList = null;
            ChatController.getInstance().showCommentScreen(bundle2);
        } else if (item == this.owner.viewItem) {
            String url = photo.getName();
            this.owner.uploadImage(url);
        } else if (item == this.owner.reportItem) {
            // Nothing is reported when the owner has no friend set.
            if (PhotoDetailScreen.getFriend(this.owner) != null) {
                this.owner.reportPhoto(photo.getTimestamp(), PhotoDetailScreen.getFriend(this.owner).getId());
            }
        } else if (item == this.owner.deleteItem) {
            // Deletion waits for the user to confirm; the StartUploadListener holds this listener,
            // and the static getters below expose its photo, owner and index.
            ChatController.getDialogs().showConfirm(Strings.get(301),
                    "Bạn có muốn xóa ảnh này?",
                    PhotoDetailScreen.getReportId(this.owner), new StartUploadListener(this));
        }
        // The items are removed after any choice, so the popup holds none of them once it closes.
        this.owner.popupMenu.removeItem(this.owner.commentItem);
        this.owner.popupMenu.removeItem(this.owner.viewItem);
        this.owner.popupMenu.removeItem(this.owner.reportItem);
        this.owner.popupMenu.removeItem(this.owner.deleteItem);
    }

    public final void listDismissed(PopupList popupList) {
        this.owner.popupMenu.setVisible(false);
        this.owner.popupMenu.removeItem(this.owner.commentItem);
        this.owner.popupMenu.removeItem(this.owner.viewItem);
        this.owner.popupMenu.removeItem(this.owner.reportItem);
        this.owner.popupMenu.removeItem(this.owner.deleteItem);
    }

    /**
     * Package-level accessor for the photo this menu was opened for.
     */
    static ItemInfo getPhoto(OtherPhotoMenuListener listener) {
        return listener.photo;
    }

    static PhotoDetailScreen getOwner(OtherPhotoMenuListener listener) {
        return listener.owner;
    }

    static int getIndex(OtherPhotoMenuListener listener) {
        return listener.index;
    }

}
