/*
 * Shows a list of photos, either the user's own album (own mode) or another user's photos, and
 * lets each photo be viewed, reported, commented on or deleted through a popup menu. On first
 * display it takes the list from ProfileCache if one is cached; otherwise it queues a list request
 * on ApiRequestQueue and fills the list when onSuccess receives the response. The pendingRequestId
 * and reportId fields tie each response to the latest request, so responses to older requests are
 * ignored. Viewing a photo downloads it into the album directory unless it is already there, then
 * opens it with the platform Launcher.
 */
package unnamed;

import com.nokia.mid.impl.jms.core.Launcher;
import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class PhotoDetailScreen
	extends BaseForm
	implements CommandListener2, ResponseHandler
{
	/**
	 * List widget that shows the photos; the back command clears it and sets it to null before
	 * releaseResources runs.
	 */
	protected ThumbnailListScreen commentList;
	/**
	 * Stays -1 when no Bundle or no FRIEND entry is passed; otherwise it is the id sent with
	 * UserPhotoListRequest.
	 */
	private long friendId = -1;

	private TextItem header = new TextItem();
	/**
	 * The code -104 is what handleEvent checks to recognise this command.
	 */
	private AppException backCommand = new AppException(Strings.get(50), -104);
	private AppException textInput = new AppException("");
	/**
	 * Holds whichever list is shown, either the Vector from ProfileCache or the one from a list
	 * response.
	 */
	private Vector items = new Vector();

	protected PopupList popupMenu;
	protected PopupListItem commentItem = new PopupListItem("Bình luận");
	protected PopupListItem viewItem = new PopupListItem("Xem ảnh");
	protected PopupListItem deleteItem = new PopupListItem("Xóa ảnh");
	protected PopupListItem detailItem = new PopupListItem(Strings.get(265));
	protected PopupListItem reportItem = new PopupListItem("Báo xấu ảnh");

	private SessionBase friend;
	/**
	 * Id of the latest list or delete request; onSuccess and onRequestError drop responses that
	 * carry any other id.
	 */
	protected int pendingRequestId = 0;

	/**
	 * Row to remove when a PhotoDeleteRequest succeeds; it is set back to -1 afterwards.
	 */
	protected int selectedIndex = -1;
	/**
	 * offset and limit come from the Bundle (-1 without one) and are passed to
	 * commentList.onItemSelected only when the list comes from the cache.
	 */
	private int offset = -1;
	private int limit = -1;
	private boolean ownMode = false;
	/**
	 * Makes onShown load the list only on its first call.
	 */
	private boolean firstShow = true;
	/**
	 * Id given to the report confirm dialog and matched against AbuseReportRequest responses; the
	 * static setReportId changes it.
	 */
	private int reportId = -1;

	DownloadManager downloader;

	public PhotoDetailScreen(Bundle params, boolean own_mode) {
		if(params != null) {
			this.friend = (SessionBase)params.get("FRIEND");
			if(this.friend != null)
				this.friendId = this.friend.getId();
			this.offset = params.getOffset();
			this.limit = params.getLimit();
		}

		this.ownMode = own_mode;
		if(this.ownMode) {
			this.setTitle(Strings.get(296));
			TaskQueue.getInstance().setTitle(Strings.get(296));
		}
		else {
			this.setTitle(Strings.get(264));
			TaskQueue.getInstance().setTitle(Strings.get(264));
		}

		ImageDownloader.cancelAll();
		ImageDownloader.clearCache();

		setLayout(new BorderLayout());
		header.setText(Strings.get(31));
		header.getStyle().setAlignment(Style.CENTER);
		header.getStyle().setColor(16777215);
		commentList = new ThumbnailListScreen();
		commentList.setListener(this);
		add("Center", commentList);
		PhotoDetailScreen _this = this;
		// The shared store is cleared first so that only this screen's back and text commands are
		// registered.
		AppSession.getStore().clear();
		Vector cmd = new Vector();
		cmd.addElement(_this.backCommand);
		cmd.addElement(_this.textInput);
		AppSession.getStore().setCommands(cmd);
		setCommandListener(this);

		getTheme().setBackground(3094848);

		this.firstShow = true;

		// Image downloads are cancelled and the cache cleared again once the layout is built, then
		// garbage collection is requested.
		ImageDownloader.cancelAll();
		ImageDownloader.clearCache();
		System.gc();
	}

	protected final void onShown()
	{
		super.onShown();
		if(this.firstShow) {
			this.firstShow = false;
			PhotoDetailScreen screen = this;
			if(screen.ownMode) {
				// A null cached list means it was never fetched, so a request is sent; a cached
				// but empty list means there are no photos and shows the error alert instead.
				if(ProfileCache.getInstance().getListB() == null) {
					screen.showConfirm(Strings.get(296), Strings.get(123));
					PhotoListRequest request = new PhotoListRequest(1, 30, screen);
					// The new id is stored before enqueueing so onSuccess and onRequestError can
					// ignore responses to older requests.
					screen.pendingRequestId = AppData.nextId();
					request.setRequestId(screen.pendingRequestId);
					ApiRequestQueue.getInstance().enqueue(request);
				}
				else {
					screen.items = ProfileCache.getInstance().getListB();
					if(screen.items.isEmpty()) {
						screen.showError(Strings.get(168));
					}
					else {
						// A cached list is shown at once, with the offset and limit passed in from
						// the Bundle.
						screen.commentList.addItems(screen.items);
						screen.commentList.onItemSelected(screen.offset, screen.limit);
						screen.commentList.refresh();
					}
				}
			}
			else {
				if(ProfileCache.getInstance().getListA() == null) {
					screen.showConfirm(Strings.get(264), Strings.get(123));
					UserPhotoListRequest request = new UserPhotoListRequest(screen.friendId, 1, 30, screen);
					screen.pendingRequestId = AppData.nextId();
					request.setRequestId(screen.pendingRequestId);
					ApiRequestQueue.getInstance().enqueue(request);
				}
				else {
					screen.items = ProfileCache.getInstance().getListA();
					if(screen.items.isEmpty()) {
						screen.showError(Strings.get(168));
					}
					else {
						screen.commentList.addItems(screen.items);
						screen.commentList.onItemSelected(screen.offset, screen.limit);
						screen.commentList.refresh();
					}
				}
			}
		}
	}

	/**
	 * Own mode drops the own-photo list and cached profiles. Otherwise the other list is dropped
	 * only when the Bundle at the top of MessageSender has type 7. Both paths then go back through
	 * the ChatController.
	 */
	protected final void releaseResources() {

		if(this.ownMode) {
			ProfileCache.getInstance().clearListB();

			ProfileCache.getInstance().clearProfiles();
		}
		else {
			Bundle b = MessageSender.peek();
			switch(b.getType()) {
				case 7:
					ProfileCache.getInstance().clearListA();
					break;
			}
		}

		ChatController.getInstance().routeBackStack();
	}

	private void showError(String message) {
		// A null message shows nothing; the alert's BackAction gets this screen.
		if(message != null) {
			showAlert(Strings.get(175), message, AlertType.ERROR, new BackAction(this));
		}
	}

	/**
	 * The wait dialog (its one command cancels). A null message shows no dialog.
	 */
	private void showConfirm(String title, String message) {
		if(message != null) {
			ChatController.getDialogs().showInput(title, message, 0, new ResetAction(this));
		}
	}

	/**
	 * Opens the report confirm dialog under the current reportId; ReportConfirmListener receives
	 * the photo id and the target id.
	 */
	final void reportPhoto(long to, long photoId) {
		ChatController.getDialogs().showConfirm("Báo xấu ảnh", Strings.get(310), this.reportId, new ReportConfirmListener(this, photoId, to));
	}

	final void uploadImage(String url) {
		if(url != null && !url.equals("")) {
			int dlId = 101;
			int dlPriority = 100;
			
			String localFile;
			String fileName = url.substring(url.lastIndexOf('/') + 1, url.length());
			boolean exist = FileUtils.fileExists(localFile = AppData.albumDir + fileName);
			// An existing local copy is opened directly and nothing is downloaded.
			if(exist) {
				launchContent(localFile);
				return;
			}
			
			// Without free space no download starts; securityBlocked picks which of the two error
			// messages is shown.
			if(!FileUtils.hasFreeSpace()) {
				if(FileUtils.securityBlocked) {
					ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(318), AlertType.ERROR, null);
				}
				else {
					ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(156), AlertType.ERROR, null);
				}
				return;
			}

			String sessionKey = null;
			try {
				sessionKey = Session.getInstance().getSessionKey();
			}
			catch (InvalidSessionException ise) {
				return;
			}
			// The URL-encoded session key becomes a query string passed to the downloader as
			// postParams.
			String postParams = "?session_key=" + UrlEncoder.encode(sessionKey);

			String rawData = Strings.get(123);
			// The wait dialog opens before the download is queued. PhotoDownloadListener is expected to
			// close it.
			ChatController.getDialogs().showInput(Strings.get(200), rawData, 0, new WaitDialogListener(this));
						
			this.downloader = new DownloadManager();
			PhotoDownloadListener ul = new PhotoDownloadListener(this);
			// The file downloads to localFile, the same path checked above, so a second request
			// for the same url finds it and opens it directly.
			this.downloader.enqueue(url, postParams, dlId, dlPriority, localFile, ul);
		}
	}

	public final void handleEvent(Event e)
	{
		// A new PopupList is built for every selection. Own mode offers view, detail and report.
		// Otherwise the list offers comment and view, plus delete when the shown user is the
		// current user, or report when not.
		if((e.getSource() instanceof ItemSelectEvent)) {
			ItemSelectEvent event = (ItemSelectEvent)e.getSource();
			final ItemInfo item = event.getItem();
			final int i = event.getIndex();
			if(item != null) {
				this.popupMenu = new PopupList("Tùy chọn", 1);
				if(this.ownMode) {
					this.popupMenu.appendItem(this.viewItem );
					this.popupMenu.appendItem(this.detailItem);
					this.popupMenu.appendItem(this.reportItem);
					this.popupMenu.setListener(new FriendMenuListener(this, i, item));
				}
				else {
					this.popupMenu.appendItem(this.commentItem);
					this.popupMenu.appendItem(this.viewItem);
					if(this.friend.getId() == AppData.currentUserId) {
						this.popupMenu.appendItem(this.deleteItem);
					}
					else {
						this.popupMenu.appendItem(this.reportItem);
					}
					this.popupMenu.setListener(new OtherPhotoMenuListener(this, i, item));
				}
				this.popupMenu.setVisible(true);
			}
		}
		else if((e.getCommand() != null)
				&& (e.getCommand().getCode() == -104)) {
			this.commentList.clearAll();
			this.commentList = null;
			releaseResources();
		}
	}

	public final void disposeList() {
		this.commentList.clearAll();
	}

	public final DataStore getDisplay() {
		return AppSession.getStore();
	}

	public final void onSuccess(Response resp) {
		if((resp instanceof UserPhotoListRequest)) {
			// The wait dialog is dismissed before the id check, so even a response to an older
			// request closes it.
			ChatController.getDialogs().dismiss();
			if(resp.getRequestId() == this.pendingRequestId) {
				this.items = ((UserPhotoListRequest)resp).getPhotos();
				// The result is cached before the null check; a null list is cached but nothing is
				// shown.
				ProfileCache.getInstance().setListA(this.items);
				if(this.items != null) {
					if(!this.items.isEmpty())
					{
						this.commentList.addItems(this.items);
						this.commentList.refresh();
					}
					else {
						showError(Strings.get(168));
					}
				}
			}
		}
		else if((resp instanceof PhotoDeleteRequest)) {
			ChatController.getDialogs().dismiss();
			ChatController.getDialogs().dismiss();
			// For the current delete request, the row goes from the list widget and, when the
			// index is within the cached list, from ProfileCache too. For example, index 2 with 5
			// cached photos removes element 2, while index -1 leaves the cache alone.
			if(resp.getRequestId() == this.pendingRequestId) {
				showAlert(Strings.get(175), Strings.get(300), AlertType.INFO, null);
				this.commentList.removeItemAt(this.selectedIndex);
				if(ProfileCache.getInstance().getListA() != null) {
					int size = ProfileCache.getInstance().getListA().size();
					if(this.selectedIndex >= 0 && this.selectedIndex < size) {
						ProfileCache.getInstance().getListA().removeElementAt(this.selectedIndex);
					}
				}
				this.selectedIndex = -1;
			}
		}
		else if((resp instanceof PhotoListRequest)) {
			ChatController.getDialogs().dismiss();
			if(resp.getRequestId() == this.pendingRequestId) {
				this.items = ((PhotoListRequest)resp).getPhotos();
				ProfileCache.getInstance().setListB(this.items);
				if(this.items != null) {
					if(!this.items.isEmpty())
					{
						this.commentList.addItems(this.items);
						this.commentList.refresh();
					}
					else {
						showError(Strings.get(168));
					}
				}
			}
		}
		else if((resp instanceof AbuseReportRequest)
				&& resp.getRequestId() == this.reportId) {
			ChatController.getDialogs().dismiss();
			showAlert(Strings.get(175), "Đã báo nội dung xấu thành công", AlertType.INFO, null);
		}
	}

	private static void showAlert(String title, String message, AlertType alert, ProgressListener listener) {
		ChatController.getDialogs().showAlert(title, message, alert, listener);
	}

	public final void onFailure(Response resp)
	{
	}

	public final void onRequestError(Response resp) {
		// Any dialog is dismissed first, whatever type the failed response is.
		ChatController.getDialogs().dismiss();
		if((resp instanceof UserPhotoListRequest)) {
			if(resp.getRequestId() == this.pendingRequestId) {
				UserPhotoListRequest request2 = (UserPhotoListRequest)resp;

				// A response with a cooldown is queued again and no error is shown; the error text
				// is built only when no retry follows.
				if(request2.getCooldown() > 0) {
					ApiRequestQueue.getInstance().enqueue(resp);
					return;
				}

				// Each message is a base string plus the formatted error code; -500 and 1001 each
				// choose a different base string from the default.
				switch(resp.getErrorCode()) {
					case -500:
						showError(Strings.get(333) + StringUtil.formatErrorCode(resp.getErrorCode()));
						break;
					case 1001:
						String keyTimeout = Strings.get(168);
						keyTimeout = keyTimeout + StringUtil.formatErrorCode(resp.getErrorCode());
						showError(keyTimeout);
						break;
					default:
						showError(Strings.get(36) + StringUtil.formatErrorCode(resp.getErrorCode()));
				}
			}
		}
		else if((resp instanceof PhotoListRequest)) {
			if(resp.getRequestId() == this.pendingRequestId) {
				PhotoListRequest request = (PhotoListRequest)resp;

				if(request.getCooldown() > 0) {
					ApiRequestQueue.getInstance().enqueue(resp);
					return;
				}

				switch(resp.getErrorCode()) {
					case 1001:
						String keyTimeout = Strings.get(168);
						keyTimeout = keyTimeout + StringUtil.formatErrorCode(resp.getErrorCode());
						showError(keyTimeout);
						break;
					default:
						String repeat = Strings.get(36);
						repeat = repeat + StringUtil.formatErrorCode(resp.getErrorCode());
						showError(repeat);
				}
			}
		}
		else if((resp instanceof AbuseReportRequest)) {
			if(resp.getRequestId() == this.reportId) {
				resp.getErrorCode();
				String errorMessage = Strings.get(36);
				errorMessage = errorMessage + StringUtil.formatErrorCode(resp.getErrorCode());
				ChatController.getDialogs().showAlert(Strings.get(84), errorMessage, AlertType.ERROR, null);
			}
		}
		else if((resp instanceof PhotoDeleteRequest)) {
			ChatController.getDialogs().dismiss();
			if(resp.getRequestId() == this.pendingRequestId) {
				PhotoDeleteRequest request = (PhotoDeleteRequest)resp;

				// A failed delete with a cooldown is queued again just as the list requests are.
				if(request.getCooldown() > 0) {
					ApiRequestQueue.getInstance().enqueue(resp);
					return;
				}

				switch(resp.getErrorCode()) {
					case 1001:
						String keyTimeout = Strings.get(168);
						keyTimeout = keyTimeout + StringUtil.formatErrorCode(resp.getErrorCode());
						showError(keyTimeout);
						break;
					default:
						String repeat = Strings.get(36);
						repeat = repeat + StringUtil.formatErrorCode(resp.getErrorCode());
						showError(repeat);
				}
			}
		}
	}

	private static void launchContent(String file) {
		boolean exists = FileUtils.fileExists(file);
		String FILE_PREFIX = "file:///";
		if((exists) && (file.startsWith(FILE_PREFIX))) {
			int index = file.indexOf(":/", FILE_PREFIX.length());
			String path = file.substring(FILE_PREFIX.length());
			if((index > FILE_PREFIX.length()) && (index <= file.length())) {
				String drive = file.substring(FILE_PREFIX.length(), index);
				drive = drive.toUpperCase();
				path = drive + file.substring(index);
			}
			try {
				Launcher.handleContent(path);
			}
			catch (Exception ignored)
			{
				ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(99), AlertType.ERROR, null);
			}
		}
		else {
			ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(99), AlertType.ERROR, null);
		}
	}

	/**
	 * These static helpers give the menu and dialog listener classes access to private state;
	 * openContentFor ignores outer and only opens the file.
	 */
	static SessionBase getFriend(PhotoDetailScreen outer) {
		return outer.friend;
	}

	static int getReportId(PhotoDetailScreen outer) {
		return outer.reportId;
	}

	static int setReportId(PhotoDetailScreen outer, int in) {
		return outer.reportId = in;
	}

	static void openContentFor(PhotoDetailScreen outer, String in) {
		PhotoDetailScreen.launchContent(in);
	}
}
