package unnamed;

/**
 * Refreshes the owning room screen's list, scrolls it, and hands the token
 * back to the screen.
 */
final class LoadTask implements Runnable {
  private final long token;
  private final ActTimestampListener screen;

  LoadTask(ActTimestampListener screen, long token) {
    this.screen = screen;
    this.token = token;
  }

  /**
   * Rebuild, invalidate, layout and repaint run in this order before scrolling, so scrolling uses
   * the new item positions.
   */
  public final void run() {
    ChatScreen.getChatForm(ActTimestampListener.getOwner(this.screen)).refresh();
    ChatScreen.getChatForm(ActTimestampListener.getOwner(this.screen)).invalidate(true);
    ChatScreen.getChatForm(ActTimestampListener.getOwner(this.screen)).invalidate();
    ChatScreen.getChatForm(ActTimestampListener.getOwner(this.screen)).repaint();
    // Room type 149 scrolls up one row instead of jumping to the latest.
    if (ChatScreen.getRoomType((ActTimestampListener.getOwner(this.screen)))
     == 149) {
      ActTimestampListener.getOwner(this.screen).scrollOneUp();
    } else {
      ActTimestampListener.getOwner(this.screen).scrollToLatest();
    }
    ChatScreen.refreshMenu(ActTimestampListener.getOwner(this.screen), this.token);
  }
}
