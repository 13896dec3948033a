/*
 * Handles the chat screen's popup list. The item held in reportSpamItem opens the profile of the
 * selected message's sender, and the one in blockItem calls reportSpam. Any other item's trimmed
 * text is opened as a link if it starts with http, and dialled as a phone number otherwise. The
 * list is then hidden and the chat form's selection cancelled.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;
import com.nokia.mid.ui.PopupListListener;

final class PopupMenuListener implements PopupListListener { public final void itemSelected(PopupList list, PopupListItem item) {
    if ((this.screen.reportSpamItem != null) && (((Object) item).equals(this.screen.reportSpamItem)))
    {
      ChatMessage message = (ChatMessage)ChatScreen.getChatForm(this.screen).getSelectedItem();
      ChatScreen.openMemberProfile(this.screen, message.getOwnId(), message.getSenderName());
    } else if ((this.screen.blockItem != null) && (((Object) item).equals(this.screen.blockItem))) {
      this.screen.reportSpam();
    }
    else {
      String text = item.getText().trim();
      // Failures from opening the link or dialling are swallowed, so the list still closes.
      try {
        if (text.toLowerCase().startsWith("http")) {
          IconRegistry.openUrl(text);
        } else
          AppData.midlet.platformRequest(new StringBuffer().append("tel:").append(text).toString());
      }
      catch (Exception ignored)
      {
      }
    }
    list.setVisible(false);
    if (ChatScreen.getChatForm(this.screen) != null) {
      ChatScreen.getChatForm(this.screen).onCancel();
    }
  }

  /**
   * Dismissing without a choice only cancels the chat form's selection.
   */
  public final void listDismissed(PopupList list) {
    if (ChatScreen.getChatForm(this.screen) != null)
      ChatScreen.getChatForm(this.screen).onCancel();
  }

  PopupMenuListener(ChatScreen screen)
  {
    this.screen = screen;
  }

  private final ChatScreen screen; }
