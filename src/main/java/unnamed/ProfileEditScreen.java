/*
 * Builds and runs a profile form with an avatar, name, gender radio pair and date of birth in one
 * of two modes. Mode 130 is the default when no launch bundle is given; any other mode comes from
 * the bundle and changes the title, the soft commands and what follows a save. Submitting checks
 * the date and name, shows a wait dialog and queues an UpdateAccountRequest with this screen as
 * its handler. onSuccess and onRequestError write results into AppData and report through
 * handleSaveResult. A ProfileRequest result is applied only when its request id equals pendingId,
 * which is set from outside through setPendingId. Static accessors let helper listeners and tasks
 * in the package read and change the form's private state.
 */
package unnamed;

import com.nokia.mid.ui.PopupList;
import com.nokia.mid.ui.PopupListItem;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class ProfileEditScreen extends BaseForm
        implements ProgressListener, CommandListener2, ResponseHandler {

    /**
     * Command ids for help and exit; handleEvent matches these, the back id -150 and the submit id
     * 78, and falls back to comparing labels.
     */
    private static int helpId = -114;
    private static int exitId = -115;

    private TextBoxBase nameField = null;
    private TextBoxBase emailField = null;
    private DateForm dobField;
    private PhotoChoicePopup avatarView = null;

    private LabelledRadioButton maleRadio;
    private LabelledRadioButton femaleRadio;
    private CommandButton backCommand = new CommandButton(Strings.get(26), -150);
    private CommandButton exitCommand = new CommandButton(Strings.get(43), exitId);
    private CommandButton submitCommand = new CommandButton(Strings.get(226), 78);
    private CommandButton helpCommand = new CommandButton("Hướng dẫn", helpId);

    /**
     * Empty-label command used as a filler in the command list outside mode 130.
     */
    private CommandButton blankCommand = new CommandButton("");

    private String imagePath;
    /**
     * Set true at the end of the constructor and cleared through clearFormReady.
     */
    private boolean formReady = false;
    private String errorMessage = null;
    /**
     * 130 selects the first mode; the constructor replaces it with the launch bundle's mode when a
     * bundle is given.
     */
    private int profileMode = 130;
    PopupList photoMenu;
    PopupListItem viewPhotoItem = new PopupListItem(Strings.get(120));
    PopupListItem changePhotoItem = new PopupListItem(Strings.get(121));
    private Bundle launchArgs;
    /**
     * Stays -1 until setPendingId stores the id of a ProfileRequest; onSuccess ignores profiles
     * whose request id differs.
     */
    private int pendingId = -1;
    private Bitmap defaultAvatar = null;
    private CommandListener2 selectionListener = new ProfileLoadListener(this);
    /**
     * Set once setupCommands has run; from then on refreshCommands only dismisses dialogs and
     * leaves the command list alone.
     */
    private boolean submitted = false;

    /**
     * Gives a radio button the title font in all three states, with a transparent background
     * except when pressed, where it is fully opaque with its own background color.
     */
    private static void applyTheme(Button button) {
        button.getStyle().setFont(IconRegistry.titleFont);
        button.getSelectedStyle().setFont(IconRegistry.titleFont);
        button.getPressedStyle().setFont(IconRegistry.titleFont);
        button.getStyle().setBgTransparency(0);
        button.getSelectedStyle().setBgTransparency(0);
        button.getPressedStyle().setBgTransparency(255);
        button.getStyle().setFgColor(16777215);
        button.getSelectedStyle().setFgColor(16777215);
        button.getPressedStyle().setFgColor(16777215);
        button.getPressedStyle().setBgColor(7372177);
    }


    /**
     * A null avatar shows defaultAvatar instead; uploadImage passes null here to reset the picture
     * while a new one loads.
     */
    public final void setAvatar(Bitmap avatar) {
        if (avatar == null) {
            avatarView.onImageChosen(defaultAvatar);
            return;
        }
        avatarView.onImageChosen(avatar);
    }

    protected final void onStart() {
        super.onStart();
        TaskQueue.getInstance().post(new ProfileRepaintTask(this));
    }


    public final void onProgress(int progress) {
    }

    /**
     * As the ProgressListener set on the GuideForm in fetchData, completion rebuilds the title and
     * commands through setupCommands.
     */
    public final void onFinish(int status) {
        setupCommands();
    }

    public final void setNameText(String name) {
        if (nameField != null) {
            nameField.setText(name);
        }
    }

    public final void setDobText(String dob) {
        if (dobField != null) {
            dobField.setDate(dob);
        }
    }

    /**
     * Keeps the pair exclusive and does nothing before both radios exist.
     */
    public final void setGenderSelected(boolean male) {
        if (maleRadio == null || femaleRadio == null) {
            return;
        }
        if (male) {
            maleRadio.setSelected(true);
            femaleRadio.setSelected(false);
        } else {
            maleRadio.setSelected(false);
            femaleRadio.setSelected(true);
        }
    }

    /**
     * Any exception or OutOfMemoryError while reading string 311 yields null, and fetchData then
     * does nothing.
     */
    private static String loadServerUrl() {
        try {
            return Strings.get(311);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Creates a GuideForm for the server URL with this screen as its listener; a null URL skips
     * it.
     */
    public final void fetchData() {
        String serverUrl = loadServerUrl();
        if (serverUrl != null) {
            GuideForm guide = new GuideForm(serverUrl);
            guide.setListener((ProgressListener) this);
            guide.applyPadding();
        }
    }


    /**
     * Runs a SplashTask for this screen on a new thread, so the caller does not wait for it.
     */
    final void startBackgroundTask() {
        Thread thread = new Thread(new SplashTask(this));
        thread.start();
    }

    /**
     * The session's commands are cleared first and installed later by setupCommands or
     * refreshCommands. A null launch bundle keeps mode 130.
     */
    public ProfileEditScreen(Bundle launchArgs) {
        this.launchArgs = launchArgs;
        AppSession.getInstance().clearCommands();
        if (launchArgs != null) {
            this.profileMode = launchArgs.getMode();
        }
        if (this.profileMode == 130) {
            TaskQueue.getInstance().setTitle(Strings.get(77));
            setTitle(Strings.get(77));
        } else {
            TaskQueue.getInstance().setTitle(Strings.get(6));
            setTitle(Strings.get(6));
        }
        setCyclicFocus(false);
        setLayout(new BoxLayout(2));
        setScrollable(true);
        setScrollableY(true);
        setScrollableX(false);
        setSmoothScrolling(true);
        // Icon 114 is kept as defaultAvatar and shown whenever no avatar image is available.
        this.defaultAvatar = IconRegistry.loadIcon("114");
        Panel picContainer = new Panel(new FlowLayout(4));
        picContainer.getStyle().setPadding(2, 0, 5, 5);
        this.avatarView = new PhotoChoicePopup(this);
        picContainer.addComponent(this.avatarView);
        // The photo menu offers view and change items and reports choices to the avatar view,
        // which is its listener.
        this.photoMenu = new PopupList(Strings.get(25), 1);
        this.photoMenu.appendItem(this.viewPhotoItem);
        this.photoMenu.appendItem(this.changePhotoItem);
        this.photoMenu.setListener(this.avatarView);
        Panel container = new Panel(new BoxLayout(2));
        container.getStyle().setPadding(2, 0, 5, 5);
        TextItem nameLabel = new TextItem("Họ Tên:");
        nameLabel.getStyle().setFont(IconRegistry.titleFont);
        nameLabel.getStyle().setFgColor(16777215);
        nameLabel.getStyle().setPadding(2, 2, 5, 5);

        this.nameField = new TextBoxBase();
        this.nameField.setHint("Nhập họ tên");
        this.nameField.getStyle().setPadding(0, 10, 5, 5);
        this.nameField.getSelectedStyle().setPadding(0, 10, 5, 5);
        this.nameField.getPressedStyle().setPadding(0, 10, 5, 5);
        // Names are limited to 40 characters at input.
        this.nameField.setMaxLength(40);

        TextItem emailLabel = new TextItem("Email :");
        emailLabel.getStyle().setFont(IconRegistry.titleFont);
        emailLabel.getStyle().setFgColor(16777215);

        this.emailField = new TextBoxBase();
        this.emailField.setHint("Nhập email");
        // Email starts from AppData.email; onSuccess writes the field back to it after a save.
        this.emailField.setText(AppData.email);

        Widget emailInput = this.emailField;

        if (emailInput != null) {
            emailInput.getStyle().setPadding(2, 5, 5, 5);
            emailInput.getSelectedStyle().setPadding(2, 5, 5, 5);
            emailInput.getPressedStyle().setPadding(2, 5, 5, 5);
        }
        // These padding values are set after the ones above on the same field, so they are the
        // ones that remain.
        this.emailField.getStyle().setPadding(5, 15, 5, 5);
        this.emailField.getSelectedStyle().setPadding(5, 15, 5, 5);
        this.emailField.getPressedStyle().setPadding(5, 15, 5, 5);

        TextItem genderLabel = new TextItem("Giới tính :");
        genderLabel.getStyle().setFgColor(16777215);
        genderLabel.getStyle().setFont(IconRegistry.titleFont);
        genderLabel.getStyle().setPadding(2, 0, 5, 5);

        this.maleRadio = new LabelledRadioButton("Nam");
        this.maleRadio.setListener(this);
        this.femaleRadio = new LabelledRadioButton("Nữ");
        this.femaleRadio.setListener(this);
        this.maleRadio.getStyle().setPadding(2, 2, 5, 5);
        this.maleRadio.getSelectedStyle().setPadding(2, 2, 5, 5);
        this.maleRadio.getPressedStyle().setPadding(2, 2, 5, 5);
        this.femaleRadio.getStyle().setPadding(2, 2, 5, 5);
        this.femaleRadio.getSelectedStyle().setPadding(2, 2, 5, 5);
        this.femaleRadio.getPressedStyle().setPadding(2, 2, 5, 5);


        applyTheme(this.maleRadio);
        applyTheme(this.femaleRadio);

        TextItem dobLabel = new TextItem("Ngày sinh :");
        dobLabel.getStyle().setFgColor(16777215);
        dobLabel.getStyle().setFont(IconRegistry.titleFont);

        this.dobField = new DateForm();

        container.addComponent(nameLabel);
        container.addComponent(this.nameField);
        container.addComponent(genderLabel);

        Panel genderRow = new Panel(new GridLayout(1, 2));
        genderRow.getStyle().setPadding(1, 1, 5, 5);
        genderRow.addComponent(this.maleRadio);
        genderRow.addComponent(this.femaleRadio);

        container.addComponent(genderRow);
        container.addComponent(dobLabel);
        container.addComponent(this.dobField);
        this.addComponent(picContainer);
        this.addComponent(container);

        // Male is the initial selection; a loaded profile may switch it through setGenderSelected.
        this.maleRadio.setSelected(true);
        this.formReady = true;
        // selectionListener is a ProfileLoadListener bound to this screen.
        this.setSelectionListener(this.selectionListener);
        this.getStyle().setBgColor(3094848);
    }

    /**
     * Replaces the session's commands with help, then back in mode 130 or exit and the blank
     * filler otherwise, then submit. It also resets the title for the mode and makes this screen
     * the command listener. Setting submitted stops later refreshCommands calls from replacing
     * this list.
     */
    public final void setupCommands() {
        Vector commands;
        AppSession.getInstance().clearCommands();
        commands = new Vector();
        commands.addElement(this.helpCommand);
        if (this.profileMode == 130) {
            TaskQueue.getInstance().setTitle(Strings.get(77));
            setTitle(Strings.get(77));
            commands.addElement(this.backCommand);
        } else {
            TaskQueue.getInstance().setTitle(Strings.get(6));
            setTitle(Strings.get(6));
            commands.addElement(this.exitCommand);
            commands.addElement(this.blankCommand);
        }
        commands.addElement(this.submitCommand);
        AppSession.getInstance().setCommands(commands);

        submitted = true; this.setCommandListener(this);
    }

    private static void showErrorAlert(String message) {
        ChatController.getDialogs().showAlert(Strings.get(84), message, AlertType.ERROR, null);
    }

    private static void showInfoAlert(String message) {
        ChatController.getDialogs().showAlert(Strings.get(175), message, AlertType.INFO, null);
    }

    private void showProgressAlert(String s) {
        ChatController.getDialogs().showInput(Strings.get(202), s, 1, new ProfileWaitListener(this));
    }

    /**
     * Always dismisses the current dialog. Only before setupCommands has run does it install a
     * command list of help, back or blank, and submit; unlike setupCommands this list has no exit
     * command.
     */
    private void refreshCommands() {
        Vector commands;
        ChatController.getDialogs().dismiss();
        if (!submitted) {
            commands = new Vector();
            commands.addElement(this.helpCommand);
            if (this.profileMode == 130) {
                commands.addElement(this.backCommand);
            } else {
                commands.addElement(this.blankCommand);
            }
            commands.addElement(this.submitCommand);
            AppSession.getInstance().setCommands(commands);

            this.setCommandListener(this);
        }
    }

    /**
     * Null or empty buffers count as no content.
     */
    private static boolean hasContent(StringBuffer b) {
        return b != null && b.length() > 0;
    }

    /**
     * Reads errorMessage, which is null after onSuccess and set by onRequestError. In mode 130
     * only an alert is shown. In the other mode a successful save also clears profileLoaded and
     * opens the friend list as screen 13 with mode 117 and SHOW_REMOVE_ALL false.
     */
    private void handleSaveResult() {
        refreshCommands();
        if (this.profileMode == 130) {
            if (this.errorMessage == null) {
                showInfoAlert("Cập nhật thông tin hoàn tất");
            } else {
                showErrorAlert(errorMessage);
            }
        } else {
            if (this.errorMessage == null) {
                showInfoAlert("Cập nhật thông tin hoàn tất");
                AppData.profileLoaded = false;
                Bundle bundle = new Bundle();
                bundle.setScreenId(13);
                bundle.setMode(117);
                bundle.put("SHOW_REMOVE_ALL", Boolean.FALSE);
                ChatController.getInstance().showFriendList3(bundle);
            } else {
                showErrorAlert(errorMessage);
            }
        }
    }

    /**
     * Formats a byte as two lowercase hex digits, and the masks keep negative bytes in range. For
     * (byte)0xC3, b >> 4 is -4 and -4 & 15 is 12, giving 'c'; b & 15 is 3, so the result is "c3".
     */
    private static String toHex(byte b) {
        char[] hexDigits = new char[] {
        	'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        char[] hex = new char[2];
        hex[0] = hexDigits[b >> 4 & 15];
        hex[1] = hexDigits[b & 15];
        return new String(hex);
    }

    /**
     * Radio clicks keep the pair exclusive. A command is recognised by id or, failing that, by
     * label. Submit checks the form and sends the update, and back clears commands and returns
     * through the back stack. Help clears commands, runs fetchData and rebuilds the commands, and
     * exit opens the leave-room dialog; any other command is ignored.
     */
    public final void handleEvent(Event event) {
        int commandId;
        if (event.getSource() != null && event.getSource() == this.maleRadio) {
            this.maleRadio.setSelected(true);
            this.femaleRadio.setSelected(false);
        } else if (event.getSource() != null && event.getSource() == this.femaleRadio) {
            this.maleRadio.setSelected(false);
            this.femaleRadio.setSelected(true);
        }
        if (event.getCommand() != null) {
            if ((commandId = event.getCommand().getId()) == 78
                    || event.getCommand().getLabel().equals(this.submitCommand.getLabel())) {
                String name = this.nameField.getText();
                String dob = this.dobField.getDateString();
                // An empty date stops submission with info string 90 before the name is checked.
                if (dob.equals("")) {
                    showInfoAlert(Strings.get(90));
                    return;
                }
                // Gender code 0 is male and 1 female, the same coding onSuccess stores in
                // AppData.userGenderCode.
                int gender = this.maleRadio.isSelected() ? 0 : 1;
                String nameCopy = name;
                boolean nameValid = true;
                if (nameCopy == null || nameCopy.trim().equals("")) {
                    showErrorAlert("Bạn chưa nhập tên");
                    nameValid = false;
                } else {
                    // The lowercased, trimmed name is scanned character by character. Digits go to
                    // one buffer and characters found in CharTable.specialChars go to another,
                    // each followed by a space. For example, "an2" gives digits "2 " and empty
                    // specials, so the alert lists 2.
                    String normalized = nameCopy.toLowerCase().trim();
                    StringBuffer digits = new StringBuffer();
                    StringBuffer specials = new StringBuffer();
                    int i = 0;
                    for (; i < normalized.length(); ++i) {
                        char ch = normalized.charAt(i);
                        if (Character.isDigit(ch)) {
                            digits.append(ch).append(" ");
                        } else {
                            for (int j = 0; j < CharTable.specialChars.length; ++j) {
                                if (ch == CharTable.specialChars[j]) {
                                    specials.append(ch).append(" ");
                                }
                            }
                        }
                    }
                    // The three branches pick the alert text for digits only, specials only, or
                    // both. The name is accepted only when both buffers are empty.
                    if (hasContent(digits) && !hasContent(specials)) {
                        showErrorAlert(new StringBuffer().append("Tên không được chứa số ").append(digits.toString()).toString());
                    } else if (!hasContent(digits) && hasContent(specials)) {
                        showErrorAlert(new StringBuffer().append("Tên không được chứa kí tự đặc biệt ").append(specials.toString()).toString());
                    } else if (hasContent(digits) && hasContent(specials)) {
                        showErrorAlert(new StringBuffer().append("Tên không được chứa số ")
                                .append(digits.toString()).append("và kí tự đặc biệt ")
                                .append(specials.toString()).toString());
                    }

                    if (!hasContent(digits) && !hasContent(specials)) {
                        nameValid = true;
                    } else {
                        nameValid = false;
                    }
                }
                if (nameValid) {
                    // Rebuild each character from its \\u hex form
                    StringBuffer sb = new StringBuffer();
                    for (int idx = 0; idx < name.length(); idx++) {
                        char ch = name.charAt(idx);
                        byte hi = (byte) (ch >>> 8);
                        byte lo = (byte) ch;
                        String escaped = new StringBuffer().append("\\u").append(toHex(hi)).append(toHex(lo)).toString();
                        String hex = escaped.substring(2);
                        int code = Integer.parseInt(hex, 16);
                        sb.append((char) code);
                    }
                    String finalName = sb.toString();
                    // The wait dialog is shown before the request is queued; handleSaveResult
                    // later dismisses it through refreshCommands.
                    String wait = Strings.get(214);
                    this.showProgressAlert(wait);
                    UpdateAccountRequest request = new UpdateAccountRequest(finalName, gender, dob, this);
                    ApiRequestQueue.getInstance().enqueue(request);
                }
            } else {
                if (commandId != -150 && !event.getCommand().getLabel().equals(this.backCommand.getLabel())) {
                    if (commandId != helpId && !event.getCommand().getLabel().equals(this.helpCommand.getLabel())) {
                    	if (commandId == exitId) {
                    		ChatController.getInstance().showLeaveRoomDialog();
                        }
                    } else {
                        AppSession.getInstance().clearCommands();
                        this.fetchData();
                        AppSession.getInstance().clearCommands();
                        this.setupCommands();
                    }
                } else {
                    AppSession.getInstance().clearCommands();
                    ChatController.getInstance().routeBackStack();
                }
            }
        }
    }

    /**
     * Returns the session singleton as this screen's data store.
     */
    public final DataStore getController() {
        return AppSession.getInstance();
    }

    /**
     * After a successful update, profileIncomplete is cleared. The form's values, including a
     * chosen imagePath, are copied into AppData and saved before handleSaveResult reports success.
     */
    public final void onSuccess(Response response) {
        if (response instanceof UpdateAccountRequest) {
            AppData.profileIncomplete = false;
            this.errorMessage = null;
            // The stored display name is the trimmed field text.
            AppData.userDisplayName = this.nameField.getText().trim();
            if (this.imagePath != null) {
                AppData.userAvatarUrl = this.imagePath;
            }

            AppData.email = this.emailField.getText();
            AppData.userGenderCode = this.maleRadio.isSelected() ? "0" : "1";
            AppData.userDateOfBirth = dobField.getDateString();
            AppData.save();
            this.handleSaveResult();
        }
        if (response instanceof ProfileRequest) {
            ProfileRequest prof = (ProfileRequest) response;
            this.refreshCommands();
            // A profile is applied only if its request id matches pendingId and its uid is the
            // current user's; otherwise only the commands are refreshed.
            if (prof != null && this.pendingId == prof.getRequestId()) {
                if (prof.getProfile() != null && prof.getProfile().getUid() == AppData.currentUserId) {
                    AppData.profileLoaded = true;
                    UserInfo profile = prof.getProfile();
                    if (profile != null) {
                        AppData.userDisplayName = profile.getDisplayName();
                        AppData.userAvatarUrl = profile.getAvatar();
                        AppData.userStatusMessage = profile.getStatus();
                        AppData.userGenderCode = profile.getGed();
                        AppData.userDateOfBirth = profile.getDob2();
                        if (this.profileMode == 130) {
                            this.setNameText(AppData.userDisplayName);
                        } else {
                            // Outside mode 130 the name field is left empty, and a stored name
                            // equal to "last first" in any letter case is cleared before saving.
                            if (AppData.userDisplayName.toLowerCase().equals("last first")) {
                                AppData.userDisplayName = "";
                            }
                            this.setNameText("");
                        }
                        AppData.save();

                        // Only "0" selects male; any other code, including an empty one, selects
                        // female.
                        boolean male = !AppData.userGenderCode.equals("") && AppData.userGenderCode.equals("0");
                        this.setGenderSelected(male);
                        this.setDobText(AppData.userDateOfBirth);
                        // The avatar is requested with sizes 65 and 100 through the image cache,
                        // with an ImageLoadCallback for this screen. A Bitmap returned at once is
                        // scaled to 65 by 65, and a null result shows the default avatar.
                        Bitmap img = ImageDownloader.getInstance().loadImage(AppData.userAvatarUrl, 65, 100,
                                AppData.imageCache, new ImageLoadCallback(this));
                        if (img != null) {
                            this.setAvatar(img.scale(65, 65));
                        } else {
                            this.setAvatar(this.defaultAvatar);
                        }
                        // Clears the commands and starts fetchData, whose listener callback
                        // onFinish rebuilds them.
                        AppSession.getInstance().clearCommands();
                        this.fetchData();
                    }
                    this.revalidate();
                    this.repaint();
                }
            }
        }
    }

    /**
     * Only responses that are UserInfo instances refresh commands and clear profileLoaded.
     */
    public final void onFailure(Response response) {
        if ((Object) response instanceof UserInfo) {
            this.refreshCommands();
            AppData.profileLoaded = false;
        }
    }

    /**
     * Each check below is separate, so one response can be handled by more than one branch.
     */
    public final void onRequestError(Response response) {
        if ((Object) response instanceof UserInfo) {
            this.refreshCommands();
            AppData.profileLoaded = false;
        }

        if (response instanceof ProfileRequest) {
            this.refreshCommands();
            // In mode 130 a profile that never loaded sends the user back, then shows string 36
            // followed by the formatted error code.
            if (!AppData.profileLoaded && this.profileMode == 130) {
                ChatController.getInstance().routeBackStack();
                response.getErrorCode();
                String prefix = Strings.get(36);
                ProfileEditScreen.showErrorAlert(new StringBuffer().append(prefix)
                        .append(StringUtil.formatErrorCode(response.getErrorCode())).toString());
            }
        }
        if (response instanceof UpdateAccountRequest) {
            int code;
            String errorMessage;

            // Update errors map to messages: 2014 to string 91, 2015 to 90, 2016 to 92, and -606
            // or any other code to 36. The formatted code is then appended, so errorMessage is
            // never null here and handleSaveResult shows an error alert.
            code = response.getErrorCode();
            if (code != -606) {
                if (code == 2014) {
                    errorMessage = Strings.get(91);
                } else if (code == 2015) {
                    errorMessage = Strings.get(90);
                } else if (code == 2016) {
                    errorMessage = Strings.get(92);
                } else {
                    errorMessage = Strings.get(36);
                }
            } else {
                errorMessage = Strings.get(36);
            }

            this.errorMessage = new StringBuffer()
                    .append(errorMessage)
                    .append(StringUtil.formatErrorCode(response.getErrorCode()))
                    .toString();
            this.handleSaveResult();
        }
    }

    /**
     * Does nothing while syncing or uploading, and shows an error alert when there is no free
     * space. The alert uses string 318 if FileUtils reports a security block and 156 otherwise.
     * Otherwise it pushes a screen 14 bundle with the name, date, sex flag (true for male) and
     * mode, then opens the camera as screen 23 in mode 133.
     */
    static void openEditor(ProfileEditScreen editor) {
        ProfileEditScreen self = editor;
        if (AppData.isSyncing() || AppData.isUploading()) {
            return;
        }
        if (!FileUtils.hasFreeSpace()) {
            if (FileUtils.securityBlocked) {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(318), AlertType.ERROR, null);
            } else {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(156), AlertType.ERROR, null);
            }
            return;
        }
        Bundle menuArgs = new Bundle();
        menuArgs.put("NAME", self.nameField.getText());
        menuArgs.put("DOB", self.dobField.getDateString());
        menuArgs.put("SEX", self.maleRadio.isSelected() ? Boolean.TRUE : Boolean.FALSE);
        menuArgs.setMode(self.profileMode);
        menuArgs.setScreenId(14);
        MessageSender.push(menuArgs);

        Bundle openArgs = new Bundle();
        openArgs.setScreenId(23);
        openArgs.setMode(133);
        ChatController.getInstance().showCamera(openArgs);
    }

    /**
     * Opens a file selection screen whose FilePickHandler is bound to this editor.
     */
    static void runSaveTask(ProfileEditScreen editor) {
        FileSelectScreen fileSelect = new FileSelectScreen(new FilePickHandler(editor));
        fileSelect.show();
    }

    static boolean isFormReady(ProfileEditScreen editor) {
        return editor.formReady;
    }

    /**
     * Clears formReady; the return value is always false.
     */
    static boolean clearFormReady(ProfileEditScreen editor, boolean flag) {
        editor.formReady = false;
        return false;
    }

    static Bundle getLaunchArgs(ProfileEditScreen editor) {
        return editor.launchArgs;
    }

    /**
     * Stores the chosen path, which onSuccess copies to AppData.userAvatarUrl after a successful
     * update, and returns it.
     */
    static String setImagePath(ProfileEditScreen editor, String imagePath) {
        editor.imagePath = imagePath;
        return imagePath;
    }

    static String getImagePath(ProfileEditScreen editor) {
        return editor.imagePath;
    }

    /**
     * A null or empty path is ignored. Otherwise the avatar resets to the default, because
     * setAvatar treats null that way, and an ImageLoadTask for the path runs on a new thread.
     */
    static void uploadImage(ProfileEditScreen editor, String path) {
        ProfileEditScreen self = editor;
        if (path != null && !path.equals("")) {
            self.setAvatar((Bitmap) null);
            Thread uploader = new Thread(new ImageLoadTask(self, path));
            uploader.start();
        }
    }

    static Bitmap getDefaultAvatar(ProfileEditScreen editor) {
        return editor.defaultAvatar;
    }

    static LabelledRadioButton getMaleRadio(ProfileEditScreen editor) {
        return editor.maleRadio;
    }

    static LabelledRadioButton getFemaleRadio(ProfileEditScreen editor) {
        return editor.femaleRadio;
    }

    static int getMode(ProfileEditScreen editor) {
        return editor.profileMode;
    }

    /**
     * Stores the id that onSuccess matches against a ProfileRequest's request id, and returns it.
     */
    static int setPendingId(ProfileEditScreen editor, int id) {
        editor.pendingId = id;
        return id;
    }

    static int getPendingId(ProfileEditScreen editor) {
        return editor.pendingId;
    }

    static void showProgressText(ProfileEditScreen editor, String s) {
        editor.showProgressAlert(s);
    }

    static void resetCommands(ProfileEditScreen editor) {
        editor.refreshCommands();
    }

    /**
     * Acts only when MediaUtils treats the path as an image. Like openEditor, it pushes a screen
     * 14 bundle with the form's values and mode. It then opens the next screen with the path under
     * "$IMAGEPATH$" and mode 156 for a large image or 141 otherwise.
     */
    static void sendImage(ProfileEditScreen editor, String path, boolean largeImage) {
        boolean large = largeImage;
        ProfileEditScreen self = editor;
        String imagePath = path;
        if (MediaUtils.isImageFile(imagePath)) {
            Bundle menuArgs = new Bundle();
            menuArgs.put("NAME", self.nameField.getText());
            menuArgs.put("DOB", self.dobField.getDateString());
            menuArgs.put("SEX", self.maleRadio.isSelected() ? Boolean.TRUE : Boolean.FALSE);
            menuArgs.setMode(self.profileMode);
            menuArgs.setScreenId(14);
            MessageSender.push(menuArgs);

            Bundle chatArgs = new Bundle();
            chatArgs.put("$IMAGEPATH$", imagePath);
            chatArgs.setMode(large ? 156 : 141);
            ChatController.getInstance().showMapScreen(chatArgs);
        }
    }

}
