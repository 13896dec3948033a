package unnamed;

/**
 * A source of device status notifications, such as the display-status subscription, passed to
 * the status listener callbacks.
 */
public interface StatusSource {
}
