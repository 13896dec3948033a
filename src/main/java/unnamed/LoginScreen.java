package unnamed;

/**
 * Row for a chat message of the draw-and-guess game: a 60x60 thumbnail plus text lines, refreshed
 * through handleKey and the image callbacks. Own messages (initLayout 3) show their sending state
 * (updateItem); a friend's message (initLayout 1) shows the drawing to guess and whether it was
 * answered. Icons are loaded once here; each preview is scaled to 60x60 every time it is set.
 */
public final class LoginScreen extends MessageTile implements ImageCallback {
	private ItemRow row = null;
	private Size imageSize;
	private Bitmap defaultImage;
	private Bitmap loadingIcon;
	private Bitmap errorIcon;
	private Bitmap retryIcon;
	private Size preferredSize = new Size(250, 98);
	private CommandEvent host;

	public LoginScreen() {
		this.loadingIcon = IconRegistry.loadIcon("67");
		this.errorIcon = IconRegistry.loadIcon("64");
		this.retryIcon = IconRegistry.loadIcon("65");
		this.imageSize = new Size(60, 60);
		this.row = new ItemRow(this);
		this.setLayout(new BorderLayout());
		this.defaultImage = IconRegistry.loadIcon("98");
	}

	public final Size getPreferredSize() {
		return this.preferredSize;
	}

	public final int getBoundsHeight() {
		return this.preferredSize.getHeight();
	}

	public final int getHeight() {
		return this.preferredSize.getHeight();
	}

	public final int getPreferredWidth() {
		return this.preferredSize.getWidth();
	}

	public final int getPreferredHeight() {
		return this.preferredSize.getHeight();
	}

	/**
	 * Layout 1 is a friend's message: the content row goes in the center and the inherited screen
	 * component goes in the south. Any other value is an own message.
	 */
	public final void initLayout(int maxWidth) {
		if (maxWidth == 1) {
			this.row.getStyle().setAlignment(1);
			this.row.getStyle().setPadding(4, 2, 0, 10);
			this.addMenuItem(this.defaultImage.scale(this.imageSize.getWidth(), this.imageSize.getHeight()));
			this.add("South", super.screen);
			this.add("Center", this.row);
			return;
		}
		ItemRow item = this.row;
		item.getInsets().setSpacing(3);
		item.getInsets().setPadding(4, 4, 10, 0);
		// Starts with the default image until updateItem supplies a thumbnail.
		this.applyIcon(this.defaultImage.scale(this.imageSize.getWidth(), this.imageSize.getHeight()));
		this.add("Center", this.row);
	}

	private void setItemText(String title, String subtitle,
							  String note, int progress, String tag) {
		ItemRow item = this.row;
		String par5 = tag;
		int par4 = progress;
		String par2 = subtitle;
		String par1 = title;
		ItemRow item1 = item;
		// Arguments land swapped: subtitle fills the row's title and title fills its subtitle.
		item1.title = par2;
		item1.badgeCount = par4;
		item1.subtitle = par1;
		item1.placeholder = par5;
		// Width is AppData.screenWidth minus insets 1 and 3 and another 8 pixels.
		item1.setMaxWidth(AppData.screenWidth - item1.getInsets().getInset(1) - item1.getInsets().getInset(3) - 8);
	}

	private void applyIcon(Bitmap newIcon) {
		this.row.addIcon(newIcon);
		// Icon height plus 10 sets both minimums, e.g. a 60-pixel icon gives a 70x70 minimum.
		int size = newIcon.getHeight() + 10;
		this.row.setMinWidth(size);
		this.row.setMinHeight(size);
	}

	private void replaceIcon(Bitmap icon) {
		this.row.setIcon(icon);
	}

	private void addMenuItem(Bitmap icon) {
		this.row.addIcon(icon);
	}

	public final void onEvent(CommandEvent p) {
		this.host = p;
	}

	public final void onImageLoaded(String key, Bitmap image) {
		// Images arriving before onEvent sets a host are dropped; a refresh happens only once the
		// 60-wide, 75 version is in the cache.
		if (image == null || this.host == null)
			return;
		ImageDownloader d = ImageDownloader.getInstance();
		if (d.getCachedImage(key, this.imageSize.getWidth(), 75) != null) {
			this.host.refresh();
		}
	}
	
	public final void onImageFailed(String key) {
	}

