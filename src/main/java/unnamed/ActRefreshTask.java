package unnamed;

final class ActRefreshTask implements Runnable {

  private final ChatScreen owner;
  ActRefreshTask(ChatScreen owner) {
    this.owner = owner;
  }
  public void run() {
    ChatScreen.refreshAll(owner);
    // The chat came back from the game (playContinue) without the history load that gives it its
    // commands (ActivityRefreshTask): they come back here.
    ChatScreen.refreshMenu(owner, AppData.getCurrentChatId());
  }

}
