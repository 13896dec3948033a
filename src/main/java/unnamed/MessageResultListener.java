/*
 * Handles friend-request results for a FriendScreen according to its mode. Modes 1 and 3 always
 * end in an info alert. Mode 2 removes an accepted request from the request list or shows the
 * error. Validation of status 2 in mode 2 clears the has-requests flag, shows any error and
 * reloads the requests.
 */
package unnamed;

import javax.microedition.lcdui.AlertType;

/**
 * Handles friend-request results for a {@link FriendScreen}: shows an alert in
 * modes 1 and 3 and updates the request list in mode 2.
 */
final class MessageResultListener implements ResultCallback {
  private final FriendScreen owner;

  MessageResultListener(FriendScreen owner) {
    this.owner = owner;
  }

  public final void onResult(int status, SessionBase friend, String errorMsg) {
    ChatController.getDialogs().dismiss();
    // Modes other than 1 and 3 show no alert; only mode 2 with status 13 does anything here.
    if (FriendScreen.getMode(this.owner) != 1
        && FriendScreen.getMode(this.owner) != 3) {
      if (FriendScreen.getMode(this.owner) == 2
          && status == 13) {
        // Removes the first row whose id matches the friend. If that empties the list, message 171
        // is shown in its place.
        if (errorMsg.equals("") && friend != null) {
          int count = FriendScreen.getFriendListModel(this.owner).size();
          int i = 0;
          while (i < count) {
            if (((PhoneFriend) FriendScreen.getFriendListModel(this.owner).getItem(i)).getId() == friend.getId()) {
              FriendScreen.getFriendListModel(this.owner).removeItem(i);
              if (FriendScreen.getFriendListModel(this.owner).size() <= 0) {
                FriendScreen.getFriendList(this.owner).showMessage(Strings.get(171), IconRegistry.getIcon("11"));
                return;
              }
              break;
            }
            i++;
          }
        } else {
          FriendScreen.showInfo(this.owner, Strings.get(175),
              errorMsg);
        }
      }
      return;
    }
    String msg2 = "";
    String title;
    // An error message or a missing friend gives an error alert. Status 12 and status 13 append
    // strings 312 and 313 to the friend's name. Any other status shows an empty title.
    if (!errorMsg.equals("") || friend == null) {
      title = Strings.get(84);
      msg2 = errorMsg;
    } else if (status == 12) {
      title = Strings.get(175);
      msg2 = friend.getName() + " " + Strings.get(312);
    } else if (status == 13) {
      title = Strings.get(175);
      msg2 = friend.getName() + " " + Strings.get(313);
    } else {
      title = "";
    }
    ChatController.getDialogs().showAlert(title, msg2, AlertType.INFO, null);
  }

  /**
   * Returns true only when it handled the result, which happens only in mode 2 with status 2; the
   * request list is reloaded whether or not an error is shown.
   */
  public final boolean onValidate(int status, String errorMsg) {
    if (FriendScreen.getMode(this.owner) == 2
        && status == 2) {
      FriendScreen.resetHasRequests(this.owner, false);
      if (!errorMsg.equals("")) {
        FriendScreen.showInfo(this.owner, Strings.get(175),
            errorMsg);
      }
      FriendScreen.reloadRequests(this.owner);
      return true;
    }
    return false;
  }
}
