/*
 * Shows a form where the user enters a phone number and starts account activation from it. The
 * constructor builds the layout, prefills the number from AppData.activationPhone or the device
 * MSISDN property, and makes the screen its own command listener. handleEvent checks the field,
 * then either calls activate directly (confirm button) or first opens an options dialog (activate
 * button). submitPhone stores the number and queues an ActivationRequest that is given this
 * screen. onSuccess and onRequestError close the open dialog, save startup value 119 and call
 * activate, which persists the number, pushes a bundle for the current session and opens the next
 * activation screen.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextField;

/**
 * Screen that takes a number, stores it in AppData.activationPhone and sends the activation packets. It
 * is its own command listener and request callback.
 */
public final class ActivationScreen extends BaseForm implements CommandListener2, ResponseHandler {
    /**
     * Command id that handleEvent matches to open the help URL from Strings.get(140).
     */
    private int helpCommandId = -1;
    private AppException backCommand = new AppException(Strings.get(97), -100);
    /**
     * Field initializers run in textual order, so helpCommandId is already -1 here; the home
     * command gets id -1 and handleEvent sends it to the help-URL branch.
     */
    private AppException homeCommand = new AppException(Strings.get(225), helpCommandId);
    private AppException activateCommand;
    private AppException confirmCommand;
    private AppException spacerCommand;
    private SearchField phoneField;
    private ActionButton2 activateButton;
    private ActionButton2 confirmButton;
    /**
     * Session id taken from the constructor bundle and sent by activate with the action-1 bundle;
     * stays 0 when no bundle was given.
     */
    private int sessionId;
    private CappedView infoField;
    
    /**
     * Text from the bundle key "msg", or "" when there is none; a non-empty value makes the first
     * onResume queue an ErrorAlertTask.
     */
    String message;
    

    /**
     * Passes title, message and type to the shared dialog helper with a null listener.
     */
    private static void showAlert(String title, String message,
        AlertType type, ProgressListener cancel) {
        ChatController.getDialogs().showAlert(title, message,
            type, null);
    }
    protected final void onShow() {
        super.onShow();

        // Queued on every show, not only the first.
        TaskQueue.getInstance().enqueue(new ExitTask(this));
    }
    /**
     * Set true by the constructor and cleared on the first onResume, so the error alert is queued
     * at most once per screen instance.
     */
    private boolean firstShow;
    public final void onResume() {
        super.onResume();

        if (firstShow) {
            firstShow = false;
            if (!message.equals("")) {
                TaskQueue.getInstance().enqueue(new ErrorAlertTask(this));
            }
        }
    }
    
