package unnamed;

/**
 * The class <code>ImagePanel</code> shows a file message with its thumbnail and transfer state
 * @brief file message card
 */
public final class ImagePanel extends Dialog implements ImageCallback {

	/**
	 * Fixed 50x50 box used to scale the default icon and as the load width.
	 */
	private final Size canvasSize;
	
	private Size imageSize = new Size(56, 70);
	
	private Bitmap imageSource;	
	
	/**
	 * Set through onEvent; handleKey reads it without a null check, so onEvent must run first.
	 */
	private CommandEvent canvas;
		
	/**
	 * constructor
	 */
	public ImagePanel(){		
		super();
		
		/*
		 * size of canvas
		 */
		canvasSize = new Size(50, 50);
		
		/*
		 * create default bitmap
		 */
		imageSource = IconRegistry.loadIcon("111");
		
		/*
		 * set left image
		 */
		setLeftImage(imageSource.scale(canvasSize.getWidth(), canvasSize.getHeight()));
		// The empty label under the card takes no line, so the 70 high row holds the 50 high thumbnail.
		screen.hide(true);
	}
	
	/**
	 * set parent canvas
	 * @param canvas
	 * 		parent canvas
	 */
	public final void onEvent(CommandEvent canvas){
		this.canvas = canvas;
	}	
	
	/**
	 * get size of panel
	 */
	public final Size getImageSize() {
		return imageSize;
	}

	public final int getPreferredWidth() {
		return imageSize.getWidth();
	}

	public final int getHeight() {
		return imageSize.getHeight();
	}	

	/**
	 * handle selection
	 * @brief handle selection
	 * @param chatMessage
	 * 		the message to process
	 * @param index
	 * 		the index of selected item
	 */
	public final void handleKey(ChatMessage chatMessage, int index){
		 
		int state;
		// An empty thumb path means no remote thumbnail; a null path would fail on equals.
		String thumb = chatMessage.getThumbPath();
		String url = "";
		
		if (thumb.equals("") == false){
			try {
				String session = Session.getInstance().getSessionKey();
				// With no valid session the thumb is blanked, so only the cache or the default
				// icon can be used.
				url += "?session_key=" + UrlEncoder.encode(session);
			} catch (InvalidSessionException e) {
				thumb = "";
			}
		}
		
		if (chatMessage.isSelf() == true){
			// Own messages show the server thumb only when notifications are on and it is not
			// loading; otherwise they show the local file.
			if (AppData.hasImageService == true && chatMessage.isThumbLoading() == false){
				
				/*
				 * map private path to local root
				 */
				if (thumb.startsWith("private:/")){
					// For example "private:/a.jpg" becomes privateRoot + "a.jpg".
					thumb = AppData.privateRoot + thumb.substring("private:/".length());
				}
			}else{
				thumb = chatMessage.getFilePath();
			}
		}
				
		/*
		 * load image
		 */
		Bitmap bm;
		
		// Fetches from the network only for a checked item or an own message, then unchecks it, so
		// later calls read only the cache.
		if (canvas.getModel() instanceof SelectionModel && 
				(((SelectionModel)canvas.getModel()).isChecked(index) == true
					||  chatMessage.isSelf() == true)){
			
			/*
			 * disable selection
			 */
			((SelectionModel)canvas.getModel()).setChecked(index, false);
			// The loader reads no local file: an own message's file is read into the cache here.
			if (chatMessage.isSelf() && thumb.startsWith("file:") && ImageDownloader.getInstance().getCachedImage(thumb, canvasSize.getWidth(), 75) == null){
				ImageCache.fetch(ImageCache.getInstance(), thumb, 0);
			}
			
			bm = ImageDownloader.getInstance().loadImage(thumb, url, canvasSize.getWidth(), 75, AppData.cacheDir, this);		
		}else{
			
			/*
			 * load from cache only
			 */
			bm = ImageDownloader.getInstance().getCachedImage(thumb, canvasSize.getWidth(), 75);
		}
		 
		// A missing bitmap falls back to the scaled default icon.
		if (bm != null){
			setLeftImage(bm);
		}else{
			/*
			 * set default image
			 */
			setLeftImage(imageSource.scale(canvasSize.getWidth(), canvasSize.getHeight()));				
		}
		
		/*
		 * set title and right icon by transfer state
		 */
		if ((state = chatMessage.getState()) == -27 || state == -12){
			
			if (chatMessage.isSelf() == true){
				setTitle(Strings.get(174));
			}else{
				setTitle(Strings.get(74));
			}
			
			setRightImage((Bitmap)null);			
		}
		else if (state == -16){
			
			setRightImage(IconRegistry.getIcon("6"));
			
			if (chatMessage.isSelf() == true){
				setTitle(Strings.get(174));
			}else{
				setTitle(Strings.get(74));
			}			
		}
		else if (state == -29 || state == -13 || state == -14 
				|| state == -11 || state == -33){
						
			// Own messages get a fixed label; other messages show progress, e.g. "<label> 45%".
			setRightImage(IconRegistry.getIcon("30"));
			if (chatMessage.isSelf() == true){
				setTitle(Strings.get(239));
			}else{
				String value = Strings.get(212);
				
				setTitle(value + " " + chatMessage.getProgress() + "%");
			}			
		}
		else if (state == -28 || state == -15){
						
			setRightImage(IconRegistry.getIcon("6"));
			if (chatMessage.isSelf() == true){
				// Error code -201 has its own title for both sent and received messages.
				if (chatMessage.getErrorCode() == -201){
					setTitle(Strings.get(336));
				}
				else{
					setTitle(Strings.get(255));
				}
			}
			else{
				if (chatMessage.getErrorCode() == -201){
					setTitle(Strings.get(336));
				}
				else{
					setTitle(Strings.get(254));
				}
			}
		}else if (state == -17 || state == -24){
						
			setTitle(Strings.get(266));
			setRightImage((Bitmap)null);
		}else if (state == -30){
						
			setTitle(Strings.get(35));
			setRightImage((Bitmap)null);
		}else{
						
			setTitle(Strings.get(266));
			setRightImage((Bitmap)null);
		}
		
		/*
		 * set button state
		 */
		if (chatMessage.isSelf() == true){
			
			// Buttons change only for own messages: primary only in -17, secondary only in -24.
			setPrimaryEnabled(state == -17);
			setSecondaryEnabled(state == -24);
		}
		
		/*
		 * set time
		 */
		setSubtitle(TimeFormat.formatRelativeTime(chatMessage.getTimestamp()));
		
		refresh();	
	}

	/* (non-Javadoc)
	 * @see unnamed.ImageCallback#onImageError(java.lang.String)
	 */
	public final void onImageFailed(String url) {}
	
	/* (non-Javadoc)
	 * @see unnamed.ImageCallback#onImageLoaded(java.lang.String, unnamed.Bitmap)
	 */
	public final void onImageLoaded(String url, Bitmap bitmap) {
		// The bitmap is not applied here; the parent canvas is repainted, and nothing happens
		// before it is set.
		if (bitmap != null && canvas != null){
			canvas.repaint();
		}		
	}	
}
