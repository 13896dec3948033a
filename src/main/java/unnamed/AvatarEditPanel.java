/*
 * Shows a modal dialog asking whether to use a new avatar: a titled rounded box with a 65-pixel
 * preview, plus agree and cancel buttons. Agree dismisses the dialog. If an image path is set, it
 * then shows a waiting dialog and starts an Uploader with the crop region and rotation given to
 * the constructor; if not, it reports through the callback. Cancel dismisses and passes null to
 * the callback. Showing and dismissing are posted as tasks to the shared TaskQueue rather than run
 * at once.
 */
package unnamed;

public final class AvatarEditPanel extends BaseCanvas implements CommandListener2, ImageCallback {
	
	private ActionButton2 agreeButton;
	private ActionButton2 cancelButton;
	
	InputListener callback ;

	private int rotation;
	Uploader uploader;

	private int dialogWidth;
	private int dialogHeight = 150;
	private Bitmap avatarImage;

	String avatarPath;
	private Region avatarBounds;

	private boolean firstPaint = true;
	
	public final void setCallback(InputListener callback){
		this.callback = callback;
	}
	
	/**
	 * The region x, y, w, h is kept as avatarBounds; the upload later receives its corners, so 10,
	 * 20, 100, 100 becomes 10, 20, 110, 120.
	 */
	public  AvatarEditPanel( String imagePath, Bitmap avatar, int x, int y, int w, int h, int rotation) {	
		// The dialog width is AppData.screenWidth less 10 pixels.
		this.dialogWidth = AppData.screenWidth - 10 ;
		setLayout(new BorderLayout());
		this.avatarImage = avatar;
		this.rotation = rotation;
		this.avatarPath = imagePath;
		if(avatarImage != null){
			this.avatarImage = avatarImage.scaleToFit(65, 65);
		}
		this.avatarBounds = new Region(x, y, w, h);
		this.agreeButton = new ActionButton2("Đồng ý" );
		Components.applyStyle(agreeButton);
		Components.applyFocusStyle(agreeButton);
		this.cancelButton = new ActionButton2("Hủy bỏ" );
		Components.applyStyle(cancelButton);
		Components.applyFocusStyle(cancelButton);

		this.agreeButton.setCommandListener( this);
		this.cancelButton.setCommandListener(this);

		Panel actionPanel = new Panel( new GridLayout( 1, 2));
		actionPanel.append( this.agreeButton);
		actionPanel.append( this.cancelButton);

		addComponent("South", actionPanel);

		actionPanel.getStyle().setPadding( 0, 50, 10, 10);
		
		this.getContentStyle().setAlignment( 0);
	}
	
	public final void scheduleShow(){
		TaskQueue.getInstance().post(new UuRedrawTask(this));
	}
	/**
	 * Reaches the superclass dismiss directly, because the overriding dismiss below only posts a
	 * task.
	 */
	final void dismissBase(){
		super.dismiss();
	}
	public final void dismiss() {
		TaskQueue.getInstance().post(new UuFlushTask(this));
	}
	
