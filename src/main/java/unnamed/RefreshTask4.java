package unnamed;

final class RefreshTask4 implements Runnable {
  
  RefreshTask4(StartHandler handler) {
  }


  public void run() {
    ContactCache.getInstance().queueLoadTalks();
    ContactCache.getInstance().setTalkDirty(true);
    ContactCache.getInstance().queueSaveTalks(AppData.currentUserId);
    ContactCache.getInstance().setTalkDirty(false);
    ChatController.getInstance().startLoadContacts();
  }

}
