package unnamed;

final class RefreshTask4 implements Runnable {
  
  RefreshTask4(StartHandler handler) {
  }


  public void run() {
    ContactCache.getInstance().reloadTalks();
    ContactCache.getInstance().setPaused(true);
    ContactCache.getInstance().queueSaveTalks(AppData.currentUserId);
    ContactCache.getInstance().setPaused(false);
    ChatController.getInstance().startLoadContacts();
  }

}
