package unnamed;

/**
 * Shows one ActionButton per DifficultyLevel inside a rounded panel, with a close hint icon and a
 * change button in the south slot.
 */
public final class WordPickScreen extends BaseCanvas
{
	ActionButton[] wordItems;
	ModeToggle helpPanel;
	private String title = "Chọn từ để vẽ";
	Bitmap titleIcon;
	private int headerHeight;
	private int listHeight;
	private int footerHeight;
	/**
	 * The panel is drawn at x = 5, so this width leaves 5 px on each side of AppData.soundVolume.
	 */
	int panelWidth = AppData.soundVolume - 10;
	private ResultListener3 listener = null;
	private Bitmap hintIcon;
	ActionButton2 changeButton;
	private CommandListener2 actionHandler = new StartLoadListener(this);
	private int buttonX;
	private int buttonY;
	private int buttonHeight = 30;
	private int buttonWidth = 30;
	private boolean needsBackground = true;

	public final void setListener(ResultListener3 paramResultListener3)
	{
		this.listener = paramResultListener3;
	}

	public WordPickScreen(DifficultyLevel[] levels)
	{
		setLayout(new BorderLayout());
		this.titleIcon = IconRegistry.getIcon("64");
		this.hintIcon = IconRegistry.loadIcon("82");
		this.changeButton = new ActionButton2("Đổi từ");
		ButtonStyles.apply(this.changeButton);
		this.changeButton.setSize(new Size(120, 40));
		this.changeButton.getNormalStyle().setMargin(0);
		this.changeButton.getPressedStyle().setMargin(0);
		this.changeButton.getFocusedStyle().setMargin(0);
		this.changeButton.getNormalStyle().setPadding(50, 55, 5, 5);
		this.changeButton.getPressedStyle().setPadding(50, 55, 5, 5);
		this.changeButton.getFocusedStyle().setPadding(50, 55, 5, 5);
		this.changeButton.setListener(this.actionHandler);
		getStyle().setMargin(0);
		add("South", this.changeButton);

		// The header and footer are each two small-font lines high, and each row is the font
		// height plus 10. For example, font 15 and 3 levels give 30 + 75 + 30 = 135.
		this.headerHeight = (IconRegistry.smallFont.getHeight() << 1);
		this.listHeight = ((IconRegistry.smallFont.getHeight() + 10) * levels.length);
		this.footerHeight = (IconRegistry.smallFont.getHeight() << 1);
		int i = this.headerHeight + this.listHeight + this.footerHeight;
		// The panel top is a quarter of the space left in AppData.vibrateLevel. For example, (320
		// - 135) / 4 = 46. paint recomputes this with the same formula, and the two must stay
		// equal or the rows will not line up with the drawn panel.
		int j = (AppData.vibrateLevel - i) / 4;
		// The first row starts 7 px below the header.
		int k = j + (this.headerHeight + 7);
		this.wordItems = new ActionButton[levels.length];
		for (int m = 0; m < levels.length; m++)
		{
			this.wordItems[m] = new ActionButton(this, 10, k, levels[m]);
			k += this.wordItems[m].getHeight() + 10;
		}

		this.helpPanel = new ModeToggle(this);
	}

	public final void layout()
	{
		super.setBounds(0, 0, 0, 0, false);
	}

	public final void onPointerPressed(int paramInt1, int paramInt2)
	{
		// The hit box is the hint icon area widened by 15 px on every side. buttonX and buttonY
		// are set only in paint, so before the first paint they are 0.
		if ((paramInt1 >= this.buttonX - 15) && (paramInt1 <= this.buttonX + this.buttonWidth + 15) && (paramInt2 >= this.buttonY - 15) && (paramInt2 <= this.buttonY + this.buttonHeight + 15))
		{
			// A close press notifies handleComplete, closes the picker and returns, so neither the
			// rows nor super see it.
			if (this.listener != null)
				this.listener.handleComplete();
			dismiss();
			return;
		}
		for (int i = 0; i < this.wordItems.length; i++)
			this.wordItems[i].onPress(paramInt1, paramInt2);
		super.onPointerPressed(paramInt1, paramInt2);
	}

