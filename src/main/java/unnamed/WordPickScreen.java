/*
 * Picker canvas that draws a rounded panel with a title header and one ActionButton row per
 * DifficultyLevel, a close icon above its top-right corner and a change button in the South slot.
 * Pointer presses and releases go to every row. A row choice reaches onWordChosen, which passes
 * the level to the listener and dismisses; a press near the close icon calls handleComplete and
 * dismisses. The constructor places the rows with the same panel arithmetic that paint redraws,
 * and paint records the close icon position that the press test reads.
 */
package unnamed;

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
	 * The panel is drawn at x = 5, so this width leaves 5 px on each side of AppData.screenWidth.
	 */
	int panelWidth = AppData.screenWidth - 10;
	/**
	 * May stay null; each call on it is guarded.
	 */
	private LevelPickListener listener = null;
	private Bitmap hintIcon;
	ActionButton2 changeButton;
	private CommandListener2 actionHandler = new StartLoadListener(this);
	/**
	 * Set by paint. Before the first paint both are 0, so the close test covers x and y from -15
	 * to 45.
	 */
	private int buttonX;
	private int buttonY;
	private int buttonHeight = 30;
	private int buttonWidth = 30;
	/**
	 * Cleared on the first paint, so the translucent background fill happens once.
	 */
	private boolean needsBackground = true;

	public final void setListener(LevelPickListener listener)
	{
		this.listener = listener;
	}

	public WordPickScreen(DifficultyLevel[] levels)
	{
		setLayout(new BorderLayout());
		this.titleIcon = IconRegistry.getIcon("64");
		this.hintIcon = IconRegistry.loadIcon("82");
		this.changeButton = new ActionButton2("Đổi từ");
		ButtonStyles.apply(this.changeButton);
		this.changeButton.setSize(new Size(120, 40));
		this.changeButton.getNormalStyle().setBgTransparency(0);
		this.changeButton.getPressedStyle().setBgTransparency(0);
		this.changeButton.getFocusedStyle().setBgTransparency(0);
		this.changeButton.getNormalStyle().setPadding(50, 55, 5, 5);
		this.changeButton.getPressedStyle().setPadding(50, 55, 5, 5);
		this.changeButton.getFocusedStyle().setPadding(50, 55, 5, 5);
		this.changeButton.setListener(this.actionHandler);
		getStyle().setBgTransparency(0);
		add("South", this.changeButton);

		// Header and footer are two font heights each, and every row is one font height plus 10.
		// For example, font height 15 and 3 levels give 30 + 75 + 30 = 135.
		this.headerHeight = (IconRegistry.smallFont.getHeight() << 1);
		this.listHeight = ((IconRegistry.smallFont.getHeight() + 10) * levels.length);
		this.footerHeight = (IconRegistry.smallFont.getHeight() << 1);
		int panelHeight = this.headerHeight + this.listHeight + this.footerHeight;
		// The panel top is a quarter of the space left in AppData.screenHeight. For example, (320
		// - 135) / 4 = 46. paint recomputes this with the same formula, and the two must stay
		// equal or the rows will not line up with the drawn panel.
		int panelTop = (AppData.screenHeight - panelHeight) / 4;
		// The first row starts 7 px below the header, and each following row is placed the
		// previous button's height plus 10 further down.
		int rowY = panelTop + (this.headerHeight + 7);
		this.wordItems = new ActionButton[levels.length];
		for (int m = 0; m < levels.length; m++)
		{
			this.wordItems[m] = new ActionButton(this, 10, rowY, levels[m]);
			rowY += this.wordItems[m].getHeight() + 10;
		}

		this.helpPanel = new ModeToggle(this);
	}

	public final void layout()
	{
		super.setBounds(0, 0, 0, 0, false);
	}

	public final void onPointerPressed(int x, int y)
	{
		// The close target is 30 px square, widened by 15 px on each side. For example, buttonX
		// 205 and buttonY 36 accept x 190 to 250 and y 21 to 81.
		if ((x >= this.buttonX - 15) && (x <= this.buttonX + this.buttonWidth + 15) && (y >= this.buttonY - 15) && (y <= this.buttonY + this.buttonHeight + 15))
		{
			// A close press notifies handleComplete, closes the picker and returns, so neither the
			// rows nor super see it.
			if (this.listener != null)
				this.listener.handleComplete();
			dismiss();
			return;
		}
		for (int i = 0; i < this.wordItems.length; i++)
			this.wordItems[i].onPress(x, y);
		super.onPointerPressed(x, y);
	}

	public final void onPointerDragged(int x, int y)
	{
		// Dragging outside the change button's vertical span sets its state to 2. The drag is
		// not forwarded to super.
		if ((y <= this.changeButton.getY()) || (y >= this.changeButton.getY() + this.changeButton.getHeight()))
			this.changeButton.setState(2);
	}

	public final void onPointerReleased(int x, int y)
	{
		// A release is passed to every row as onRelease before super handles it.
		for (int i = 0; i < this.wordItems.length; i++)
			this.wordItems[i].onRelease(x, y);
		super.onPointerReleased(x, y);
	}

	public final void onWordChosen(DifficultyLevel level)
	{
		if (this.listener != null)
			this.listener.handleResult(level);
		dismiss();
		System.gc();
	}

	public final void paint(Graphics2 g)
	{
		if (this.needsBackground)
		{
			this.needsBackground = false;
			g.setColor(background);
			// The alpha comes from the top byte of background.
			g.fillTranslucentRect(0, 0, getWidth(), getHeight(), (byte)(background >>> 24));
		}
		if (this.repaintPending)
			layoutChildren();
		g.translate(getX(), getY());
		int count = getChildren().size();
		for (int j = 0; j < count; j++)
		{
			Widget child = (Widget)getChildren().elementAt(j);
			child.paintComponent(g);
		}
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		g.translate(-tx, -ty);
		g.translate(tx, ty);
		g.translate(-getX(), -getY());
		// Heights are recomputed from the current font and row count with the constructor's
		// formula.
		this.headerHeight = (IconRegistry.smallFont.getHeight() << 1);
		this.listHeight = ((IconRegistry.smallFont.getHeight() + 10) * this.wordItems.length);
		this.footerHeight = (IconRegistry.smallFont.getHeight() << 1);
		int panelHeight = this.headerHeight + this.listHeight + this.footerHeight;
		int panelTop = (AppData.screenHeight - panelHeight) / 4;
		int top = panelTop;
		g.setColor(7368816);
		g.fillRoundRect(5, top, this.panelWidth, panelHeight, 15, 15);
		g.setFont(IconRegistry.smallFont);
		g.setColor(1219028);
		g.fillRoundRect(5, top, this.panelWidth, this.headerHeight, 15, 15);
		g.setColor(16777215);
		g.drawString(this.title, 5 + (this.panelWidth - g.getFont().stringWidth(this.title)) / 2, top + (this.headerHeight - g.getFont().getHeight()) / 2);
		g.setColor(7368816);
		g.fillRect(5, top + this.headerHeight - 5, this.panelWidth, 5);
		for (int i4 = 0; i4 < this.wordItems.length; i4++)
			this.wordItems[i4].paint(g);
		IconRegistry.smallFont.getHeight();
		g.setColor(16711680);
		// The close icon sits 10 px above the panel top and 30 px left of the panel's right end.
		// For example, screen width 240 gives panelWidth 230 and buttonX 205.
		int hintY = (AppData.screenHeight - panelHeight) / 4 - 10;
		this.buttonX = (5 + this.panelWidth - 30);
		this.buttonY = hintY;
		g.drawImage(this.hintIcon, this.buttonX, hintY + this.hintIcon.getHeight() / 2 + 4);
		g.setColor(10329501);
		// The outline is drawn last, over the header and rows.
		g.drawRoundRect(5, top, this.panelWidth, panelHeight, 15, 15);
	}
}
