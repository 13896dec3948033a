/*
 * Handles commands for an answer screen: id -1 goes back through ChatController, id -10 opens the
 * URL from string 106, and a null command or any other id is ignored.
 */
package unnamed;

final class AnswerCommandHandler implements CommandListener2 {

    AnswerCommandHandler(AnswerScreen mainForm) {
    }
    
    public final void handleEvent(Event event) {
          if (event.getCommand() != null) {
            int actionId = event.getCommand().getId();
                if (actionId == -1) {
                    ChatController.getInstance().routeBackStack();
                } else if (actionId == -10) {
                    IconRegistry.openUrl(Strings.get(106));
                }
            }
    }
}
