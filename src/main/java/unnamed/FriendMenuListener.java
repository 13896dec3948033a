/*
 * Handles the popup menu shown for one photo item on a PhotoDetailScreen. A selection hides the
 * menu and then acts on which of the screen's shared menu items was picked: it opens the owner's
 * profile, calls uploadImage with the item's name, or reports the photo by its timestamp and
 * created-at value. A dismissal only hides the menu. Both paths then remove all three items, so
 * the screen must add them again before each showing.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class FriendMenuListener
	implements PopupListListener
{

	public final void itemSelected(PopupList list, PopupListItem item)
	{
		

		
		screen.popupMenu.setVisible(false);

		// Detail: pushes a type 26 bundle with index and scroll position, drops the comment list,
		// then opens the owner's profile with a second type 26 bundle carrying the owner's id
		// (created-at) and name (address).
		if(item == screen.detailItem)
		{
			
			
			
			final Bundle b = new Bundle();
			b.setType(26);
			b.setIndex(index);
			final Panel panel = screen.getContentPane();
			b.setScrollY(panel.scrollY);
			MessageSender.push(b);

			
			
			screen.disposeList();
			screen.commentList = null;

			
			

			final Bundle bb = new Bundle();
			bb.setType(26);

			final UserContact c = new UserContact();
			c.setId(friend.getCreatedAt());
			c.setName(friend.getAddress());
			bb.put("FRIEND", c);
			ChatController.getInstance().showFriendProfile(bb);
		}
		else if(item == screen.viewItem)
		{
			
			final String id = friend.getName();
			
			
			screen.uploadImage(id);
			
		}
		else if(item == screen.reportItem)
		{
			
			
			final long id = friend.getTimestamp();
			final long fr = friend.getCreatedAt();
			
			screen.reportPhoto(id, fr);
		}

		
		screen.popupMenu.removeItem(screen.detailItem);
		screen.popupMenu.removeItem(screen.viewItem);
		screen.popupMenu.removeItem(screen.reportItem);
	}

	public final void listDismissed(PopupList list)
	{
		

		
		screen.popupMenu.setVisible(false);

		
		screen.popupMenu.removeItem(screen.detailItem);
		screen.popupMenu.removeItem(screen.viewItem);
		screen.popupMenu.removeItem(screen.reportItem);
	}

	/**
	 * pos is the item's list index, stored in the first detail bundle; f supplies the profile id
	 * and name and the values passed to reportPhoto.
	 */
	FriendMenuListener(PhotoDetailScreen s, int pos, ItemInfo f)
	{
		
		
		
		screen = s;
		
		
		index = pos;
		friend = f;
		
	}

	private final PhotoDetailScreen screen;
	private final int index;
	private final ItemInfo friend;
}
