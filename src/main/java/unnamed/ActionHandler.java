package unnamed;

/**
 * Runs a command given as an ActionEvent.
 */
public interface ActionHandler {
    void onAction(ActionEvent event);
}
