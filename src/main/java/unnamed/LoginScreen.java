package unnamed;

/**
 * Row for a chat message: a 60x60 thumbnail plus text lines, refreshed through updateItem and the
 * image callbacks.
 */
public final class LoginScreen extends Panel2 implements ImageCallback {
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

	public final void initLayout(int maxWidth) {
		ItemRow item = this.row;
		item.getInsets().setSpacing(3);
		item.getInsets().setPadding(4, 4, 10, 0);
		// Starts with the default image until updateItem supplies a thumbnail.
		this.applyIcon(this.defaultImage.scale(this.imageSize.getWidth(), this.imageSize.getHeight()));
		this.add((Object) "Center", this.row);
	}

	private void setItemText(String title, String subtitle,
							  String note, int progress, String tag) {
		ItemRow item = this.row;
		String par5 = tag;
		int par4 = progress;
		String par3 = note;
		String par2 = subtitle;
		String par1 = title;
		ItemRow item1 = item;
		// Arguments land swapped: subtitle fills the row's title and title fills its subtitle.
		item1.title = par2;
		item1.badgeCount = par4;
		item1.subtitle = par1;
		item1.placeholder = par5;
		// Width is AppData.soundVolume minus insets 1 and 3 and another 8 pixels.
		item1.setMaxWidth(AppData.soundVolume - item1.getInsets().getInset(1) - item1.getInsets().getInset(3) - 8);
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

	public final void onEvent(CommandEvent p) {
		this.host = p;
	}

	public final void onImageLoaded(String key, Bitmap image) {
		// Images arriving before onEvent sets a host are dropped; a refresh happens only once the
		// 60-wide, 75 version is in the cache.
		if (image == null || this.host == null)
			return;
		ImageDownloader d = ImageDownloader.getInstance();
		Bitmap cached;
		if ((cached = d.getCachedImage(key, this.imageSize.getWidth(), 75)) != null) {
			this.host.refresh();
		}
	}
	
	public final void onImageFailed(String key) {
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
				id = id + "?session_key=" + UrlEncoder2.encode(token);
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
			Rate currentHint = AppData.getHint(AppData.getCurrentDuration());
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

		LoginScreen newRow = this;
		// Height is recomputed last, after text, icon and note are final.
		this.row.computeHeight();
	}

}
