package unnamed;

/**
 * Callback interface for page change events.
 */
public interface PageChangeListener {
  /**
   * Receives the number of the page that was changed to.
   */
  void onPageChanged(int page);
}
