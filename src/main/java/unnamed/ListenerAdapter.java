package unnamed;

/**
 * Listener of the two buttons at the left of the chat input bar: the microphone button switches
 * the bar to "hold to talk", the keyboard button switches it back to the text field.
 */
final class ListenerAdapter implements CommandListener2 {
    private final TogglePanel panel;

    ListenerAdapter(TogglePanel panel) {
        this.panel = panel;
    }

    public final void handleEvent(Event event) {
        Object source = event.getSource();
        if (source == TogglePanel.getFirstButton(this.panel)) {
            this.panel.selectSecond();
        } else if (source == TogglePanel.getSecondButton(this.panel)) {
            this.panel.selectFirst();
        }
    }
}