	public final void onPointerDragged(int paramInt1, int paramInt2)
	{
		// Dragging outside the change button's vertical span sets its state to 2. The drag is
		// not forwarded to super.
		if ((paramInt2 <= this.changeButton.getY()) || (paramInt2 >= this.changeButton.getY() + this.changeButton.getHeight()))
			this.changeButton.setState(2);
	}

	public final void onPointerReleased(int paramInt1, int paramInt2)
	{
		// A release is passed to every row as onRelease before super handles it.
		for (int i = 0; i < this.wordItems.length; i++)
			this.wordItems[i].onRelease(paramInt1, paramInt2);
		super.onPointerReleased(paramInt1, paramInt2);
	}

	public final void onWordChosen(DifficultyLevel paramDifficultyLevel)
	{
		if (this.listener != null)
			this.listener.handleResult(paramDifficultyLevel);
		dismiss();
		System.gc();
	}

	public final void paint(Graphics2 paramGraphics2)
	{
		// The background is filled only on the first paint. Later paints draw over the previous
		// frame.
		if (this.needsBackground)
		{
			this.needsBackground = false;
			paramGraphics2.setColor(background);
			paramGraphics2.fillTranslucentRect(0, 0, getWidth(), getHeight(), (byte)(background >>> 24));
		}
		if (this.repaintPending)
			layoutChildren();
		paramGraphics2.translate(getX(), getY());
		int i = getChildren().size();
		for (int j = 0; j < i; j++)
		{
			Widget localWidget = (Widget)getChildren().elementAt(j);
			localWidget.paintComponent(paramGraphics2);
		}
		int k = paramGraphics2.getTranslateX();
		int m = paramGraphics2.getTranslateY();
		paramGraphics2.translate(-k, -m);
		paramGraphics2.translate(k, m);
		paramGraphics2.translate(-getX(), -getY());
		// The layout is recomputed on every paint from the current font and row count.
		this.headerHeight = (IconRegistry.smallFont.getHeight() << 1);
		this.listHeight = ((IconRegistry.smallFont.getHeight() + 10) * this.wordItems.length);
		this.footerHeight = (IconRegistry.smallFont.getHeight() << 1);
		int n = this.headerHeight + this.listHeight + this.footerHeight;
		int i1 = (AppData.vibrateLevel - n) / 4;
		int i2 = i1;
		paramGraphics2.setColor(7368816);
		paramGraphics2.fillRoundRect(5, i2, this.panelWidth, n, 15, 15);
		paramGraphics2.setFont(IconRegistry.smallFont);
		paramGraphics2.setColor(1219028);
		paramGraphics2.fillRoundRect(5, i2, this.panelWidth, this.headerHeight, 15, 15);
		paramGraphics2.setColor(16777215);
		paramGraphics2.drawString(this.title, 5 + (this.panelWidth - paramGraphics2.getFont().stringWidth(this.title)) / 2, i2 + (this.headerHeight - paramGraphics2.getFont().getHeight()) / 2);
		paramGraphics2.setColor(7368816);
		paramGraphics2.fillRect(5, i2 + this.headerHeight - 5, this.panelWidth, 5);
		for (int i4 = 0; i4 < this.wordItems.length; i4++)
			this.wordItems[i4].paint(paramGraphics2);
		IconRegistry.smallFont.getHeight();
		paramGraphics2.setColor(16711680);
		// The hint box is 10 px above the panel top and 30 px in from the panel's right edge.
		// These values are stored for onPointerPressed.
		int i3 = (AppData.vibrateLevel - n) / 4 - 10;
		this.buttonX = (5 + this.panelWidth - 30);
		this.buttonY = i3;
		paramGraphics2.drawImage(this.hintIcon, this.buttonX, i3 + this.hintIcon.getHeight() / 2 + 4);
		paramGraphics2.setColor(10329501);
		paramGraphics2.drawRoundRect(5, i2, this.panelWidth, n, 15, 15);
	}
}