	/**
	 * Own messages show their sending state (updateItem). A friend's message refills the shared
	 * row from the message; messages without a game reference leave the row as it was.
	 */
	public final void handleKey(ChatMessage message, int index) {
		if (message.isSelf()) {
			this.updateItem(message, index);
			return;
		}
		DifficultyLevel ref;
		if ((ref = message.getGameRef()) != null) {
			int level = ref.getLevel();
			String badge = TimeFormat.formatRelativeTime(message.getTimestamp());
			String footer = ref.getLabel();
			int state;
			String title;
			// Only state -32 takes this branch. It also controls the score subtitle further down.
			if ((state = message.getState()) != -17 && state != -24 && state == -32) {
				title = Strings.getString(73);
				this.row.setEditing(true);
			} else {
				title = Strings.getString(208);
				this.row.setEditing(false);
				this.row.setSelected(false);
			}

			ItemRow row = this.row;
			row.title = title;
			row.subtitle = footer;
			row.badgeCount = level;
			row.placeholder = badge;
			// Text width is screenWidth minus the row's two side paddings minus 8. For example, 240
			// with paddings 2 and 10 gives 220.
			row.setMaxWidth(AppData.screenWidth - row.getStyle().getPadding(1) - row.getStyle().getPadding(3) - 8);
			// State -16 never fetches an image and always shows the placeholder.
			if (state != -16) {
				JpegWriter drawInfo = message.getDrawInfo();
				String imageUrl = "";
				if (drawInfo != null) {
					imageUrl = drawInfo.getCreator();
				}

				String query = "";
				// The session key goes into the query. If the session is invalid the URL is cleared,
				// so only the cache is checked and it is checked with an empty URL.
				if (!imageUrl.equals("")) {
					try {
						String sessionKey = Session.getInstance().getSessionKey();
						query = query + "?session_key=" + UrlEncoder.encode(sessionKey);
					} catch (InvalidSessionException e) {
						imageUrl = "";
					}
				}

				Bitmap image;
				// A checked row starts one download and clears its flag, so later calls only read the
				// cache. The 75 height must match the lookup in onImageLoaded.
				if (this.host.getCurrent() instanceof SelectionModel && ((SelectionModel)this.host.getCurrent()).isChecked(index)) {
					((SelectionModel)this.host.getCurrent()).setChecked(index, false);
					image = ImageDownloader.getInstance().loadImage(imageUrl, query, this.imageSize.getWidth(), 75, AppData.cacheDir, this);
				} else {
					image = ImageDownloader.getInstance().getCachedImage(imageUrl, this.imageSize.getWidth(), 75);
				}

				if (image != null) {
					this.addMenuItem(image.scale(this.imageSize.getWidth(), this.imageSize.getHeight()));
				} else {
					this.addMenuItem(this.defaultImage.scale(this.imageSize.getWidth(), this.imageSize.getHeight()));
				}
			} else {
				this.addMenuItem(this.defaultImage.scale(this.imageSize.getWidth(), this.imageSize.getHeight()));
			}

			if (state == -32) {
				Rate hint;
				if ((hint = AppData.getHint(AppData.getCurrentChatId())) != null) {
					// The score note is shown only for state -32 with a hint for the current
					// duration. Every other case clears it, so reused rows don't keep an old score.
					this.row.note = new StringBuffer().append("Tỉ số ").append(hint.getFirst()).append(" : ")
							.append(hint.getSecond()).toString();
				} else {
					this.row.note = null;
				}
			} else {
				this.row.note = null;
			}

			this.row.computeHeight();
		}

	}

