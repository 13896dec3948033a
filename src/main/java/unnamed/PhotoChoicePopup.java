package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

/**
 * Popup to choose photo
 * @brief popup
 */
final class PhotoChoicePopup extends TextItem implements PopupListListener {

	private final ProfileEditScreen owner;
	
	/**
	 * a tap shows the popup list, created on first use
	 */
	public final void pointerReleased(int x, int y){
		// Built once and stored on the owner, so later calls reuse the same items and listener.
		if (owner.photoMenu == null){
			owner.photoMenu = new PopupList(Strings.get(25), 1);
			owner.photoMenu.appendItem(owner.viewPhotoItem);
			owner.photoMenu.appendItem(owner.changePhotoItem);
			owner.photoMenu.setListener(this);
		}
		
		/*
		 * show popup
		 */
		owner.photoMenu.setVisible(true);
	}
	
	/**
	 * overide
	 * @see com.nokia.mid.ui.PopupListListener#itemSelected(com.nokia.mid.ui.PopupList, com.nokia.mid.ui.PopupListItem)
	 */
	public final void itemSelected(PopupList list, PopupListItem index) {
		
		/*
		 * close first
		 */
		owner.photoMenu.setVisible(false);
		
		// Items are matched with equals against the owner's items; any other item only closes the
		// popup.
		if (index.equals(owner.viewPhotoItem)){
			
			/*
			 * start to capture
			 */
			ProfileEditScreen.openEditor(owner);
		}else if (index.equals(owner.changePhotoItem)){
			
			/*
			 * start to get from album
			 */
			ProfileEditScreen.runSaveTask(owner);
		}
	}

	/**
	 * overide
	 * @see com.nokia.mid.ui.PopupListListener#listDismissed(com.nokia.mid.ui.PopupList)
	 */
	public final void listDismissed(PopupList list) {
		// Dismissing only hides the popup, which stays stored for reuse.
		owner.photoMenu.setVisible(false);
	}

	
	/**
	 * constructor
	 * @param owner
	 * 		card owner
	 */
	public PhotoChoicePopup(ProfileEditScreen owner){
		super();
		
		this.owner = owner;
		
		setImage(IconRegistry.loadIcon("114").scale(65, 65));
		setText("Ch\u1ecdn h\u00ecnh \u0111\u1ea1i di\u1ec7n");
		setRightGap(2);
 
		/*
		 * set style
		 */
		getStyle().setBackgroundColor(16777215);
		getStyle().setFont(IconRegistry.titleFont);
		getStyle().setPadding(10, 5, 5, 5);
	}
	
	/**
	 * set the chosen image and repaint
	 */
	public final void onImageChosen(Bitmap image){
		// Replaces the placeholder icon; the image is not rescaled here.
		setImage(image);
		repaint();
	}
}