	public final void paint( Graphics2 g) {

		// The translucent backdrop is painted only on the first paint. Its alpha is the top byte
		// of backgroundColor; for example, 0x80000000 gives 0x80.
		if(firstPaint){
			firstPaint = false;
			g.setColor(this.backgroundColor);
			g.fillTranslucentRect(0, 0, getWidth(), getHeight(), (byte)(this.backgroundColor>>>24));
		}
		if(this.repaintPending){
			// Layout runs first so the agree button's absolute position, read next for the dialog
			// height, reflects the current layout.
			layoutChildren();
		}
		// The dialog reaches 6 pixels below its buttons, which are painted over it.
		this.dialogHeight = Math.max(150, 2 * (this.agreeButton.getAbsoluteY() + this.agreeButton.getHeight() + 6) - getHeight());
		g.setColor( 0x707070 );	
		// dialog background
		int x = (getWidth() - dialogWidth) / 2 ;
		int y = (getHeight() - dialogHeight) / 2;
		g.fillRoundRect( x, y, dialogWidth, dialogHeight, 15, 15);
		g.setColor( 0x1299D4 );
		// top background
		g.fillRoundRect( x, y, dialogWidth, 35, 15, 15);
		g.setColor( 0xFFFFFF);
		g.setFont( IconRegistry.titleFont);
		// title		
		g.drawString( "Thay đổi ảnh đại diện", x + ( dialogWidth - g.getFont().stringWidth("Thay đổi ảnh đại diện")) / 2,
				y + ( 35 - g.getFont().getHeight())/ 2 );
		// bottom
		g.setColor( 0x707070 );
		// Repaints the lowest 5 pixels of the 35-pixel header in the body grey, so the header
		// keeps rounded top corners but gets a square bottom edge.
		g.fillRect(x, y + 35 - 5, dialogWidth, 5);	
		if(avatarImage != null){
			g.setColor( 0xFFFFFF);		
			g.drawString( "Bạn có muốn dùng ảnh này không?", x + ( dialogWidth - g.getFont().stringWidth("Bạn có muốn dùng ảnh này không?")) / 2,
					y +  35  + 5);		
			// The preview sits under the prompt line: 35 for the header, 5 of gap, one font
			// height, then 10 more.
			g.drawImage( avatarImage, x + (dialogWidth - avatarImage.getWidth()) / 2 , y +  35 + 10 + 5 +g.getFont().getHeight());
			g.setColor( 0xffffff );	
			// dialog border
			g.drawRoundRect( x, y, dialogWidth, dialogHeight, 15, 15);
		}
		// Children paint in the panel's own coordinates; the final translate in this method undoes
		// this one.
		g.translate( this.getX(), this.getY());
		int count = this.getComponents().size();
		for(int i = 0; i < count; i++) {
			Widget widget = (Widget)this.getComponents().elementAt(i);
			widget.paintComponent(g);
		}
		int ox = g.getTranslateX();
		int oy = g.getTranslateY();
		g.translate( -ox, -oy);
		g.translate( ox, oy);
		g.translate( -getX(), -getY());
	}	
	
	public final void handleEvent( Event event) {
		if(event.getSource() != null ) {
			if(event.getSource() == this.agreeButton) {
				this.dismiss();
				AvatarEditPanel avatarEditPanel = this;
				// With no image path there is nothing to upload, so the callback receives a null
				// error.
				if ( avatarEditPanel.avatarPath == null ) {
					avatarEditPanel.showError(( String) null );
				} else {
					String waitingTitle = Strings.get( 25);
					ChatController.getDialogs().showInput( waitingTitle,
							"Đang cập nhật hình đại diện...",
							0,
							new UuFailureListener(avatarEditPanel));
					// Corners are narrowed to short, so coordinates beyond the short range wrap.
					avatarEditPanel.uploader = new Uploader( (short)avatarEditPanel.avatarBounds.getX(), (short)avatarEditPanel.avatarBounds.getY(), 
							(short)(avatarEditPanel.avatarBounds.getX() + avatarEditPanel.avatarBounds.getSize().getWidth()), 
							(short)(avatarEditPanel.avatarBounds.getY() + avatarEditPanel.avatarBounds.getSize().getHeight()),
							(short)avatarEditPanel.rotation, avatarEditPanel.avatarPath,
							new AvatarUploadCallback( avatarEditPanel) ) ;
					avatarEditPanel.uploader.start() ;
				}
			}
			if(event.getSource() == this.cancelButton) {
				this.dismiss();
				if(callback != null){
					callback.onCommand(null);
				}
			}
		}
	}

	final void showError( final String error ) {
		if(callback != null){
			callback.onCommand(error);
		}
	}

	public final void onImageLoaded( String path, Bitmap avatar) {
		if(avatar != null){
			// Unlike the constructor's scaleToFit, a loaded image is scaled to exactly 65 by 65
			// before the repaint.
			this.avatarImage = avatar.scale(65, 65);
			this.repaint();
		}
	}
	public final void onImageFailed( String error) {
	}

	/**
	 * The panel argument is not used; the shared dialog is dismissed.
	 */
	static void hideWaiting( final AvatarEditPanel avatarEditPanel ) {
		ChatController.getDialogs().dismiss();		
	}
}