    public ActivationScreen(Bundle p) {
		// Created but not added to the screen
		new AppException(Strings.get(26), -103);
		this.activateCommand = new AppException(Strings.get(107), -106);
		this.confirmCommand = new AppException(Strings.get(252), -104);
		this.spacerCommand = new AppException("");
		this.firstShow = true;
		// Without a bundle, sessionId keeps its default 0 and message becomes empty.
		if (p != null) {
			this.sessionId = p.getSessionId();
		}
		if (p != null && p.get("msg") != null) {
			this.message = (String) p.get("msg");
		} else {
			this.message = "";
		}
		this.setTitleVisible(true);
		this.setSoftKeysVisible(true);
		this.setScrollable(false);
		this.setScrollbarVisible(true);
		this.setTitleVisible(true);
		this.setCommandListener(this);
		
		this.setLayout(new BorderLayout());
		final TextItem infoText = new TextItem(IconRegistry
				.loadIcon("93"));
		infoText.getStyle().setAlignment(Style.CENTER);
		infoText.getStyle().setPadding(5, 5, 2, 2);
		this.add("North", infoText);
		this.infoField = new CappedView(this);
		this.infoField.setText(Strings.get(16));
		
		final Style style = this.infoField.getStyle();
		style.setFont(IconRegistry.boldFont);
		style.setPadding(5, 5, 5, 5);
		// 16777215 is 0xFFFFFF, white text.
		style.setForegroundColor(16777215);
		this.infoField.setSelectable(false);
		this.infoField.getStyle().setBgTransparency(0);
		this.infoField.setBorderStyle(this.infoField.getStyle());
		this.infoField.setMarginStyle(this.infoField.getStyle());
		// The gap is twice the bold font height, e.g. a 14-pixel font gives 28 pixels above and
		// below.
		this.infoField.setTopGap(IconRegistry.boldFont.getHeight() << 1);
		this.infoField.setBottomGap(IconRegistry.boldFont.getHeight() << 1);
		this.infoField.setLeftView((Widget) null);
		this.infoField.setRightView((Widget) null);
		// The field is made unselectable while it is styled and selectable again here; handleEvent
		// refuses to activate while isSelectable() is false.
		this.infoField.setSelectable(true);
		this.add("South", this.infoField);
		
		
		final Panel dataPanel = new Panel(new BoxLayout(2));
		this.setTitle(Strings.get(146));
		TaskQueue.getInstance().setCaption(Strings.get(146));
		String qrCodeText = Strings.get(198);
		final FilledTextItem qrCodeDescription = new FilledTextItem(qrCodeText);
		qrCodeDescription.setBackgroundColor(9803157);
		qrCodeDescription.getStyle().setPadding(5, 5, 10, 10);
		qrCodeDescription.getFocusedStyle().setPadding(5, 5, 10, 10);
		qrCodeDescription.getDisabledStyle().setPadding(5, 5, 10, 10);
		qrCodeDescription.getStyle().setAlignment(Style.CENTER);
		dataPanel.add(qrCodeDescription);
		final Panel phonePanel = new Panel(new BoxLayout(2));
		Components.register(phonePanel);
		Components.bind(phonePanel);
		this.phoneField = new SearchField();
		// At most 16 characters, and the PHONENUMBER constraint limits input to phone-number
		// characters.
		this.phoneField.setMaxSize(16);
		this.phoneField.setHint(Strings.get(83));
		this.phoneField.resetText("");
		this.phoneField.setConstraint(TextField.PHONENUMBER);
		phonePanel.add(this.phoneField);
		this.phoneField.setPadding(10, 5, 10, 10);
		
		// A saved number wins over the device property. The property is used only when it has more
		// than 9 characters, otherwise the field stays empty.
		if (!AppData.activationPhone.equals("")) {
			this.phoneField.setText(AppData.activationPhone);
		} else {
			final String myNumber = System
					.getProperty("com.nokia.mid.msisdn");
			if (myNumber != null && myNumber.length() > 9) {
				this.phoneField.setText(myNumber);
			}
		}
		
		final SeparatorItem s = new SeparatorItem(this, "");
		s.setHeight(10);
		phonePanel.add(s);
		
		
		this.activateButton = new ActionButton2(this.activateCommand);
		Components.register(this.activateButton,
				IconRegistry.smallFont);
		Components.activate(this.activateButton);
		phonePanel.add(this.activateButton);
		this.activateButton.getStyle().setPadding(5, 8, 10, 10);
		this.activateButton.getPressedStyle().setPadding(5, 8, 10, 10);
		this.activateButton.getFocusedStyle().setPadding(5, 8, 10, 10);
		this.activateButton.getDisabledStyle().setPadding(5, 8, 10, 10);
		dataPanel.add(phonePanel);
		final FilledTextItem qrCodeDesc = new FilledTextItem(
				Strings.get(112));
		qrCodeDesc.setBackgroundColor(9803157);
		qrCodeDesc.getStyle().setAlignment(Style.CENTER);
		dataPanel.add(qrCodeDesc);
		Components.track(qrCodeDesc);
		this.confirmButton = new ActionButton2(this.confirmCommand);
		Components.register(this.confirmButton,
				IconRegistry.smallFont);
		Components.focus(this.confirmButton);
		this.confirmButton.getStyle().setPadding(5, 5, 20, 20);
		this.confirmButton.getPressedStyle().setPadding(5, 5, 20, 20);
		this.confirmButton.getFocusedStyle().setPadding(5, 5, 20, 20);
		this.confirmButton.getDisabledStyle().setPadding(5, 5, 20, 20);
		dataPanel.add(this.confirmButton);
		// Four entries: home, back and the blank spacer twice. They are handed to the shared data
		// store, which getDisplay also returns.
		final Vector vector = new Vector();
		vector.addElement(this.homeCommand);
		vector.addElement(this.backCommand);
		vector.addElement(this.spacerCommand);
		vector.addElement(this.spacerCommand);
		AppSession.getDataStore().setItems(vector);
		this.add("Center", dataPanel);
		this.getStyle().setBackgroundColor(3094848);
    }