	public final void updateItem(ChatMessage item, int localOffset)
	{
		String term = item.getThumbPath();
		String id = "";
		
		// A non-empty thumb path gets the session key as a query string; with no valid session the
		// path is cleared instead.
		if (!term.equals("")) {
			try {
				String token = Session.getInstance().getSessionKey();
				id = id + "?session_key=" + UrlEncoder.encode(token);
			}
			catch (InvalidSessionException ex) {
					term = "";
			}
		}

		// Own messages always show the local file, whatever happened to the thumb path.
		if (item.isSelf()) {
			term = item.getFilePath();
		}

		// Download only when the entry is flagged, otherwise use the cached image
		Bitmap icon = null;
		// Only a checked entry starts a download, and its flag is cleared so later updates read
		// the cache; host must already be set by onEvent.
		if (this.host.getCurrent() instanceof SelectionModel &&
			((SelectionModel) this.host.getCurrent()).isChecked(localOffset)) {
			icon = ImageDownloader.getInstance().loadImage(term, id, this.imageSize.getWidth(), 75, AppData.cacheDir, this);

			((SelectionModel) this.host.getCurrent()).setChecked(localOffset, false);
		} else {
			icon = ImageDownloader.getInstance().getCachedImage(term, this.imageSize.getWidth(), 75);
		}

		if (icon != null) {
			this.applyIcon(icon.scale(this.imageSize.getWidth(), this.imageSize.getHeight()));
		} else {
			this.applyIcon(this.defaultImage.scale(this.imageSize.getWidth(), this.imageSize.getHeight()));
		}

		DifficultyLevel level = item.getGameRef();
		int messageState = item.getState();
		// These four states share one label and icon; -15 and -28 pick their label from the error
		// code.
		if (messageState == -13 || messageState == -11 || messageState == -29 ||
				   messageState == -27) {
			this.setItemText(level.getLabel(), Strings.getString(238), level.getLocalizedName(), level.getLevel(),
				TimeFormat.formatRelativeTime(item.getTimestamp()));

			this.replaceIcon(IconRegistry.getIcon("30"));
		} else if (messageState == -15 || messageState == -28) {
			if (item.getErrorCode() == -201) {
				this.setItemText(level.getLabel(), Strings.getString(100), level.getLocalizedName(), level.getLevel(),
					TimeFormat.formatRelativeTime(item.getTimestamp()));

			} else {
				this.setItemText(level.getLabel(), Strings.getString(255), level.getLocalizedName(), level.getLevel(),
					TimeFormat.formatRelativeTime(item.getTimestamp()));
			}

			this.replaceIcon(IconRegistry.getIcon("6"));
		} else if (messageState == -17) {
			this.replaceIcon((Bitmap) null);

			this.setItemText(level.getLabel(), Strings.getString(238), level.getLocalizedName(), level.getLevel(),
				TimeFormat.formatRelativeTime(item.getTimestamp()));

		} else if (messageState == -24) {
			this.replaceIcon((Bitmap) null);
			this.setItemText(level.getLabel(), Strings.getString(238), level.getLocalizedName(), level.getLevel(),
				TimeFormat.formatRelativeTime(item.getTimestamp()));

		} else if (messageState == -32) {
			this.replaceIcon((Bitmap) null);
			this.setItemText(level.getLabel(), Strings.getString(73), level.getLocalizedName(), level.getLevel(),
				TimeFormat.formatRelativeTime(item.getTimestamp()));

		} else {
			this.replaceIcon(IconRegistry.getIcon("6"));
			this.setItemText(level.getLabel(), Strings.getString(238), level.getLocalizedName(), level.getLevel(),
				TimeFormat.formatRelativeTime(item.getTimestamp()));

		}
		
		// Selected only for -17; editing for -24 and -32.
		this.row.setSelected(messageState == -17);
		this.row.setEditing(messageState == -24 || messageState == -32);

		// Only state -32 shows a "first : second" note from the hint for the current duration;
		// every other state clears the note.
		if (messageState == -32) {
			Rate currentHint = AppData.getHint(AppData.getCurrentChatId());
			if (currentHint != null) {
				String hintText = "T\u1ec9 s\u1ed1 " + currentHint.getFirst() + " : " + currentHint.getSecond();

				ItemRow item1 = this.row;
				String text = hintText;
				item1.note = text;
			} else {
				ItemRow item1 = this.row;
				String item2 = null;
				item1.note = item2;
			}
		} else {
			ItemRow item1 = this.row;
			String item2 = null;
			item1.note = item2;
		}

		// Height is recomputed last, after text, icon and note are final.
		this.row.computeHeight();
	}

	/**
	 * Package-level accessors to the private icons, which the row draws: the state icon before the
	 * label, the level icon, and one star per level.
	 */
	static Bitmap getBadge(LoginScreen screen) {
		return screen.loadingIcon;
	}

	static Bitmap getIcon(LoginScreen screen) {
		return screen.retryIcon;
	}

	static Bitmap getStar(LoginScreen screen) {
		return screen.errorIcon;
	}

}
