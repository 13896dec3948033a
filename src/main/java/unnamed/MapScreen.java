/*
 * Screen for cropping one image: an ImageCropper fills the centre and a toolbar of toggle icons
 * sits below it. The path and a numeric source type come from the opening bundle, and the source
 * type picks which extra soft command the shared data store shows. The image is loaded on the
 * first activation, after layout, so its size can account for the toolbar. The crop command maps
 * the on-screen crop box onto image pixels, clamps it, squares it and hands it to an
 * AvatarEditPanel. Other commands cancel, open the camera or pick a file, and applyImage reloads
 * the view with the chosen path.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;

public final class MapScreen
extends BaseForm
implements InputListener,
CommandListener2 {
    /**
     * Holds the image being cropped; the crop command reads its crop box, scale factors, offsets
     * and rotation.
     */
    ImageCropper mapView;
    String imagePath;
    MenuScreen toolbar;
    private AppException defaultCommand;
    private AppException refreshCommand;
    private AppException pickPhotoCommand;
    private AppException settingsCommand;
    /**
     * Comes from the bundle target and is rewritten by applyImage: 141 and 156 add the settings
     * command (-4), while 140, 142 and 134 add the pick-photo command (-3).
     */
    private int sourceType;
    int maxItems = 20;
    int spacing = 5;
    /**
     * Set true only at the end of the constructor; onActivate clears it so the image loads on the
     * first activation and not on later ones.
     */
    private boolean initialized = false;
    private TabBarListener commandListener = new ToolbarCallback(this);
    /**
     * Blocks a second crop while one is in progress; it is cleared on out-of-memory errors, by
     * showMessage on an empty message and by onCommand on an empty message.
     */
    boolean loading = false;
    AvatarEditPanel imageTask;

    public MapScreen(Bundle bundle) {
        new AppException(Strings.get(26), -1);
        this.refreshCommand = new AppException(Strings.get(226), -2);
        this.defaultCommand = new AppException("");
        this.pickPhotoCommand = new AppException(Strings.get(250), -3);
        this.settingsCommand = new AppException(Strings.get(49), -4);
        this.imagePath = null;
        this.setTitle(Strings.get(25));
        TaskQueue.getInstance().setTitle(Strings.get(25));
        ImageDownloader.getInstance();
        ImageDownloader.clearCache();
        this.setLayout(new BorderLayout());
        // With no bundle, imagePath stays null and sourceType stays 0, so neither menu branch
        // matches and the crop command only shows a message.
        if (bundle != null) {
            this.imagePath = (String)bundle.get("$IMAGEPATH$");
            this.sourceType = bundle.getTarget();
        }
        this.mapView = new ImageCropper(this);
        this.add("Center", this.mapView);
        this.toolbar = new MenuScreen();
        this.toolbar.addToggleItem(IconRegistry.loadIcon("106"), null, -112, false);
        this.toolbar.addToggleItem(IconRegistry.loadIcon("107"), null, -113, false);
        this.toolbar.addToggleItem(IconRegistry.loadIcon("109"), null, -114, false);
        this.toolbar.addToggleItem(IconRegistry.loadIcon("108"), null, -115, false);
        this.toolbar.addToggleItem(IconRegistry.loadIcon("62"), null, 0, false);
        this.toolbar.setListener(this.commandListener);
        this.add("South", this.toolbar);
        this.getStyle().setBackgroundColor(3094848);
        this.initialized = true;
    }

    @Override
    protected final void onShow() {
        super.onShow();
        // Starts setup through the shared TaskQueue rather than doing it inline in onShow.
        TaskQueue.getInstance().add(new InitTask(this));
    }

    /**
     * Matches rebuildMenu but omits the refresh command, so the crop command is not offered.
     */
    final void rebuildCommands() {
        AppSession.getDataStore().reset();
        Vector vector = new Vector();
        if (this.sourceType == 141 || this.sourceType == 156) {
            vector.addElement(this.settingsCommand);
        } else if (this.sourceType == 140 || this.sourceType == 142 || this.sourceType == 134) {
            vector.addElement(this.pickPhotoCommand);
        }
        vector.addElement(this.defaultCommand);
        vector.addElement(this.defaultCommand);
        AppSession.getDataStore().setCommands(vector);
        this.setCommandListener(this);
    }

    /**
     * Resets the shared data store and installs the source-specific command, then the default
     * command, then refreshCommand, whose id -2 triggers the crop in handleEvent.
     */
    public final void rebuildMenu() {
        AppSession.getDataStore().reset();
        Vector vector = new Vector();
        if (this.sourceType == 141 || this.sourceType == 156) {
            vector.addElement(this.settingsCommand);
        } else if (this.sourceType == 140 || this.sourceType == 142 || this.sourceType == 134) {
            vector.addElement(this.pickPhotoCommand);
        }
        vector.addElement(this.defaultCommand);
        vector.addElement(this.refreshCommand);
        AppSession.getDataStore().setCommands(vector);
        this.setCommandListener(this);
    }

    @Override
    protected final void onActivate() {
        super.onActivate();
        this.rebuildMenu();
        if (this.initialized) {
            this.initialized = false;
            try {
                // Layout runs first so that getHeight minus the toolbar height gives the space the
                // cropper really gets.
                this.relayout();
                this.mapView.loadImage(this.imagePath, this.getWidth(), this.getHeight() - this.toolbar.getHeight());
            }
            catch (OutOfMemoryError outOfMemoryError) {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(152), AlertType.ERROR, null);
            }
            catch (Exception exception) {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(39), AlertType.ERROR, null);
            }
        }
    }

    /**
     * Dismisses any open crop panel before showing the info alert; the listener receives the
     * entered text.
     */
    public final void onInput(String text) {
        if (this.imageTask != null) {
            this.imageTask.dismiss();
            this.imageTask = null;
        }
        ChatController.getDialogs().showAlert(Strings.get(175), Strings.get(44), AlertType.INFO, new ShowInputListener(this, text));
    }

    /**
     * A null or empty message just clears loading; a non-empty one shows an alert whose dismissal
     * listener is given this screen.
     */
    private void showMessage(String message) {
        if (message != null && !message.equals("")) {
            ChatController.getDialogs().showAlert(Strings.get(84), message, AlertType.INFO, new MessageDismissListener(this));
        } else {
            this.loading = false;
        }
    }

    /**
     * Like showMessage, but an empty message also restores the full menu right away, and a
     * non-empty one hands the rebuild to RebuildMenuListener.
     */
    public final void onCommand(String message) {
        if (message != null && !message.equals("")) {
            ChatController.getDialogs().showAlert(Strings.get(84), message, AlertType.INFO, new RebuildMenuListener(this));
        } else {
            this.loading = false;
            this.rebuildMenu();
        }
    }

    public final void handleEvent(Event event) {
        if (event.getCommand() != null) {
            int commandId = event.getCommand().getId();
            if (commandId == -1) {
                // The file is kept when sourceType is 141, the value applyImage sets for a
                // non-camera pick; otherwise it is deleted before leaving.
                if (this.imagePath != null && this.sourceType != 141) {
                    ChatHistory.deleteFile(this.imagePath);
                }
                ChatController.getInstance().routeBackStack();
            } else if (commandId == -2) {
                if (this.loading) {
                    return;
                }
                this.loading = true;
                Bitmap bitmap = null;
                try {
                    bitmap = this.mapView.getCroppedImage();
                }
                catch (Exception exception) {
                    this.showMessage(Strings.get(37));
                    return;
                }
                catch (OutOfMemoryError outOfMemoryError) {
                    this.loading = false;
                    ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(152), AlertType.ERROR, null);
                    return;
                }
                // Both a missing path and a null bitmap end here, and showMessage decides whether
                // loading is cleared.
                if (this.imagePath == null || bitmap == null) {
                    this.showMessage(Strings.get(37));
                } else if (this.mapView != null) {
                    // map the on-screen crop box onto the source image
                    CropBox cropBox = this.mapView.getCropBox();
                    double left = cropBox.getLeft();
                    double top = cropBox.getTop();
                    double right = cropBox.getRight();
                    double bottom = cropBox.getBottom();
                    double scaleX = this.mapView.getRelativeWidth();
                    double scaleY = this.mapView.getRelativeHeight();
                    double width;
                    double height;
                    double x;
                    double y;
                    // Rotations of 0 or 180 keep axes: with left 30, offsetX 10 and scaleX 2, x
                    // becomes |60 − 20| = 40.
                    if (this.mapView.getRotation() != 90 && this.mapView.getRotation() != 270) {
                        width = (right - 10.0) * scaleX;
                        height = (bottom - 10.0) * scaleY;
                        x = Math.abs(Math.ceil(left * scaleX) - this.mapView.getOffsetX() * scaleX);
                        y = Math.abs(Math.ceil(top * scaleY) - this.mapView.getOffsetY() * scaleY);
                    } else {
                        // At 90 or 270 degrees the smaller of the left gap and the gap right of
                        // the box is used, and x is scaled with scaleY and y with scaleX because
                        // the axes swap.
                        double rotatedLeft = (int)Math.min(left, this.mapView.getOriginalWidth() - right);
                        width = (right - 10.0) * scaleX;
                        height = (bottom - 10.0) * scaleY;
                        x = Math.abs(Math.ceil(rotatedLeft * scaleY) - this.mapView.getOffsetX() * scaleY);
                        y = Math.abs(Math.ceil(top * scaleX) - this.mapView.getOffsetY() * scaleX);
                    }
                    AppSession.getDataStore().reset();
                    int cropX = (int)x;
                    int cropY = (int)y;
                    int cropWidth = (int)width;
                    int cropHeight = (int)height;
                    if (cropX < 0) {
                        cropX = 0;
                    }
                    // Trims the box to the image: an image width of 200 with cropX 40 and
                    // cropWidth 180 gives 220 >= 200, so cropWidth becomes 160.
                    if (cropX + cropWidth >= this.mapView.getImageWidth()) {
                        cropWidth = (int)this.mapView.getImageWidth() - cropX;
                    }
                    if (cropY < 0) {
                        cropY = 0;
                    }
                    if (cropY + cropHeight >= this.mapView.getImageHeight()) {
                        cropHeight = (int)this.mapView.getImageHeight() - cropY;
                    }
                    // The smaller side is used for both, so the result is square; 160 by 150 gives
                    // a 150 by 150 region.
                    int size = Math.min(cropWidth, cropHeight);
                    this.imageTask = new AvatarEditPanel(this.imagePath, bitmap, cropX, cropY, size, size, this.mapView.getRotation());
                    this.imageTask.setCallback(this);
                    this.imageTask.scheduleShow();
                }
                // Asks for a collection after the bitmap work, whichever branch was taken.
                System.gc();
            } else if (commandId == -3) {
                // Low battery or low memory returns with no alert and leaves the screen as it is.
                if (AppData.isLowBattery()) {
                    return;
                }
                if (AppData.isLowMemory()) {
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
                // Passes the current path and code 134 to the camera, one of the source types that
                // offers this command.
                Bundle bundle = new Bundle();
                bundle.setType(25);
                bundle.setCode(134);
                bundle.put("$IMAGEPATH$", this.imagePath);
                MessageSender.push(bundle);
                ChatController.getInstance().showCamera(bundle);
            } else if (commandId == -4) {
                // The listener is given this screen so a chosen file can be passed back.
                FileSelectScreen fileSelectScreen = new FileSelectScreen(new FileSelectListener(this));
                fileSelectScreen.open();
            }
        }
    }

    public final DataStore getUiManager() {
        return AppSession.getDataStore();
    }

    /**
     * Gives other classes in the package read access to the private source type.
     */
    static int getSourceType(MapScreen mapScreen) {
        return mapScreen.sourceType;
    }

    /**
     * Does nothing unless the file passes validation, so an invalid path leaves the current image
     * and source type unchanged.
     */
    static void applyImage(MapScreen mapScreen, String path, boolean fromCamera) {
        if (ChatHistory.validateImageFile(path)) {
            // Deletes the previous camera capture when a different file replaces it; a non-camera
            // file (141) is never deleted here.
            if (mapScreen.sourceType == 156 && mapScreen.imagePath != null && !mapScreen.imagePath.equals(path)) {
                ChatHistory.deleteFile(mapScreen.imagePath);
            }
            mapScreen.imagePath = path;
            // Marks where the image came from, which later decides the menu and whether cancel
            // deletes the file.
            mapScreen.sourceType = fromCamera ? 156 : 141;
            try {
                mapScreen.mapView.loadImage(mapScreen.imagePath, mapScreen.getWidth(), mapScreen.getHeight() - mapScreen.toolbar.getHeight());
            }
            catch (OutOfMemoryError outOfMemoryError) {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(152), AlertType.ERROR, null);
            }
            catch (Exception exception) {
                ChatController.getDialogs().showAlert(Strings.get(84), Strings.get(39), AlertType.ERROR, null);
            }
        }
    }
}
