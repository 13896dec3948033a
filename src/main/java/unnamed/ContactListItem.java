/*
 * Draws one list row for a session: a 35x35 avatar, the name in chatFont and, below it, a prefixed
 * time line in grey titleFont. The avatar starts as a scaled placeholder while the owner
 * CommentScreen is asked to load the real image by imageKey. setImage swaps that image in and
 * relays the row out. getName and getTimeText trim their text and turn null into an empty string.
 */
package unnamed;

/**
 * A single list entry showing an avatar, a name and a time line.
 */
final class ContactListItem extends Panel {
	private String name;
	private String timeText;
	private Bitmap avatar;
	private String imageKey;
	private final CommentScreen owner;

	public ContactListItem(CommentScreen owner, SessionBase session) {
		this.owner = owner;
		// The current user's row uses the app's own display name and avatar URL instead of the
		// session's.
		if (session.getId() == AppData.currentUserId) {
			// For the current user, show their own profile info
			this.name = AppData.userDisplayName;
			this.imageKey = AppData.userAvatarUrl;
		} else {
			this.name = session.getName();
			this.imageKey = AppData.getTalkImage(session.getId());
		}

		this.timeText = CommentScreen.getTime(owner);
		// Height is 35, the avatar size, or three times titleFont.size2() if that is larger.
		setPreferredSize(new Size(AppData.screenWidth, Math.max(35, IconRegistry.titleFont.size2() * 3)));
	}

	public final void paint(Graphics2 g) {
		int left = getPaddingLeft();
		int top = getPaddingTop();

		// Only the first paint requests the image; later paints find a non-null avatar and skip
		// it.
		if (avatar == null) {
			avatar = IconRegistry.getIcon("8").scale(35, 35);
			owner.loadImage(imageKey);
		}

		final int gap = 5;
		g.drawImage(avatar, gap + left, top + (getInnerHeight() - avatar.getHeight()) / 2);

		int textX = left + gap + avatar.getWidth() + gap;
		int textY = top + gap;

		g.setColor(0xFFFFFF);
		g.setFont(IconRegistry.chatFont);

		if (name != null) {
			int maxNameWidth = getInnerWidth() - 35 - gap * 2;
			// The truncated text is written back into name, so later paints measure the shorter
			// name.
			if (g.getFont().searchString(getName()) > maxNameWidth) {
				name = TextWrapper.truncate(name, maxNameWidth, 1, g.getFont(), true)[0];
			}
			g.drawString(getName(), textX, textY);
		}

		g.setFont(IconRegistry.titleFont);
		if (getTimeText() != null && !getTimeText().equals("")) {
			g.setColor(0x999999);
			int timeY = textY + IconRegistry.titleFont.size2() + gap;
			g.drawString("L\u00fac " + getTimeText(), textX, timeY);
		}
	}

	public final void setImage(Bitmap newImage) {
		this.avatar = newImage.scale(35, 35);
		relayout();
	}

	public final String getName() {
		if (name != null) {
			name = name.trim();
		} else {
			name = "";
		}

		return name;
	}

	public final void setName(String value) {
		this.name = value;
	}

	private String getTimeText() {
		if (timeText != null) {
			timeText = timeText.trim();
		} else {
			timeText = "";
		}

		return timeText;
	}

	public final void setTimeText(String value) {
		this.timeText = value;
	}
}
