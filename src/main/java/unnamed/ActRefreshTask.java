package unnamed;

final class ActRefreshTask implements Runnable {

  private final ChatScreen owner;
  ActRefreshTask(ChatScreen owner) {
    this.owner = owner;
  }
  public void run() {
    ChatScreen.refreshAll(owner);
  }

}