    public final void handleEvent(Event event) {
        // Only events from NamedItem sources are handled; all others are ignored.
        if (event.getSource() instanceof NamedItem) {
            int n = event.getCommand().getId();
            String label = event.getCommand().getLabel();

            // backCommand has this same label, so any command labelled Strings.get(97) opens the
            // leave-room dialog and returns here.
            if (label.equals(Strings.get(97))) {
            ChatController.getInstance().showLeaveRoomDialog();
            return;
        }
            // Back command was pressed
            if (event.getCommand().getLabel().equals(backCommand.getLabel())) {
                // Confirm exit
                ChatController.getDialogs().showConfirm(Strings.get(97), Strings.get(22), -1, new ExitListener(this));
                return;
            } else if (event.getCommand().getId() == helpCommandId) {
                // Reached for commands whose id equals helpCommandId (-1), which includes
                // homeCommand.
                IconRegistry.openUrl(Strings.get(140));
                return;
            }

            // -103 belongs to the command the constructor creates but does not add; it wipes the
            // stored number and last message, saves them, and routes back.
            if (n == -103) {
                // Clear stored activation data and go back
                AppData.lastMessage = "";
                AppData.activationPhone = "";
                AppData.saveInfo();
                ChatController.getInstance().routeBackStack();
            }
            else {
                // confirmCommand (-104): once the info field is selectable and the trimmed number
                // is non-empty, activation runs at once with manual mode off.
                if (n == -104) {
                    if (!infoField.isSelectable()) {
                        showAlert( Strings.get(84), Strings.get(17),
                            AlertType.ERROR, null);
                    } else if (phoneField.getText().trim().equals("")) {
                        showAlert( Strings.get(175), Strings.get(197),
                            AlertType.INFO, null);
                    } else {
                        activate(false);
                    }
                }
                else if (n == -106) {
                    if (!infoField.isSelectable()) {
                        showAlert(Strings.get(84), Strings.get(17),
                            AlertType.ERROR, null);
                    } else if (phoneField.getText().trim().equals("")) {
                        showAlert(Strings.get(175), Strings.get(197),
                            AlertType.INFO, null);
                    } else {
                        ChatController.getDialogs().showOptions(
                            Strings.get(52),
                            Strings.get(53) + phoneField.getText().trim() + Strings.get(54),
                            Strings.get(273), Strings.get(32), -1,
                            new ExitMenuListener(this));
                    }
                }
            }
        }
    }

    public final void onSuccess(Response event) {
        // Only ActivationRequest responses are acted on; the dialog is closed and startup value
        // 119 is saved before activate runs.
        if (event instanceof ActivationRequest) {
            ChatController.getDialogs().dismiss();

            AppData.startupParam = 119;
            AppData.saveStartup();

            // Send activation request

            activate(false);
        }
    }

    public final void onFailure(Response event) {
    }

    public final void onRequestError(Response event) {
        if (event instanceof ActivationRequest) {
            String msg = null;
            final int code = event.getErrorCode();
            // Each known code picks a message string; e.g. 2005 shows Strings.get(237) followed by
            // StringUtil.formatErrorCode(2005), and unknown codes use Strings.get(36).
            if (code == 2001) {
                msg = Strings.get(130);
            } else if (code == 2005) {
                msg = Strings.get(237);
            } else if (code == 2011) {
                msg = Strings.get(93);
            } else if (code == 2012) {
                msg = Strings.get(88);
            } else if (code == 2019) {
                // 2019 is not reported as an error: it takes the success path but asks activate
                // for manual mode.
                ChatController.getDialogs().dismiss();
                AppData.startupParam = 119;
                AppData.saveStartup();
                // Send activation request in manual mode
                activate(true);
                return;
            } else {
                msg = Strings.get(36);
            }

            ChatController.getDialogs().dismiss();
            showAlert( Strings.get(84),
                    msg + StringUtil.formatErrorCode(event.getErrorCode()),
                    AlertType.ERROR, null);
        }
    }

    private void activate(boolean manual) {
        // The trimmed field text is saved first, so a later constructor prefills it.
        AppData.activationPhone = phoneField.getText().trim();
        AppData.saveInfo();

        // First bundle: action 1 with this screen's sessionId, pushed through MessageSender.
        Bundle p = new Bundle();
        p.setAction(1);
        p.setSessionId(sessionId);
        MessageSender.push(p);

        // Second bundle: action 15 with session id 122. The MANUAL_ACTIVATION key is present only
        // in manual mode, and the bundle goes to showActivation2.
        p = new Bundle();
        if (manual) p.put("MANUAL_ACTIVATION", "true");
        p.setAction(15);
        p.setSessionId(122);
        ChatController.getInstance().showActivation2(p);
    }

    public final DataStore getDisplay() {
        return AppSession.getDataStore();
    }


    /** Closes a progress dialog left open, e.g. when a kicked session brings this screen back. */
    final void exit() {
        ChatController.getDialogs().dismiss();
    }

    /**
     * The parameter is not used; the open progress dialog is closed.
     */
    static void hideProgress(final ActivationScreen activationScreen) {
        ChatController.getDialogs().dismiss();
    }

    static void submitPhone(final ActivationScreen screen) {
    	// Check if phone number field is empty
		String phone = screen.phoneField.getText().trim();
		// An empty trimmed number returns without saving, queuing a request or showing any dialog.
		if (phone.length() <= 0) {
			return;
		}

		// Save phone number and send request
		AppData.activationPhone = phone;
		AppData.saveInfo();

		// The screen, a ResponseHandler, is handed to the request along with the number.
		ActivationRequest req = new ActivationRequest(phone,screen);
		ApiRequestQueue.getInstance().enqueue(req);

		// Show progress dialog
		String message = Strings.get(203);

		// The dialog's listener is a ShowMenuListener for the same screen.
		ChatController.getDialogs().showInput(Strings.get(202), message,
				0, new ShowMenuListener(screen));

	}

}
