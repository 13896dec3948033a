/*
 * Handles commands for a WordGameForm. On the OK command, if no exit is under way and the board's
 * stroke is done, it marks the form as exiting and shows a confirmation with a prompt chosen by
 * the game mode. The reply goes to a ResourceLoadListener that wraps this handler. Command -10
 * opens a URL taken from the string table.
 */
package unnamed;

final class ActionEventHandler implements CommandListener2 { 
    private final WordGameForm owner;

    ActionEventHandler(WordGameForm owner) { 
        this.owner = owner; 
    }
    
    public final void handleEvent(Event event) {
        if (event.getCommand().getId() == WordGameForm.getOkCode(this.owner)) {
            // The exiting flag is set before the dialog opens, so a second OK press cannot open
            // another confirmation.
            if (!this.owner.exiting && WordGameForm.getBoard(this.owner).isStrokeDone()) { 
                this.owner.exiting = true;
                String prompt = "";
                if (WordGameForm.getMode(this.owner) == 1) {
                    prompt = Strings.get(70);
                } else if (WordGameForm.getMode(this.owner) == 2) {
                    prompt = Strings.get(71);
                }
                ChatController.getDialogs().showConfirm(Strings.get(231), prompt, -1, new ResourceLoadListener(this));
                return;
            } 
        } else if (event.getCommand().getId() == -10) { 
            IconRegistry.openUrl(Strings.get(106));
        }
    }

    /**
     * Static accessor through which ResourceLoadListener reaches the form.
     */
    static WordGameForm getOwner(ActionEventHandler handler) {
        return handler.owner;
    }
}
