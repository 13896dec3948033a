/*
 * Shows one chat message as a bubble item placed over the inherited screen component.
 * setDisplayMode sets the bubble's alignment and insets and adds both children again. handleKey
 * fills the bubble from a ChatMessage: its colour, sender, text layout, relative time, size, self
 * flag, icon and check state.
 */
package unnamed;

public final class ChatPanel extends MessageTile {
	private CheckItem bubble;

	/**
	 * While disabled, mode 1 left-aligns the bubble with 10 as the fourth inset, and mode 3
	 * right-aligns it with 10 as the third. Any other mode leaves the style as it was. While
	 * enabled, the insets are set the same way whatever the mode.
	 */
	public final void setDisplayMode(int mode) {
		int base = 2;
		if (this.isEnabled() == false) {
			// inactive
			if (mode == 1) {
				bubble.getStyle().setAlignment(Style.LEFT);
				bubble.getStyle().setInsets(7 + 1, base, 0, 10);
			}
			else if (mode == 3) {
				bubble.getStyle().setAlignment(Style.RIGHT);
				bubble.getStyle().setInsets(7 + 1, base, 10, 0);
			}
		}
		else {
			// active
			bubble.getStyle().setInsets(7 + 0, base, 10, 0);
		}

		add("South", screen);
		add("Center", bubble);
	}

	public ChatPanel() {
		this.setLayout(new BorderLayout());
		bubble = new CheckItem();
	}

	public final Size computeSize(ChatMessage msg) {
		// Width is fixed at 140. Height is font height + message text height + 5 + insets 0 and 2;
		// for example 12 + 30 + 5 + 8 + 10 = 65.
		return new Size(140, screen.getFontHeight() + msg.getHeight() + 5 + bubble.getStyle().getInset(0) + bubble.getStyle().getInset(2));
	}

	public final void handleKey(ChatMessage msg, int key) {
		// A colour of -1 means the message has none, so the bubble falls back to 0.
		if (msg.getColor() != -1) {
			bubble.getStyle().setBgColor(msg.getColor());
		}
		else {
			bubble.getStyle().setBgColor(0);
		}

		// Only message type -206 counts as the user's own message.
		boolean self = msg.getMessageType() == -206;
		int curBit = msg.getWidth();

		String title = msg.getSenderName();
		int titleHeight = 5;

		// The height passed is the message height plus the 5-pixel title allowance, for example 30
		// + 5 = 35.
		bubble.configure(isEnabled(), title, msg.getTextLayout(), TimeFormat.formatRelativeTime(msg.getTimestamp()), titleHeight + msg.getHeight(), curBit, self);

		int imageID = msg.getState();
		// States -11 and -13 show icon "30" and -15 shows icon "6". Any other state clears the
		// icon. Only -17 checks the bubble and only -24 makes it selectable.
		if (imageID == -11 || imageID == -13) {
			bubble.setIcon(IconRegistry.getIcon("30"));
		}
		else if (imageID == -15) {
			bubble.setIcon(IconRegistry.getIcon("6"));
		}
		else {
			bubble.setIcon(null);
		}
		bubble.setChecked(imageID == -17);

		boolean selectable = (imageID == -24);
		bubble.setSelectableFlag(selectable);
	}
}
