/*
 * Queues a load and a save of talks for the current user, then starts loading contacts; the
 * handler argument is not kept.
 */
package unnamed;

final class TalkReloadTask implements Runnable {
  
  TalkReloadTask(StartHandler handler) {
  }


  public void run() {
    ContactCache.getInstance().queueLoadTalks();
    // The talk dirty flag is set just for the save request, then cleared.
    ContactCache.getInstance().setTalkDirty(true);
    ContactCache.getInstance().queueSaveTalks(AppData.currentUserId);
    ContactCache.getInstance().setTalkDirty(false);
    ChatController.getInstance().startLoadContacts();
  }

}
