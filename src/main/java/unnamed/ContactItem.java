/*
 * A list row that renders a record, a timed entry or an empty contact entry as a 35-pixel icon and
 * one line of text on a 50-pixel-high row. createView fills the row from the data object, picks or
 * starts loading the icon, and cuts the text to fit the screen. Icons fetched through
 * ImageDownloader come back through onImageLoaded, which repaints the owning widget set by
 * setListener.
 */
package unnamed;

/**
 * List row showing an icon and a name for several entry types, with
 * asynchronous icon loading per entry.
 */
public final class ContactItem extends Panel implements ImageCallback, ViewFactory {
  /**
   * Records the kind of the last bound entry: -1 for RecordItem, -2 for TimedEntry and -3 for
   * EmptyContactEntry. paint and onImageLoaded branch on it.
   */
  private int state = -1;
  private TextItem view = new TextItem();
  private Widget listener = null;
  private String text = "";
  private Bitmap icon;
  private Bitmap defaultIcon;
  private Bitmap errorIcon;
  private Size layout = new Size(AppData.screenWidth, 50);

  public final void setListener(Widget list) {
    this.listener = list;
  }

  public ContactItem() {
    this.view.getStyle().setAlpha(255);
    this.view.getStyle().setColor(7372177);
    this.defaultIcon = IconRegistry.loadIcon("143").scaleToFit(35, 35);
    this.errorIcon = IconRegistry.loadIcon("144").scaleToFit(35, 35);
    setPreferredWidth(this.layout.getHeight());
    setPreferredHeight(this.layout.getHeight());
  }

  public final Size getPreferredSize() {
    return this.layout;
  }

  public final int getWidth() {
    return this.layout.getHeight();
  }

  public final int getHeight() {
    return this.layout.getHeight();
  }

  public final void paint(Graphics2 g) {
    int x = getX() + 5;
    int y = getY();
    // With no icon yet, an empty contact entry falls back to registry icon "8" and every other
    // kind to defaultIcon; the condition holds only for state -3.
    if (this.icon == null) {
      if (this.state != -2 && this.state == -3) {
        this.icon = IconRegistry.getIcon("8");
      } else {
        this.icon = this.defaultIcon;
      }
    }
    // Centers the icon vertically within the row height and, after the icon, places the text 5
    // pixels to its right.
    g.drawImage(this.icon, x, y + (this.layout.getHeight() - this.icon.getHeight()) / 2);
    x += this.icon.getWidth() + 5;
    int fontHeight = IconRegistry.smallFont.getHeight();
    y = getY() + (this.layout.getHeight() - fontHeight) / 2;
    g.setColor(16777215);
    g.setFont(IconRegistry.smallFont);
    g.drawString(this.text, x, y);
    IconRegistry.smallFont.getHeight();
  }

  /**
   * With data, the row updates itself and returns itself as the view; null data returns the plain
   * text view instead. The image URL comes from AppData.talkImages, keyed by the entry's code or
   * id.
   */
  public final Widget createView(CommandEvent form, Object data, int idx, boolean selected) {
    if (data != null) {
      String url = "";
      String extra = null;
      if (data instanceof RecordItem) {
        this.state = -1;

        RecordItem record = (RecordItem) data;
        if (AppData.talkImages.containsKey(record.getCode())) {
          url = (String) AppData.talkImages.get(record.getCode());
        }
        this.text = record.getMessage();
      } else if (data instanceof TimedEntry) {
        this.state = -2;

        TimedEntry entry = (TimedEntry) data;
        if (AppData.talkImages.containsKey(entry.getId())) {
          url = (String) AppData.talkImages.get(entry.getId());
        }
        this.text = entry.getName().trim();
        extra = " (" + entry.getDetail() + ")";
      } else if (data instanceof EmptyContactEntry) {
        EmptyContactEntry contact = (EmptyContactEntry) data;

        this.state = -3;
        if (AppData.talkImages.containsKey(contact.getId())) {
          url = (String) AppData.talkImages.get(contact.getId());
        }
        String name;
        // The name in ContactCache is used when it is non-empty; otherwise the entry's own name is
        // used.
        if (!(name = ContactCache.getInstance().getContactName(contact.getId())).equals("")) {
          this.text = name;
        } else {
          this.text = contact.getName();
        }
      }
      // A non-empty URL starts a download scaled to 35, reporting to this row. Without a URL,
      // timed entries get errorIcon, empty contacts get icon "8", and records get defaultIcon.
      if (url != null && !url.equals("")) {
        this.icon = ImageDownloader.getInstance().loadImage(url, "", 35, 100, AppData.cacheDir, this);
      } else if (this.state == -2) {
        this.icon = this.errorIcon;
      } else if (this.state == -3) {
        this.icon = IconRegistry.getIcon("8");
      } else {
        this.icon = this.defaultIcon;
      }
      // This is the text width budget. For example, with screenWidth 240 it is 240-5-35-10-5 = 185
      // pixels, minus the width of any " (detail)" suffix.
      int maxW = AppData.screenWidth - 5;
      maxW -= 35;
      maxW -= 10;
      maxW -= 5;
      if (extra != null) {
        maxW -= IconRegistry.smallFont.stringWidth(extra);
      }
      int availableWidth = maxW;
      if (this.text != null) {
        // Text wider than the budget is cut to the first wrapped line, and the detail suffix is
        // added after cutting, so the suffix is never dropped. If wrapping yields nothing, the
        // text becomes empty.
        if (IconRegistry.smallFont.stringWidth(this.text) > availableWidth) {
          String[] wrapped;
          if ((wrapped = TextWrapper.wrap(this.text, availableWidth, 1,
              IconRegistry.smallFont, true)) != null && wrapped.length > 0) {
            this.text = wrapped[0].trim();
            if (extra != null) {
              this.text = this.text + extra;
            }
          } else {
            this.text = "";
          }
        } else if (extra != null) {
          this.text = this.text + extra;
        }
      }
      return this;
    }
    return this.view;
  }

  public final Widget createDefaultView() {
    return this.view;
  }

  public final void onImageLoaded(String path, Bitmap bitmap) {
    // Ignored when no list widget has been set. Only empty contact entries replace their icon with
    // the rescaled bitmap; the others just repaint.
    if (bitmap != null && this.listener != null) {
      if (this.state == -3) {
        this.icon = bitmap.scaleToFit(35, 35);
      }
      this.listener.repaint();
    }
  }

  public final void onImageFailed(String text) {
  }
}
