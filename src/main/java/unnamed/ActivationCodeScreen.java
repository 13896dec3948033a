/*
 * Runs the activation-code form: a numeric field of up to eight digits with an OK button, and then
 * either a resend button or a manual-activation note, chosen by the MANUAL_ACTIVATION entry of the
 * bundle passed in. OK sends an ActivationRequest, tagged with a fresh id, through the TaskQueue
 * and opens a progress dialog. onSuccess and onRequestError act fully only on the reply whose id
 * matches pendingRequestId; on success they store the account data in AppData and open the friend
 * list or the contact screen. The resend button opens a confirm dialog with a CodeResendListener,
 * and submitCode sends a ResetRequest whose replies reach the same two handlers. The static
 * helpers take the screen as an argument so that other classes can reach its private state, and
 * manualActivation is static, so isManualActivation reports the mode that the last constructor,
 * reset or success left.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.TextField;

public final class ActivationCodeScreen extends BaseScreen implements ActionHandler, ResponseHandler {

    /**
     * onAction tells the buttons apart only by these negative ids: -540 submits the code, -541
     * leaves manual mode and -543 asks to resend.
     */
    private CommandButton okButton = new CommandButton(Strings.get(2), -540);
    private CommandButton resetButton = new CommandButton(Strings.get(26), -541);
    private CommandButton removeAllButton = new CommandButton(Strings.get(276), -543);

    /**
     * This command has an empty label and is added after resetButton to the session's command list
     * at the end of the constructor.
     */
    private CommandButton placeholder = new CommandButton("");

    private TextBoxBase codeField;
    /**
     * Holds the id of the latest submitted ActivationRequest. It is 0 before any submit and after
     * resetRequest, so an activation reply carrying another id counts as stale.
     */
    private int pendingRequestId;
    private Button actionButton;

    /**
     * This static value is shared by every instance. The constructor sets it from the bundle, and
     * both the -541 action and a successful activation set it back to false.
     */
    private static boolean manualActivation = false;

    private boolean busy;

    public static boolean isManualActivation() {
        return manualActivation;
    }

    /**
     * Every alert on this screen goes through the DialogManager that ChatController shares.
     */
    private static void showAlert(String title, String message, AlertType type, ProgressListener callback) {
        DialogManager dialogs = ChatController.getDialogs();
        dialogs.showAlert(title, message, type, null);
    }

    private void dismissProgress() {
        DialogManager dialogs = ChatController.getDialogs();
        dialogs.dismiss();
    }

    /**
     * Opens an input-style dialog titled Strings.get(2) with the message s, bound to a
     * ProgressHandler for this screen; it stays open until dismissProgress runs.
     */
    private void showProgress(String s, boolean includeBusyExtras) {
        this.busy = true;
        if (this.busy) {
            DialogManager dialogs = ChatController.getDialogs();
            dialogs.showInput(Strings.get(2), s, 0, new ProgressHandler(this));
        } else {
            MessageUtil.showMessage(Strings.get(202), Strings.get(200));
        }
    }

    /**
     * The packet must not be null. Items are added in display order: the info text, then the code
     * panel (field, name field, OK button), then the text or button for the chosen mode.
     */
    public ActivationCodeScreen(Bundle packet) {
        super(Strings.get(2));
        this.pendingRequestId = 0;

        this.setFocusable(true);
        this.setEnabled(true);
        this.setCyclic(false);
        this.setVisible(true);
        this.setFocusable(true);

        TaskQueue.getInstance().setTitle(Strings.get(2));
        this.setLayout(new BoxLayout(2));
        this.setCommandListener(this);

        // The flag is reset before the bundle is read, so a bundle without the key gives the
        // normal mode even after an earlier manual screen. Both "true" and Boolean.TRUE enable
        // manual mode, because only toString is compared.
        ActivationCodeScreen.manualActivation = false;
        if (packet.get("MANUAL_ACTIVATION") != null) {
            Object val = packet.get("MANUAL_ACTIVATION");
            ActivationCodeScreen.manualActivation = val.toString().equals("true");
        }

        SelectableTextItem info;
        if (ActivationCodeScreen.manualActivation) {
            info = new SelectableTextItem(Strings.get(279));
        } else {
            info = new SelectableTextItem(Strings.get(81));
        }

        info.setBackgroundColor(0x959595);
        info.getMargin().setInsets(15, 5, 10, 10);
        info.getPadding().setInsets(15, 5, 10, 10);
        info.getBackground().setInsets(15, 5, 10, 10);
        addItem(info);

        Panel codePanel = new Panel(new BoxLayout(2));
        Components.add(codePanel);
        Components.register(codePanel);

        this.codeField = new TextBoxBase();
        // The eight-character limit together with the NUMERIC constraint confines the code to at
        // most eight digits.
        this.codeField.setMaxSize(8);
        this.codeField.setLabel(Strings.get(252));
        this.codeField.resetText("");
        this.codeField.setConstraints(TextField.NUMERIC);
        this.codeField.markFocused(true);
        Components.add(codeField);
        codePanel.add(codeField);

        NameField innerEnd = new NameField(this, "");
        innerEnd.setMaxLength(10);
        codePanel.add(innerEnd);

        Button okButtonComp = new Button(okButton);
        Components.register(okButtonComp);
        codePanel.add(okButtonComp);
        Components.setFocus(okButtonComp);

        addItem(codePanel);

        // The resend button (removeAllButton, id -543) is built only in normal mode; manual mode
        // shows an explanatory text in its place.
        if (!ActivationCodeScreen.manualActivation) {
            SelectableTextItem resetInfo = new SelectableTextItem(Strings.get(277));
            resetInfo.setBackgroundColor(0x959595);
            resetInfo.getMargin().setMargins(4);
            resetInfo.getMargin().setInsets(5, 5, 10, 10);
            resetInfo.getPadding().setInsets(5, 5, 10, 10);
            resetInfo.getBackground().setInsets(5, 5, 10, 10);
            addItem(resetInfo);

            this.actionButton = new Button(this.removeAllButton);
            Components.add(actionButton, IconRegistry.smallFont);
            Components.setDefault(actionButton);
            this.actionButton.getMargin().setInsets(5, 5, 25, 25);
            this.actionButton.getPadding().setInsets(5, 5, 25, 25);
            this.actionButton.getBackground().setInsets(5, 5, 25, 25);
            addItem(this.actionButton);
        } else {
            SelectableTextItem manualInfo = new SelectableTextItem(Strings.get(280));
            manualInfo.setBackgroundColor(0x959595);
            manualInfo.getMargin().setMargins(4);
            manualInfo.getMargin().setInsets(5, 5, 10, 10);
            manualInfo.getPadding().setInsets(5, 5, 10, 10);
            manualInfo.getBackground().setInsets(5, 5, 10, 10);
            addItem(manualInfo);
        }

        // The reset command (-541) is offered here as a session command, not as an item on the
        // form.
        Vector commands = new Vector();
        commands.addElement(this.resetButton);
        commands.addElement(this.placeholder);
        AppSession.getSession().setItems(commands);

        this.getStyle().setBackgroundColor(0x2F3940);
    }

    protected final void onResume() {
        super.onResume();
        // Each resume posts a new ClosedHandler for this screen to the TaskQueue.
        TaskQueue.getInstance().post(new ClosedHandler(this));
    }

    @Override
    public final void onAction(ActionEvent event) {
        if (event.getSource() != null) {
            String toastMessage;
            int id = event.getSource().getId();
            // Leaves manual mode in memory and in storage (flag saved as "0" and its store
            // deleted), then goes back along the back stack.
            if (id == -541) {
                ActivationCodeScreen.manualActivation = false;
                AppData.saveManualActive("0");
                AppData.deleteStore("$manualactive$");
                ChatController.getInstance().routeBackStack();
            } else if (id == -540) {
                ActivationCodeScreen screen = this;
                String code = screen.codeField.getText().trim();
                // The code is trimmed first; a blank field shows an INFO alert and sends nothing.
                if (code.trim().length() > 0) {
                    ActivationRequest request = new ActivationRequest(AppData.activationPhone, code, screen);
                    // A fresh id is kept so onSuccess and onRequestError act only on the reply to the
                    // latest submission.
                    screen.pendingRequestId = AppData.nextId();
                    request.setRequestId(screen.pendingRequestId);
                    TaskQueue.getInstance().enqueue(request);
                    // The progress dialog opens after the request is queued, and a reply closes it
                    // through dismissProgress.
                    screen.showProgress(Strings.get(57), true);
                } else {
                    showAlert(Strings.get(175), Strings.get(196), AlertType.INFO, null);
                }
            } else if (id == -543) {
                // Fallback order is lastMessage, then activationPhone, then ownPhone; null or empty moves
                // to the next one.
                toastMessage = AppData.lastMessage;
                if (toastMessage == null || (toastMessage != null && toastMessage.equals(""))) {
                    toastMessage = AppData.activationPhone;
                }
                if (toastMessage == null || (toastMessage != null && toastMessage.equals(""))) {
                    toastMessage = AppData.ownPhone;
                }
                if (toastMessage == null) {
                    toastMessage = "";
                }
                // Whitespace is trimmed only at this point. With lastMessage "" and
                // activationPhone "  ", the second check sees a non-empty value, ownPhone is never
                // tried, and the blank result shows the alert.
                if (toastMessage.trim().equals("")) {
                    showAlert(Strings.get(175), Strings.get(197), AlertType.INFO, null);
                } else {
                    // The confirm text is Strings 53, then the trimmed address, then Strings 54;
                    // CodeResendListener receives the user's choice.
                    ChatController.getDialogs().showOptions(Strings.get(52), Strings.get(53) + toastMessage.trim() + Strings.get(54), Strings.get(273), Strings.get(32), -1, new CodeResendListener(this));
                }
            }
        }
    }

    @Override
    public final void onSuccess(Response response) {
        // Reset replies are not matched against pendingRequestId; any reply closes progress and
        // shows the Strings 278 notice.
        if (response instanceof ResetRequest) {
            dismissProgress();
            showAlert(Strings.get(175), Strings.get(278), AlertType.INFO, null);
        } else if (response instanceof ActivationRequest) {
            // A stale activation reply only closes the progress dialog and changes no stored data.
            if (response.getRequestId() == this.pendingRequestId) {
                ActivationRequest request = (ActivationRequest) response;
                AppData.currentUserId = request.getUserId();
                AppData.lastActiveTime = request.getSequence();

                // messageSequence only moves forward: with 50 stored, a reply of 40 leaves 50 and
                // a reply of 60 stores 60. lastActiveTime above takes the reply value either way.
                if (request.getSequence() > AppData.messageSequence) {
                    AppData.messageSequence = request.getSequence();
                }

                // The check time is stored in whole seconds since the epoch.
                AppData.lastCheckTime = System.currentTimeMillis() / 1000L;
                AppData.userFullName = request.getFullName();
                AppData.setUserTimer(request.getTimer());
                // The server URL is cleared after a successful activation, so a later -543 falls
                // back to ownPhone.
                AppData.ownPhone = AppData.activationPhone;
                AppData.activationPhone = "";
                AppData.isBusy = request.isBusy();
                // saveInfo runs before the token is assigned; the token is written by its own
                // saveToken call just after.
                AppData.saveInfo();
                AppData.token = request.getToken();
                AppData.saveToken();
                AppData.isDirty = true;
                AppData.startupParam = 0;
                AppData.saveStartup();
                MessageSender.clear();
                AppData.saveManualActive("0");
                AppData.deleteStore("$manualactive$");
                AppData.nearbyGenderFilter = -1;
                // The manual-mode flag is cleared in memory here, after the two storage calls
                // above cleared it on disk.
                ActivationCodeScreen.manualActivation = false;
                dismissProgress();
                // Signed in: the session starts as on an activated phone's start (StartupThread).
                SessionManager.resumeSession();
                ChatController.getInstance().requestLogin();

                Bundle packet;
                // The reply's busy flag picks the next screen. Not busy opens the friend list
                // (type 13, mode 117, SHOW_REMOVE_ALL) and stops the sound; busy opens the contact
                // screen (type 1, mode 129) and plays it. Both paths submit cached contact bytes
                // when any are present.
                if (!AppData.isBusy) {
                    packet = new Bundle();
                    packet.setType(13);
                    packet.setMode(117);
                    packet.put("SHOW_REMOVE_ALL", Boolean.TRUE);
                    ChatController.getInstance().showFriendList3(packet);
                    SoundPlayer.stop();
                    if (ContactCache.getInstance().hasCachedBytes()) {
                        ChatController dialogs = ChatController.getInstance();
                        dialogs.submitContacts(ContactCache.getInstance().getCachedBytes());
                    }
                } else {
                    packet = new Bundle();
                    packet.setType(1);
                    packet.setMode(129);
                    ChatController.getInstance().showContactScreen(packet);
                    SoundPlayer.play();
                    if (ContactCache.getInstance().hasCachedBytes()) {
                        ChatController dialogs = ChatController.getInstance();
                        dialogs.submitContacts(ContactCache.getInstance().getCachedBytes());
                    }
                }
            } else {
                dismissProgress();
            }
        }
    }

    /**
     * Takes no action for any response.
     */
    @Override
    public final void onFailure(Response response) {
    }

    @Override
    public final void onRequestError(Response response) {
        if (response instanceof ActivationRequest) {
            // Progress closes for every activation error reply, but only the reply to the latest
            // submission produces an alert.
            dismissProgress();
            if (response.getRequestId() == this.pendingRequestId) {
                String errorMsg;
                int code = response.getErrorCode();
                // Code -606 and any unlisted code share Strings 36. The alert appends the
                // formatted code, so 2002 shows Strings 129 followed by formatErrorCode(2002).
                if (code == -606) {
                    errorMsg = Strings.get(36);
                } else if (code == 2001) {
                    errorMsg = Strings.get(130);
                } else if (code == 2002) {
                    errorMsg = Strings.get(129);
                } else if (code == 2009) {
                    errorMsg = Strings.get(86);
                } else if (code == 2008) {
                    errorMsg = Strings.get(87);
                } else if (code == 2004) {
                    errorMsg = Strings.get(95);
                } else {
                    errorMsg = Strings.get(36);
                }
                showAlert(Strings.get(84), errorMsg + StringUtil.formatErrorCode(response.getErrorCode()), AlertType.ERROR, null);
            }
        } else if (response instanceof ResetRequest) {
            // Reset errors have no id check, and their mapping differs from the activation table:
            // 2005, 2011 and 2012 have their own texts here.
            String errorMsg;
            int code = response.getErrorCode();
            if (code == -606) {
                errorMsg = Strings.get(36);
            } else if (code == 2001) {
                errorMsg = Strings.get(130);
            } else if (code == 2005) {
                errorMsg = Strings.get(237);
            } else if (code == 2011) {
                errorMsg = Strings.get(93);
            } else if (code == 2012) {
                errorMsg = Strings.get(88);
            } else if (code == 2019) {
                // Only 2019 uses title Strings 175 instead of 84, and it returns early so the
                // shared alert below is not shown as well.
                String customMsg = Strings.get(282);
                dismissProgress();
                showAlert(Strings.get(175), customMsg + StringUtil.formatErrorCode(response.getErrorCode()), AlertType.ERROR, null);
                return;
            } else {
                errorMsg = Strings.get(36);
            }
            dismissProgress();
            showAlert(Strings.get(84), errorMsg + StringUtil.formatErrorCode(response.getErrorCode()), AlertType.ERROR, null);
        }
    }

    @Override
    public final DataStore getDisplay() {
        return AppSession.getSession();
    }

    /**
     * Setting the id to 0 makes every later activation reply count as stale. The second argument
     * is ignored, and the method always returns 0.
     */
    static int resetRequest(ActivationCodeScreen screen, int unused) {
        screen.pendingRequestId = 0;
        return 0;
    }

    /**
     * Lets other classes close this screen's progress dialog without access to its private method.
     */
    static void hideProgress(ActivationCodeScreen screen) {
        screen.dismissProgress();
    }

    /**
     * Sends a ResetRequest to the address the confirm dialog showed (lastMessage, then activationPhone,
     * then ownPhone) and shows progress until onSuccess or onRequestError answers.
     */
    static void submitCode(ActivationCodeScreen screen) {
        // The address follows the same order as the -543 branch of onAction: lastMessage, then
        // activationPhone, then ownPhone, with null ending as "".
        String url = AppData.lastMessage;
        if (url == null || url.equals("")) {
            url = AppData.activationPhone;
        }
        if (url == null || url.equals("")) {
            url = AppData.ownPhone;
        }
        if (url == null) {
            url = "";
        }
        url = url.trim();
        ResetRequest request = new ResetRequest(url, screen);
        TaskQueue.getInstance().enqueue(request);
        // Progress opens after the ResetRequest is queued and is closed by onSuccess or
        // onRequestError.
        screen.showProgress(Strings.get(203), true);
    }
}
