/*
 * Runs a word-guess puzzle: an image is fetched for the puzzle, the answer comes from the
 * settings' keywords, and the player spells it by picking letters from a two-column list into an
 * input field. The list holds the answer's letters in shuffled order plus random extra letters. A
 * completed answer awards points and opens a RewardPopup, and reportResult then sends the result
 * as a JSON chat message and goes back. reset spends one unit of AppData.activeLimit to cut the
 * number of extra letters. Image loading is retried on failure before an error alert is shown.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class AnswerScreen extends BaseScreen implements ImageCallback, StringPairHandler
{
	private JpegWriter settings;	private Panel panel;	private char[] answerChars = null;	
	private DualColumnList choiceList;	private TextItem contentView;	private Bitmap defaultImage;
	private Bitmap placeholderImage;	private RewardPopup hintTimer;		private ChatMessage request;
	private String answer;		private InputField inputField;
	private CommandButton skipButton;			private boolean initialized;	
	private CommandButton guideButton;		private Bundle listener;
	private CommandButton backCommand;		private int retryCount;
	/**
	 * Static, so the count of correct answers is shared by every AnswerScreen and survives between
	 * screens.
	 */
	public static int submitCount = 0;		public static int sessionLimit; 
	private int choiceCount;			public int hintCount;
	public int status;				public int score;
	public String note;			public String title;	
	public String subtitle;
	
	static
	{
		// Row height based on the small font plus 5 pixels.
		sessionLimit = IconRegistry.smallFont.getHeight() + 5;	
	}
	
	public AnswerScreen(ChatMessage request, JpegWriter settings, Bundle listener) 
	{
		super(Strings.get(108));
		this.retryCount = 0;
		this.backCommand = new CommandButton("", -2);	
		this.skipButton = new CommandButton(Strings.get(26), -1, IconRegistry.loadIcon("62"));
		this.guideButton = new CommandButton("Hướng dẫn", -10);
		this.choiceCount = -1;		
		this.initialized = false;	
		this.defaultImage =  IconRegistry.loadIcon("82");
		this.placeholderImage = IconRegistry.getIcon("64");		
		this.settings = settings;
		this.listener = listener;
		this.request = request;
		
		// The answer is the keywords in upper case with the spaces removed, e.g. "AB CD" becomes
		// "ABCD".
		String keywords = this.settings.getKeywords().toUpperCase();
		String answerText = "";
		
		if (keywords != null && ! keywords.equals("")) 
		{
			String[] words;
			
			if ((words = StringUtil.split(keywords, " ")) != null) 
			{
				StringBuffer buffer = new StringBuffer();
				
				for (int i = 0; i < words.length; i++) {
					buffer.append(words[i]);
				}
				answerText = buffer.toString();
			} 
			else 
			{
				answerText = keywords;
			}
		}
		
		this.answer = answerText;
		
		// Number of extra letters: 4 when the producer is "1", otherwise 5.
		if (this.settings != null) 
		{			
			if (this.settings.getProducer().equals("1")) {
				this.choiceCount = 4;
			}			
			else if (this.settings.getProducer().equals("2")){
				this.choiceCount = 5;
			}
			else {
				this.choiceCount = 5;
			}
		}
		
		// buildChoices must run before the InputField is built, because it fills answerChars,
		// which the field is given.
		Vector choices = this.buildChoices(this.answer, this.choiceCount);
		
		this.setLayout(new BorderLayout());
		this.contentView = new TextItem();
		this.contentView.getStyle().setSpacing(4);
		this.contentView.getStyle().setPadding(5, 5, 5, 5);
		
		this.panel = new Panel(new BorderLayout());
		this.contentView.getStyle().setAlignment(0);
		this.panel.add("Center", this.contentView);
		this.add("Center", this.panel);
		this.choiceList = new DualColumnList(choices);
		this.choiceList.setListener(this);
		this.inputField = new InputField(this.answerChars);
		this.inputField.setListener(this);
		
	    Panel inputPanel = new Panel(new BoxLayout(2));
	    inputPanel.add(this.inputField);
	    inputPanel.add(this.choiceList);
	    this.add("South", inputPanel);
	    this.setTitleVisible(false);
	    this.getMenu().clear();
	    
	    Vector screenCommands;
	    (screenCommands = new Vector()).addElement(this.guideButton);
	    screenCommands.addElement(this.backCommand);
	    screenCommands.addElement(this.skipButton);
	    this.getMenu().setCommands(screenCommands);	    
	    this.setCommandListener(new AnswerCommandHandler(this));
	    TaskQueue.getInstance().setTitle(Strings.get(108));
	    // Tells onResume that the first image load has not started yet.
	    this.initialized = true;
	}

	protected final void onShow() 
	{
		super.onShow();
		TaskQueue.getInstance().post(new RedrawTask(this));
	}

	protected final void onHide() {
		super.onHide();
	}

	protected final void onResume() 
	{
		super.onResume();
		
		// Only the first resume sets the loading text and starts the fetch; the flag is then
		// cleared so later resumes do nothing here.
		if (this.initialized) 
		{
			this.revalidate();
			this.contentView.setText(Strings.get(145));
			this.loadSession();
			this.initialized = false;
		}
	}

	/**
	 * Starts the image fetch. A non-null return is used at once; otherwise the result arrives
	 * later through onImageLoaded or onImageFailed.
	 */
	private void loadSession() {
		
		// The creator value is the image key; when it is empty, no session parameter is added.
		String sessionKey = settings.getCreator();
		String params = "";				
		
		if (!sessionKey.equals("")) {
			try {										
				params = params + "?session_key=" + UrlEncoder.encode(Session.getInstance().getSessionKey());
			} catch (InvalidSessionException e) {
				// Without a valid session the key is blanked and the fetch still goes ahead.
				sessionKey = "";
			}		
		}		
				
		Bitmap image = ImageDownloader.getInstance().loadImage(sessionKey, params, -1, 240, AppData.drawDir, this);
		// A non-null image is shown at once, scaled to 230x230, and a repaint is queued.
		if (image != null) {
			this.contentView.setImage(image.scale(230, 230));
			this.contentView.setText("");
			TaskQueue.getInstance().post(new AnswerRepaintTask(this));	
		}		
	}

	private Vector buildChoices(String answer, int choiceCount) 
	{
		String alphabet = Strings.get(206);
		char[] chars = alphabet.toUpperCase().toCharArray();
		// Stores the answer's letters for the InputField and for the shuffle below.
		this.answerChars = answer.toCharArray();
		Hashtable table = new Hashtable();
		Random random = new Random(System.currentTimeMillis());
		
		// Letters are keyed by random numbers so the enumeration order comes out shuffled
		for (int index = 0; index < this.answerChars.length; index++) 
		{
			// Each answer letter is stored under a random number, so repeated letters are kept as
			// separate entries.
			table.put(String.valueOf(Math.abs(random.nextInt())), String.valueOf(this.answerChars[index]));
		}
		
		if (choiceCount != 0) 
		{
			int added = 0;
			
			while (added < choiceCount) 
			{
				// The code ranges from -1 to chars.length - 2; -1 throws and the loop draws again
				// without counting it.
				int code = Math.abs(random.nextInt()) % chars.length - 1;
				
				String letter;
				try {
					letter = String.valueOf(chars[code]).trim();
				} catch (ArrayIndexOutOfBoundsException err) {
					// out-of-range pick, draw again
					continue;
				}
				
				// Extra letters are keyed by their code, so drawing the same code twice replaces
				// the earlier entry; fewer distinct extras than choiceCount can result.
				table.put(String.valueOf(code), letter);
				added++;
			}
		}
		
		Vector vector = new Vector();
		Enumeration enumeration = table.keys();
		
		while (enumeration.hasMoreElements()) 
		{
			String choice;
			
			// Empty values, such as a trimmed blank letter, are not added to the list.
			if ((choice = (String) table.get(enumeration.nextElement())) != null && !choice.equals("")) {
				vector.addElement(choice);
			}
		}
		
		return vector;
	}

	public final boolean isValid(String charPos, String input) 
	{
		boolean result;
		
		// When addEntry refuses the entry, the field is reset.
		if (result = this.inputField.addEntry(charPos, input)) 
		{
			// The whole answer is complete: the letter is marked in the list, the field
			// highlighted, the hint cleared and the menu emptied.
			if (this.answer.equals(this.inputField.toText())) 
			{
				this.choiceList.selectItem(input);
				this.choiceList.refresh();
				this.inputField.showHighlight();							
				AppData.updateHint(AppData.getCurrentChatId(), -1);
				this.getMenu().clear();								
				this.repaint();
				
				String modDate;
				
				// Points are given only when the creation date is not blank: 1 for producer "1", 3
				// for "2", 5 otherwise.
				if ((modDate = this.settings.getCreationDate().trim()) != null && !modDate.equals("")) 
				{
					int point = 0;
					
					if (this.settings != null) 
					{						
						if (this.settings.getProducer().equals("1")) {							
							point = 1;
						}
						else if (this.settings.getProducer().equals("2")) {
							point = 3;
						}
						else {
							point = 5;
						}						
					}
					
					AppData.addActive(point);
					submitCount++;									
				}
				
				// Every third scoring answer raises activeLimit by one, up to 10, and saves it.
				if (submitCount == 3) {	
					submitCount = 0;					
					if (AppData.activeLimit < 10) {						
						AppData.activeLimit++;						
					}
					AppData.saveActiveLimit();
				}			
				
				this.hintTimer = new RewardPopup(this);
				this.hintTimer.showLater();
			} 
			else if (this.inputField.getSelectedIndex() != -2) 
			{
				this.choiceList.selectItem(input);
				this.inputField.showError();
			}
		} 
		else 
		{
			this.inputField.reset();
		}
		return result;
	}
	
	public final void update(String char1, String char2) 
	{
		if (char1 == null || char1.equals("")) {
			return;
		}
		
		// A selected index of -2 clears the field before the letter is put back in the list.
		if (this.inputField.getSelectedIndex() == -2) {
			this.inputField.reset();
		}
		
		this.choiceList.deselectItem(char2);
	}

	public final void reset() 
	{
		// Does nothing when activeLimit is 0; otherwise it takes one unit and saves it.
		if (AppData.activeLimit > 0) 
		{			
			AppData.activeLimit--;
			AppData.saveActiveLimit();						
			int count;
			
			if (this.choiceCount != 1) {
				// Halves the extra-letter count, rounding up, and treats 1 as 0: 5 gives 3, 3
				// gives 2, 2 gives 1 and so 0. At 0 the list is locked.
				count = this.choiceCount / 2 + this.choiceCount % 2;
			} 
			else {
				count = 1;
			}						
			
			if (count == 1) {
				count = 0;
			}
			
			this.choiceCount = count;
			
			if (this.choiceCount == 0) {
				this.choiceList.lock();
			}
			
			Vector vector = this.buildChoices(this.answer, count);
			this.choiceList.setItems(vector);
			this.inputField.clearEntries();
			this.choiceList.refresh();
		}
	}
	
	public final void reportResult(boolean result) 
	{
		if (this.listener != null) {
			// Tells the listener's bundle whether play should go on.
			this.listener.put("$PLAYCONTINUE$", result ? Boolean.TRUE : Boolean.FALSE);
		}
		
		AnswerScreen answerScreen;
		String topicid = (answerScreen = this).settings.getTitle();
		String modDate = answerScreen.settings.getModDate();
		String title = topicid;
		StringBuffer buffer = new StringBuffer();
		String title2 = "";
		String content = title2;
		String imageUrl = title2;
		String level = title2;
		String point = title2;
		buffer.append("{");		
				
		// Only id (the settings' title) and state (the mod date) carry values; the other fields
		// are sent as empty strings.
		buffer.append("\"id\":\"").append(title).append("\",");
		buffer.append("\"type\":\"answerpassed\",");
		buffer.append("\"question\":\"").append(title2).append("\",");
		buffer.append("\"hint\":\"").append(title2).append("\",");
		buffer.append("\"key\":\"").append(content).append("\",");
		buffer.append("\"imageurl\":\"").append(imageUrl).append("\",");
		buffer.append("\"level\":\"").append(level).append("\",");
		buffer.append("\"point\":\"").append(point).append("\",");
		buffer.append("\"state\":\"").append(modDate).append("\"");
		
		buffer.append("}");
		String content2;
		String text = content2 = buffer.toString();
		
		(new ChatMessage(AppData.userFullName, AppData.currentUserId, AppData.getCurrentChatId(), text, 
				TimeFormat.toLocalSeconds(System.currentTimeMillis() / 1000L),
				-210, -11, "", true)).sendText(content2);
		
		// A request of type -208 has its state set to -32 once the result is reported.
		if (answerScreen.request != null && answerScreen.request.getMessageType() == -208) {
			answerScreen.request.setState(-32);
		}		
		// hintTimer is assigned only in isValid when the answer is completed, so this call needs
		// that to have happened first.
		this.hintTimer.reset();
		ChatController.getInstance().routeBackStack();
	}

	public final void onImageLoaded(String url, Bitmap bitmap) 
	{
		if (url != null && bitmap != null) 
		{
			if (bitmap != null) 
			{
				this.contentView.setText("");
				this.contentView.setImage(bitmap.scale(230, 230));
				this.contentView.repaint();
			} 
			else 
			{
				this.contentView.setText(Strings.get(38));
			}
		} 
		else 
		{
			this.contentView.setText(Strings.get(38));
		}
		
		// A reload is queued whether or not an image arrived.
		TaskQueue.getInstance().post(new ReloadTask(this));
	}

	public final void onImageFailed(String msg) 
	{
		// Up to three retries, so four fetches at most, before the error text and alert are shown.
		if (this.retryCount < 3) 
		{
			this.retryCount++;
			this.loadSession();
		} 
		else 
		{
			this.contentView.setText(Strings.get(38));
			ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(38), AlertType.ERROR, new ErrorCallback(this));
		}
	}
	
	/**
	 * Static accessors that give helper classes in this package access to private fields.
	 */
	static JpegWriter getSettings(AnswerScreen screen) {
		return screen.settings;
	}
	
	static Bitmap getDefaultImage(AnswerScreen screen) {
		return screen.defaultImage;
	}
	
	static Bitmap getPlaceholderImage(AnswerScreen screen) {
		return screen.placeholderImage;
	}
	
}
