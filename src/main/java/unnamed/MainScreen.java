/*
 * Builds a non-scrolling panel with a grid of IconButtons, one per Emoticons entry, each reporting
 * to a ResultHandler. That handler is also the command listener. On show, the Close and empty-text
 * commands go to the AppSession and then to the bar. release clears the panel and resets the
 * session, which the constructor also resets.
 */
package unnamed;

import java.util.Vector;

/**
 * Screen showing a grid of buttons, one for each configured entry,
 * with a Close and an empty soft key command.
 */
public final class MainScreen extends BaseCanvas
{

    private Panel mainPanel;
    private ScreenListener listener = null;

    private int emptyLabelId= -1;

    private int closeId 	= -2;


    private AppException emptyCommand;
    private AppException closeCommand;
    private int rowHeight;

    private CommandListener2 itemListener;


	protected final void onItemChanged(NamedItem item)
	{

	}
	
    public MainScreen() 
    {
    	itemListener = new ResultHandler(this);
		// Ids -1 and -2 cannot equal a button index, since button indices start at 0.
		this.emptyCommand 	= new AppException("", emptyLabelId);
		this.closeCommand 	= new AppException("Close", closeId);
    	
    	setLayout(new BorderLayout());
		// Integer division, so a screenWidth of 100 gives 2; the result becomes the button grid's
		// second dimension.
		rowHeight = AppData.screenWidth/40;

		AppSession.getInstance().reset();

		getStyle().setBackground(0xffffff);
		getStyle().setStyle(null);
		
		setShowTitle(false);

		mainPanel = new Panel();

		mainPanel.setDoubleBuffered(true);
		mainPanel.setScrollable(false);
        mainPanel.setFillBackground(true);
        mainPanel.setAutoLayout(true);
        mainPanel.setLayout(new BoxLayout(2));

		add("Center", mainPanel);

		this.setScrollVisible(false);

		Panel buttonPanel = new Panel(new GridLayout(2, rowHeight));
		mainPanel.addComponent(buttonPanel);
		int count = Emoticons.getCount(); 
		int i = 0;
		// The do-while makes button 0 even when the count is 0 or less; a null entry shows as
		// empty text.
		do
		{
			String text = Emoticons.getEmoticon(i);
			if(text==null) text="";
			
			IconButton button = new IconButton(i, text);
			button.setActionListener(itemListener);
			buttonPanel.addComponent(button);
		}
		while(++i < count);
    }


    /** The picker's commands go on the bar as it shows. */
    protected final void onShow()
    {
        showCommands();
    }

    protected final void showCommands()
    {
        Vector cmds = new Vector();

        cmds.addElement(closeCommand);
        cmds.addElement(emptyCommand);

        // The listener is set before the commands reach the session and the base class shows them.
        setCommandListener(this.itemListener);
		AppSession.getInstance().setCommands(cmds);

        super.showCommands();
    }

    public final void release()
    {
        super.release();

        // mainPanel is null after a first release, so this guard lets release run again.
        if(this.mainPanel!=null)
        {
        	this.mainPanel.clear();
        }
        this.listener = null;
		AppSession.getInstance().reset();
		this.mainPanel =null;
        System.gc();
    }

    public final void navigateHome()
    {
		// The reset is queued on TaskQueue as a LayoutResetTask instead of being done here.
		TaskQueue.getInstance().enqueue(new LayoutResetTask(this));
    }
    
    public final void setListener(ScreenListener listener)
	{
		this.listener = listener;
	}

	public final DataStore getManager()
	{
		return AppSession.getInstance();
	}

	/**
	 * Null before setListener and after release.
	 */
	static ScreenListener getListener(MainScreen screen)
	{
		return screen.listener;
	}

}
