package unnamed;

/**
 * A screen that follows the phone's display status while it is shown (the chat screen, through a
 * DisplayStatusSubscription).
 */
public interface DisplayStatusAware {
}
