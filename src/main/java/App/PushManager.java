/*
 * Lazily created singleton that connects a MIDlet to a push notification service. start stores the
 * MIDlet and screen and passes itself to an UpdateInstaller as the callback. onUpdateResult then
 * creates the service session and stops it for result codes 1 or 2, and resumes the MIDlet through
 * doStartApp whenever one is set. Once assigned, the session backs setEnabled and fetchNid.
 * handleNotice disables the service and asks for an identifier, and handleUpdate stores the reply
 * in nid for getNid.
 */
package App;

import java.io.IOException;

import javax.microedition.lcdui.Displayable;

import unnamed.ModelProvider;
import unnamed.NotificationInfo;
import unnamed.ReadableResource;
import unnamed.ServiceListener;
import unnamed.Service;
import unnamed.ServiceException;
import unnamed.ServiceFactory;
import unnamed.Sized;
import unnamed.UpdateCallback;
import unnamed.UpdateInstaller;

public final class PushManager implements ServiceListener,
		UpdateCallback {
	private MessengerMIDlet midlet;
	private Displayable displayable;
	private String nid;
	private Service session;
	private static PushManager instance;
	private String appIdPrimary;
	private String appIdSecondary;

	public PushManager() {
		this.appIdPrimary = "YOUR_NOTIFICATION_SERVICE_ID";
		this.appIdSecondary = "YOUR_NOTIFICATION_APP_ID";
		this.midlet = null;
		this.displayable = null;
		this.nid = "";
	}

	/**
	 * Synchronized so that concurrent first calls create a single shared instance.
	 */
	public static synchronized PushManager getInstance() {
		if (instance == null) {
			instance = new PushManager();
		}

		return instance;
	}

	/**
	 * Must run before onUpdateResult, which needs the stored MIDlet to create the session and to
	 * restart the app.
	 */
	public final void start(MessengerMIDlet midlet, Displayable displayable) {
		this.midlet = midlet;
		this.displayable = displayable;
		UpdateInstaller instaler = new UpdateInstaller();
		instaler.onDisplay(this, this.displayable, this.midlet);
	}

	public final void onUpdateResult(int errorCode) {
		StringBuffer sb = new StringBuffer();
		sb.append("Install result: ").append(errorCode);
		// Only codes 1 and 2 lead to a session; any other code goes straight to restarting the app
		// and leaves session as it was.
		if (errorCode == 1 || errorCode == 2) {
			try {
				// Any failure here leaves session unchanged (null on the first run), so the later
				// null checks turn the session calls into no-ops.
				this.session = ServiceFactory.createService(this.midlet,
						this.appIdPrimary, this.appIdSecondary, this);
			} catch (ServiceException ex) {
			} catch (NullPointerException ex) {
			} catch (IllegalArgumentException ex) {
			} catch (Exception ex) {
			}

			try {
				if (this.session != null) {
					// The new session is stopped at once but stays assigned, so setEnabled and
					// fetchNid can still call it.
					this.session.stop();
				}
			} catch (ServiceException ex) {
			}
		}

		if (this.midlet != null) {
			this.midlet.doStartApp();
		}

	}

	public final void handleResponse(ModelProvider provider) {
		// The model's name and MIME type must be non-null, because equals is called on both; only
		// a resource named base64 has its bytes read, and read errors are ignored.
		ReadableResource rr = provider.getModel();
		if (rr != null) {
			String name = rr.getName();
			rr.getMimeType().equals("application/octet-stream");
			if (name.equals("base64")) {
				try {
					rr.readBytes();
				} catch (IOException ex) {
				}
				return;
			}
			if (!name.equals("")) {
				name.equals("string");
			}
		}

	}

	public final void handleNotice(Sized s) {
		int width = s.getWidth();
		int height = s.getHeight();
		StringBuffer sb = new StringBuffer();
		sb.append("State Changed Error Code: ").append(width);
		// Only a notice whose height is 2 triggers action: the service is disabled first, then an
		// identifier is requested.
		if (height == 2) {
			this.setEnabled(false);
			this.fetchNid();
		}
	}

	public final String getNid() {
		// An empty nid means none has been stored yet; the value returned is whatever nid holds
		// after the request, and handleUpdate is what fills it in.
		if (this.nid.equals("")) {
			this.fetchNid();
		}

		return this.nid;
	}

	public final void handleUpdate(NotificationInfo nid) {
		// Overwrites any cached identifier, so once a non-empty value arrives getNid stops sending
		// requests.
		this.nid = nid.getValue();
		StringBuffer sb = new StringBuffer();
		sb.append("NID: ").append(this.nid);

		sb = new StringBuffer();
		sb.append("+").append(this.nid).append("+");

	}

	/**
	 * Does nothing without a session; a ServiceException is caught and nid keeps its previous
	 * value.
	 */
	private void fetchNid() {
		try {
			if (this.session != null) {
				this.session.requestNid();
			}
		} catch (ServiceException ex) {
			StringBuffer sb = new StringBuffer();
			sb.append("Get NID error: ").append(ex.toString());
		}

	}

	/**
	 * Does nothing without a session, and ignores a ServiceException when the change is refused.
	 */
	public final void setEnabled(boolean enabled) {
		try {
			if (this.session != null) {
				this.session.setEnabled(enabled);
			}
		} catch (ServiceException ex) {
		}
	}
}
