/*
 * Bottom bar of the chat screen: a BorderLayout panel with a button West, an input field and send
 * label in the centre, and a ChatMenuBar South. It switches between two arrangements: state 1
 * shows firstButton and the input pane, state 2 swaps them for secondButton and toggleButton, and
 * onShow returns to state 1. A click on the send label sends the chat screen's text; button clicks
 * go to a ListenerAdapter.
 */
package unnamed;

final class TogglePanel extends Panel implements CommandListener2 {
    final private ChatScreen app;
    private ActionButton2 label;

    private SearchField playerView;
    /**
     * 1 while the input pane is shown, 2 after selectSecond swapped it out.
     */
    private int state;
    private ActionButton2 firstButton, secondButton;
    private ActionButton2 toggleButton;
    private Panel pane;
    private ChatMenuBar bar;

    private CommandListener2 listener;

    public final void onDeactivate() {
        if (bar != null) {
            bar.layoutBottomBar();
        }
    }

    public final SearchField getPlayerView() {
        return playerView;
    }

    public final void onShow() {
        if (state == 2) selectFirst();
    }

    /**
     * Does nothing unless the pane is a child, which is never the case for room type 149, where
     * the field and label are added straight to this panel. firstButton, now off screen, is left
     * focusable.
     */
    public final void selectSecond() {
        if (containsWidget(pane)) {
            swap(pane, toggleButton, null);
            swap(firstButton, secondButton, null);
            revalidate();
            state = 2;
            firstButton.setFocusable(true);
        }
    }

    /**
     * Reverses selectSecond; it needs toggleButton to be a child, so it does nothing in state 1.
     */
    public final void selectFirst() {
        if (containsWidget(toggleButton)) {
            swap(toggleButton, pane, null);
            swap(secondButton, firstButton, null);
            revalidate();
            state = 1;
            secondButton.setFocusable(true);
        }
    }

    public TogglePanel(ChatScreen app) {
        this.app = app;
        this.listener = new ListenerAdapter(this);
        setLayout(new BorderLayout());
        getStyle().setBackgroundType((byte) 6);
        getStyle().setBackgroundColor(0x004c5461);
        getStyle().setBorderColor(0x00242a32);

        this.firstButton = new ActionButton2(IconRegistry.loadIcon("26"));
        Components.style(this.firstButton);
        this.firstButton.setListener(listener);
        // When the room type is 149, the first button is never added.
        if (ChatScreen.getRoomType(app) != 149) {
            this.add("West", this.firstButton);
        }
        this.secondButton = new ActionButton2(IconRegistry.getIcon("83"));
        Components.style(this.secondButton);
        this.secondButton.setListener(listener);
        this.toggleButton = new ToggleButton(this, Strings.get(204), app);
        Components.style(this.toggleButton);
        DisplayController.attach(app);
        // The field is set up as editable, with no icon, a placeholder string and at most 250
        // characters, and the chat screen handles its action.
        this.playerView = new ListenerItemWrapper(this, app);
        Components.style(playerView);
        this.playerView.setPlaceholder(Strings.get(82));
        this.playerView.resetStyles();
        this.playerView.markEdited();
        this.playerView.setActionHandler(app);
        this.playerView.markFocused(true);
        this.playerView.setShowIcon(false);
        this.playerView.setReadOnly(false);
        this.playerView.setSpacing(2);
        this.playerView.setPadding(4);
        this.playerView.setMaxLength(250);
        this.label = new ActionButton2(" " + Strings.get(231) + " ");
        Components.style(label);
        Components.setFont(label, IconRegistry.titleFont);
        this.label.setListener(this);
        this.pane = new Panel(new BorderLayout());

        this.firstButton.setPreferredSize(new Size(35, 35));
        this.secondButton.setPreferredSize(new Size(35, 35));
        this.toggleButton.setPreferredSize(new Size(30, 30));
        this.pane.setPreferredSize(new Size(35, 35));
        this.toggleButton.getNormalStyle().setPadding(4, 4, 2, 5);
        this.toggleButton.getFocusStyle().setPadding(4, 4, 2, 5);
        this.toggleButton.getPressStyle().setPadding(4, 4, 2, 5);

        // Both side buttons use their normal style as focus style, so focus does not change their
        // look; padding of 4 on every style follows.
        this.firstButton.setFocusStyle(this.firstButton.getNormalStyle());
        this.secondButton.setFocusStyle(this.secondButton.getNormalStyle());
        this.secondButton.getNormalStyle().setPadding(4, 4, 4, 4);
        this.secondButton.getFocusStyle().setPadding(4, 4, 4, 4);
        this.secondButton.getPressStyle().setPadding(4, 4, 4, 4);
        this.secondButton.getErrorStyle().setPadding(4, 4, 4, 4);
        this.firstButton.getNormalStyle().setPadding(4, 4, 4, 4);
        this.firstButton.getFocusStyle().setPadding(4, 4, 4, 4);
        this.firstButton.getPressStyle().setPadding(4, 4, 4, 4);
        this.firstButton.getErrorStyle().setPadding(4, 4, 4, 4);

        this.playerView.setPadding(2, 2, 0, 5);
        this.label.getNormalStyle().setPadding(2, 2, 0, 0);
        this.label.getFocusStyle().setPadding(2, 2, 0, 0);
        this.label.getPressStyle().setPadding(2, 2, 0, 0);
        this.pane.getStyle().setPadding(2, 2, 2, 5);
        this.pane.getFocusStyle().setPadding(2, 2, 2, 5);
        this.pane.getPressStyle().setPadding(2, 2, 2, 5);

        // Outside room type 149 the field and label sit in the inner pane, which is what
        // selectSecond and selectFirst swap; for 149 they go straight into this panel with wider
        // padding that replaces the values set above.
        if (ChatScreen.getRoomType(app) != 149) {
            this.pane.add("Center", this.playerView);
            this.pane.add("East", this.label);
            this.add("Center", this.pane);
        } else {
            this.playerView.setPadding(4, 4, 5, 0);
            this.label.getNormalStyle().setPadding(4, 4, 5, 5);
            this.label.getFocusStyle().setPadding(4, 4, 5, 5);
            this.label.getPressStyle().setPadding(4, 4, 5, 5);

            this.add("Center", this.playerView);
            this.add("East", this.label);
        }

        // Starts in state 1, the arrangement just built.
        this.state = 1;
        this.bar = new ChatMenuBar(app);
        super.add("South", bar);
    }

    public final void handleEvent(Event command) {
        // Only the send label reports here; the buttons' clicks go to the adapter instead.
        if (command.getSource() == label) {
            ChatScreen.sendTextMessage(app);
        }
    }

    /**
     * The three bar methods delegate to the ChatMenuBar, which the constructor always creates, so
     * unlike onDeactivate they need no null check.
     */
    public final void activateBar() {
        this.bar.enterModal();
    }

    public final void deactivateBar() {
        this.bar.exitModal();
    }

    public final boolean isBarActive() {
        return this.bar.isModal();
    }

    /**
     * Static accessors let other classes reach these private fields.
     */
    static ActionButton2 getFirstButton(TogglePanel pane) {
        return pane.firstButton;
    }

    static ActionButton2 getSecondButton(TogglePanel pane) {
        return pane.secondButton;
    }

    static ChatMenuBar getBar(TogglePanel pane) {
        return pane.bar;
    }

    static ChatScreen getApp(TogglePanel pane) {
        return pane.app;
    }
}
