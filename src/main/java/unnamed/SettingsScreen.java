/*
 * Shows seven on/off privacy options in two titled groups and keeps them in step with the server
 * and with flags cached in AppData. When shown while AppData.pendingLogin is false, it opens a
 * waiting dialog and enqueues a PrivacyRequest. That reply fills the seven AppData flags, sets
 * pendingLogin and checks the labels. Each toggle method sends a PrivacyUpdateRequest for one
 * option, and onSuccess applies the value echoed back. Every request stamps pendingRequestId, and
 * a success reply carrying another id is dropped.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class SettingsScreen
        extends BaseForm
        implements CommandListener2,
        ResponseHandler {
    private UnderlinedLabel option1;
    private UnderlinedLabel option2;
    private UnderlinedLabel option3;
    private UnderlinedLabel option4;
    private UnderlinedLabel option5;
    private UnderlinedLabel option6;
    private UnderlinedLabel option7;
    /**
     * One CommandHandler built around this screen, which styleOption gives to every option label.
     */
    private CommandListener2 listener = new CommandHandler(this);
    /**
     * Package-visible flag that onSuccess resets to false after an update is applied.
     */
    boolean busy = false;
    /**
     * Back command with id -104; handleEvent matches it by that id or by its text.
     */
    private AppException exitCommand = new AppException(Strings.getString(26), -104);
    /**
     * Second command, with id -109 and no text; handleEvent takes no action for it.
     */
    private AppException menuCommand = new AppException("", -109);
    /**
     * Id of the newest request, -1 before any is sent. Each load or toggle overwrites it, so a
     * reply to an earlier request still in flight fails the match in onSuccess and is ignored.
     */
    int pendingRequestId = -1;

    protected final void onShow() {
        super.onShow();
        // onSuccess sets pendingLogin after a load, so later shows reuse the cached flags and send
        // no new request.
        if (!AppData.pendingLogin) {
            // This dialog is dismissed when the load reply or its error arrives.
            ChatController.getDialogs().showInput(Strings.getString(175), Strings.getString(203), 0, new MenuCloseListener(this));
            PrivacyRequest privacyRequest = new PrivacyRequest(this);
            // The id is stored before enqueuing so that the reply can be matched in onSuccess.
            this.pendingRequestId = AppData.nextId();
            privacyRequest.setRequestId(this.pendingRequestId);
            ApiRequestQueue.getInstance().enqueue(privacyRequest);
        } else {
            this.option1.setChecked(AppData.pendingSync);
            this.option2.setChecked(AppData.pendingUpload);
            this.option3.setChecked(AppData.pendingDownload);
            this.option4.setChecked(AppData.pendingDelete);
            this.option5.setChecked(AppData.pendingNotify);
            this.option6.setChecked(AppData.pendingMatch);
            this.option7.setChecked(AppData.pendingScan);
        }
    }

    /**
     * Sets the title on the form and on TaskQueue and installs the back and menu commands. All
     * content goes in one vertical BoxLayout panel in the centre of a BorderLayout: a header,
     * options 1 to 5, a second header, then options 6 and 7.
     */
    public SettingsScreen() {
        super(Strings.getString(321));
        TaskQueue.getInstance().setTitle(Strings.getString(321));
        Vector vector = new Vector();
        vector.addElement(this.exitCommand);
        vector.addElement(this.menuCommand);
        AppSession.getDisplay().setCommands(vector);
        this.setLayout(new BorderLayout());
        this.setScrollable(false);
        Panel p = new Panel(new BoxLayout(2));
        p.setOpaque(true);
        p.setEnabled(true);
        p.setScrollbarVisible(false);
        this.option1 = new UnderlinedLabel(Strings.getString(154));
        this.option2 = new UnderlinedLabel(Strings.getString(322));
        this.option3 = new UnderlinedLabel(Strings.getString(323));
        this.option4 = new UnderlinedLabel(Strings.getString(324));
        this.option5 = new UnderlinedLabel(Strings.getString(325));
        this.option6 = new UnderlinedLabel(Strings.getString(326));
        this.option7 = new UnderlinedLabel(Strings.getString(327));
        p.add(Components.createHeader(new StringBuffer().append("  ").append(Strings.getString(328)).toString()));
        this.styleOption(this.option1);
        p.add(this.option1);
        this.styleOption(this.option2);
        p.add(this.option2);
        this.styleOption(this.option3);
        p.add(this.option3);
        this.styleOption(this.option4);
        p.add(this.option4);
        this.styleOption(this.option5);
        p.add(this.option5);
        // Option 5 ends the first group, so its underline is hidden before the second header.
        this.option5.hideUnderline();
        p.add(Components.createHeader(new StringBuffer().append("  ").append(Strings.getString(329)).toString()));
        this.styleOption(this.option6);
        p.add(this.option6);
        this.styleOption(this.option7);
        p.add(this.option7);
        this.add("Center", p);
        this.setCommandListener(this);
        this.getStyle().setBackground(3094848);
    }

    /**
     * Gives a label the title font in all three states and white text. Normal and focused states
     * get a transparent background; the selected state is opaque with a border colour. It also
     * sets zero padding and a height of 40, and routes events to the shared handler. A null label
     * is skipped.
     */
    private void styleOption(UnderlinedLabel label) {
        if (label != null) {
            label.getNormalStyle().setFont(IconRegistry.titleFont);
            label.getFocusedStyle().setFont(IconRegistry.titleFont);
            label.getSelectedStyle().setFont(IconRegistry.titleFont);
            label.getNormalStyle().setAlpha(0);
            label.getFocusedStyle().setAlpha(0);
            label.getSelectedStyle().setAlpha(255);
            label.getNormalStyle().setColor(16777215);
            label.getFocusedStyle().setColor(16777215);
            label.getSelectedStyle().setColor(16777215);
            label.getSelectedStyle().setBorderColor(7372177);
            label.setHandler(this.listener);
            label.setHeight(40);
            label.getFocusedStyle().setPadding(0, 0, 0, 0);
            label.getSelectedStyle().setPadding(0, 0, 0, 0);
            label.getNormalStyle().setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Sends option 1's state: 1 when the label is checked, otherwise 2. AppData is not changed
     * here; onSuccess sets pendingSync only once the server accepts, and there 2 becomes false.
     * dismiss in onSuccess or onRequestError closes the message shown first.
     */
    final void toggleOption1() {
        int n = 2;
        MessageUtil.showMessage(Strings.getString(202), Strings.getString(200));
        if (this.option1.isChecked()) {
            n = 1;
        }
        PrivacyUpdateRequest updateRequest = new PrivacyUpdateRequest(1, n, this);
        this.pendingRequestId = AppData.nextId();
        updateRequest.setRequestId(this.pendingRequestId);
        ApiRequestQueue.getInstance().enqueue(updateRequest);
    }

    /**
     * Same as toggleOption1, for option 2 and pendingUpload.
     */
    final void toggleOption2() {
        int n = 2;
        MessageUtil.showMessage(Strings.getString(202), Strings.getString(200));
        if (this.option2.isChecked()) {
            n = 1;
        }
        PrivacyUpdateRequest updateRequest = new PrivacyUpdateRequest(2, n, this);
        this.pendingRequestId = AppData.nextId();
        updateRequest.setRequestId(this.pendingRequestId);
        ApiRequestQueue.getInstance().enqueue(updateRequest);
    }

    /**
     * Same as toggleOption1, for option 3 and pendingDownload.
     */
    final void toggleOption3() {
        int n = 2;
        MessageUtil.showMessage(Strings.getString(202), Strings.getString(200));
        if (this.option3.isChecked()) {
            n = 1;
        }
        PrivacyUpdateRequest updateRequest = new PrivacyUpdateRequest(3, n, this);
        this.pendingRequestId = AppData.nextId();
        updateRequest.setRequestId(this.pendingRequestId);
        ApiRequestQueue.getInstance().enqueue(updateRequest);
    }

    /**
     * Same as toggleOption1, for option 4 and pendingDelete.
     */
    final void toggleOption4() {
        int n = 2;
        MessageUtil.showMessage(Strings.getString(202), Strings.getString(200));
        if (this.option4.isChecked()) {
            n = 1;
        }
        PrivacyUpdateRequest updateRequest = new PrivacyUpdateRequest(4, n, this);
        this.pendingRequestId = AppData.nextId();
        updateRequest.setRequestId(this.pendingRequestId);
        ApiRequestQueue.getInstance().enqueue(updateRequest);
    }

    /**
     * Same as toggleOption1, for option 5 and pendingNotify.
     */
    final void toggleOption5() {
        int n = 2;
        MessageUtil.showMessage(Strings.getString(202), Strings.getString(200));
        if (this.option5.isChecked()) {
            n = 1;
        }
        PrivacyUpdateRequest updateRequest = new PrivacyUpdateRequest(5, n, this);
        this.pendingRequestId = AppData.nextId();
        updateRequest.setRequestId(this.pendingRequestId);
        ApiRequestQueue.getInstance().enqueue(updateRequest);
    }

    /**
     * Like the others, except that the off value sent is 0 instead of 2. onSuccess treats any
     * value other than 1 as off, so both forms end up false.
     */
    final void toggleOption6() {
        int n = 0;
        MessageUtil.showMessage(Strings.getString(202), Strings.getString(200));
        if (this.option6.isChecked()) {
            n = 1;
        }
        PrivacyUpdateRequest updateRequest = new PrivacyUpdateRequest(6, n, this);
        this.pendingRequestId = AppData.nextId();
        updateRequest.setRequestId(this.pendingRequestId);
        ApiRequestQueue.getInstance().enqueue(updateRequest);
    }

    /**
     * Same as toggleOption6, for option 7 and pendingScan.
     */
    final void toggleOption7() {
        int n = 0;
        MessageUtil.showMessage(Strings.getString(202), Strings.getString(200));
        if (this.option7.isChecked()) {
            n = 1;
        }
        PrivacyUpdateRequest updateRequest = new PrivacyUpdateRequest(7, n, this);
        this.pendingRequestId = AppData.nextId();
        updateRequest.setRequestId(this.pendingRequestId);
        ApiRequestQueue.getInstance().enqueue(updateRequest);
    }

    @Override
    public final void handleEvent(Event event) {
        // Only the back command is acted on, and a null command is ignored. Comparing the text as
        // well also catches a command with the same label but another id.
        if (event.getCommand() != null && (event.getCommand().getId() == -104 || event.getCommand().getText().equals(this.exitCommand.getText()))) {
            ChatController.getInstance().routeBackStack();
        }
    }

    public final DataStore getDisplay() {
        return AppSession.getDisplay();
    }

    public final void onSuccess(Response response) {
        // A load reply is applied only when its id matches pendingRequestId; update replies below
        // use the same check.
        if (response instanceof PrivacyRequest) {
            if (response.getRequestId() == this.pendingRequestId) {
                PrivacyRequest privacyRequest = (PrivacyRequest) response;
                MidletApp privacy = privacyRequest.getPrivacy();
                // Walks every key in the returned map. Keys 1 to 7 set the matching AppData flag,
                // true only for value 1, so 0 and 2 both read as off. Other keys are ignored, and
                // options missing from the reply keep their cached values.
                HashEnumerator keys = privacy.keys();
                while (keys.hasMoreElements()) {
                    int option = (int) keys.nextKey();
                    int value = (int) privacy.get(option);
                    switch (option) {
                        case 1: {
                            if (value == 1) {
                                AppData.pendingSync = true;
                                break;
                            }
                            AppData.pendingSync = false;
                            break;
                        }
                        case 2: {
                            if (value == 1) {
                                AppData.pendingUpload = true;
                                break;
                            }
                            AppData.pendingUpload = false;
                            break;
                        }
                        case 3: {
                            if (value == 1) {
                                AppData.pendingDownload = true;
                                break;
                            }
                            AppData.pendingDownload = false;
                            break;
                        }
                        case 4: {
                            if (value == 1) {
                                AppData.pendingDelete = true;
                                break;
                            }
                            AppData.pendingDelete = false;
                            break;
                        }
                        case 5: {
                            if (value == 1) {
                                AppData.pendingNotify = true;
                                break;
                            }
                            AppData.pendingNotify = false;
                            break;
                        }
                        case 6: {
                            if (value == 1) {
                                AppData.pendingMatch = true;
                                break;
                            }
                            AppData.pendingMatch = false;
                            break;
                        }
                        case 7: {
                            if (value == 1) {
                                AppData.pendingScan = true;
                                break;
                            }
                            AppData.pendingScan = false;
                            break;
                        }
                    }
                }
                // Marks the settings as loaded so onShow stops requesting them, then copies all
                // seven flags onto the labels and closes the waiting dialog.
                AppData.pendingLogin = true;
                this.option1.setChecked(AppData.pendingSync);
                this.option2.setChecked(AppData.pendingUpload);
                this.option3.setChecked(AppData.pendingDownload);
                this.option4.setChecked(AppData.pendingDelete);
                this.option5.setChecked(AppData.pendingNotify);
                this.option6.setChecked(AppData.pendingMatch);
                this.option7.setChecked(AppData.pendingScan);
                ChatController.getDialogs().dismiss();
            }
        } else if (response instanceof PrivacyUpdateRequest && response.getRequestId() == this.pendingRequestId) {
            // The update request carries its own option id and value, so the reply is applied from
            // those. For example, an update (3, 2) sets pendingDownload to false and unchecks
            // option 3.
            ChatController.getDialogs().dismiss();
            PrivacyUpdateRequest updateRequest = (PrivacyUpdateRequest) response;
            int option = updateRequest.getPrivacyId();
            int value = updateRequest.getPrivacyType();
            switch (option) {
                case 1: {
                    AppData.pendingSync = value == 1;
                    this.option1.setChecked(AppData.pendingSync);
                    break;
                }
                case 2: {
                    AppData.pendingUpload = value == 1;
                    this.option2.setChecked(AppData.pendingUpload);
                    break;
                }
                case 3: {
                    AppData.pendingDownload = value == 1;
                    this.option3.setChecked(AppData.pendingDownload);
                    break;
                }
                case 4: {
                    AppData.pendingDelete = value == 1;
                    this.option4.setChecked(AppData.pendingDelete);
                    break;
                }
                case 5: {
                    AppData.pendingNotify = value == 1;
                    this.option5.setChecked(AppData.pendingNotify);
                    break;
                }
                case 6: {
                    AppData.pendingMatch = value == 1;
                    this.option6.setChecked(AppData.pendingMatch);
                    break;
                }
                case 7: {
                    AppData.pendingScan = value == 1;
                    this.option7.setChecked(AppData.pendingScan);
                    break;
                }
            }
            this.busy = false;
            // Confirms the change with an info alert holding a fixed success message.
            ChatController.getDialogs().showAlert(Strings.getString(175), "Thay đổi cài đặt thành công.", AlertType.INFO, null);
        }
    }

    /**
     * Error alerts are raised from onRequestError; nothing happens here.
     */
    public final void onFailure(Response response) {
    }

    /**
     * Sets one label back to its cached AppData flag, so a label can again show the last confirmed
     * value; numbers outside 1 to 7 do nothing.
     */
    final void refreshOption(int n) {
        switch (n) {
            case 1: {
                this.option1.setChecked(AppData.pendingSync);
                break;
            }
            case 2: {
                this.option2.setChecked(AppData.pendingUpload);
                break;
            }
            case 3: {
                this.option3.setChecked(AppData.pendingDownload);
                break;
            }
            case 4: {
                this.option4.setChecked(AppData.pendingDelete);
                break;
            }
            case 5: {
                this.option5.setChecked(AppData.pendingNotify);
                break;
            }
            case 6: {
                this.option6.setChecked(AppData.pendingMatch);
                break;
            }
            case 7: {
                this.option7.setChecked(AppData.pendingScan);
                break;
            }
        }
    }

    @Override
    public final void onRequestError(Response response) {
        // Unlike onSuccess, errors are not matched against pendingRequestId. Both kinds dismiss
        // the waiting dialog and show text 36 followed by the formatted error code.
        if (response instanceof PrivacyUpdateRequest) {
            ChatController.getDialogs().dismiss();
            response.getErrorCode();
            String text = Strings.getString(36);
            String message = new StringBuffer().append(text).append(StringUtil.formatErrorCode(response.getErrorCode())).toString();
            // The alert listener is given the failed request, so it can tell which option was
            // being changed.
            ChatController.getDialogs().showAlert(Strings.getString(84), message, AlertType.INFO, new UpdateErrorListener(this, response));
        } else if (response instanceof PrivacyRequest) {
            response.getErrorCode();
            String text = Strings.getString(36);
            String message = new StringBuffer().append(text).append(StringUtil.formatErrorCode(response.getErrorCode())).toString();
            ChatController.getDialogs().dismiss();
            // A failed load alerts with a SettingsListener, which leaves the screen through
            // routeBackStack once the alert finishes.
            ChatController.getDialogs().showAlert(Strings.getString(84), message, AlertType.INFO, new SettingsListener(this));
        }
    }

    /**
     * Package-level read access to the private option labels, for classes that are given this
     * screen.
     */
    static UnderlinedLabel getOption1(SettingsScreen screen) {
        return screen.option1;
    }

    static UnderlinedLabel getOption2(SettingsScreen screen) {
        return screen.option2;
    }

    static UnderlinedLabel getOption3(SettingsScreen screen) {
        return screen.option3;
    }

    static UnderlinedLabel getOption4(SettingsScreen screen) {
        return screen.option4;
    }

    static UnderlinedLabel getOption5(SettingsScreen screen) {
        return screen.option5;
    }

    static UnderlinedLabel getOption6(SettingsScreen screen) {
        return screen.option6;
    }

    static UnderlinedLabel getOption7(SettingsScreen screen) {
        return screen.option7;
    }
}
