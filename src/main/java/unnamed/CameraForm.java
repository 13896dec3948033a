/*
 * Shows a live camera preview and turns one snapshot into a JPEG file, which is then passed on
 * according to the target the form was opened with. The constructor builds the labels and a hidden
 * capture button, and onStart launches CameraCaptureTask on a new thread while no player is held.
 * Other classes set the player, the preview and the ready flag through the static accessors.
 * doCapture takes the picture, saves it, releases the camera and then either goes back or opens
 * another screen with the image path in a Bundle. The capturing flag stops a second capture or an
 * exit from starting while one is running.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

/**
 *  Live camera preview form that captures a photo
 */
public final class CameraForm extends BaseForm implements CommandListener2 {
    /**
     * Directory prefix for saved photos; doCapture appends the current time in milliseconds and
     * .jpg.
     */
    private static final String filePrefix = AppData.IMAGEDIR;
    
    /** Command with id -101, which leaves the form */
    private AppException captureCommand = new AppException(Strings.get(26), -101);
    private AppException backCommand = new AppException("");

    /** Capture status label */
    private TextItem statusLabel;
    /** Hint label */
    private TextItem hintLabel;
    /** Camera preview player */
    private CameraPlayer cameraPlayer;
    /** Underlying media player */
    private Player player;
    /** Capture button */
    private ActionButton2 captureButton;
    
    /** Whether we are currently capturing */
    private boolean capturing = false;
    /** Whether camera is initialized */
    private boolean cameraReady = false;
    /** Where to go after successful capture */
    private int returnTarget;
    /** Associated friend (if any) */
    private SessionBase friend;

    /**
     * Only target 135 also reads the FRIEND entry, which doCapture later forwards. A null bundle
     * leaves the target at 0, which sends the result to the last branch of doCapture.
     */
    public CameraForm(Bundle bundle) {
        if (bundle != null) {
             returnTarget = bundle.getTarget();
             if (returnTarget == 135) {
                 friend = (SessionBase)bundle.get("FRIEND");
             }
        }
        
        // The display's commands are cleared here; showCommands puts the capture and back commands
        // back later.
        AppSession.getDisplay().removeAllCommands();

        TaskQueue.getInstance().showStatus(Strings.get(30));

        setCommandListener(this);
        
        getStyle().setBgColor(0);
        setLayout(new BorderLayout());
        setScrollable(false);

        statusLabel = new TextItem();
        statusLabel.getStyle().setAlignment(4);
        statusLabel.getStyle().setBgColor(0);
        statusLabel.getStyle().setFgColor(0x00FFFFFF);
        statusLabel.getStyle().setFont(IconRegistry.titleFont);        
        statusLabel.setText(" ");
        
        hintLabel = new TextItem(Strings.get(245));
        hintLabel.getStyle().setFgColor(0x00FFFFFF);
        hintLabel.getStyle().setFont(IconRegistry.titleFont);
        hintLabel.getStyle().setAlignment(4);

        addComponent("Center", hintLabel);        
        addComponent("North", statusLabel);

        Bitmap b = IconRegistry.loadIcon("68");
        captureButton = new CenteredImageItem(this, b);                
        captureButton.addActionListener(this);
        Components.applyButtonStyle(captureButton);
        captureButton.setPreferredSize(new Size(45, 45));
        captureButton.getStyle().setPadding(5, 2, 20, 20);
        captureButton.getSelectedStyle().setPadding(5, 2, 20, 20);
        captureButton.getPressedStyle().setPadding(5, 2, 20, 20);
        captureButton.getDisabledStyle().setPadding(5, 2, 20, 20);
        addComponent("South", captureButton);

        // The button stays hidden until showCommands makes it visible along with the commands.
        captureButton.setVisible(false);
    }

    protected final void onStart() {
        super.onStart();
        // The player is null on first show and after releaseCamera, so the preview is started
        // again then, but not on a later show while a player is still held.
        if (player == null) {
            new Thread(new CameraCaptureTask(this)).start();
        }
    }

    /** Show capture commands */
    final void showCommands() {
            captureButton.setVisible(true);
            Vector vec = new Vector();
            vec.addElement(captureCommand);
            vec.addElement(backCommand);

            DataStore display = AppSession.getDisplay();
            display.setCommands(vec);

    }

    /** Show alert helper */
    private static void showAlert(String title, String text, AlertType type, ProgressListener listener) {
        ChatController.getDialogs().showAlert(title, text, type, listener);
    }

    /** Handle user commands */
    public final void handleEvent(Event event) {
            // Commands arrive with a NamedItem source; any other source is acted on only when it
            // is the capture button.
            if (event.getSource() instanceof NamedItem) {
                int cmd = event.getCommand().getId();
            
                if (cmd == -101) {
                    // Leaving is refused while capturing, so the camera is not closed under a
                    // running snapshot.
                    if (capturing) {
                        return;
                    }

                    releaseCamera();

                    ChatController.getInstance().routeBackStack();

                }
                else if (cmd == -102) {
                    if (capturing) {
                        return;
                    }
                    // Command -102 needs the preview to be a child of this form and marked ready
                    // before it sets capturing and starts a FetchTask.
                    if (cameraPlayer != null && contains(cameraPlayer)) {
                        if (cameraReady) {
                            capturing = true;
                            statusLabel.setText(Strings.get(202));
                            new FetchTask(this).start();
                        }
                    }                
                }
                 
            } else {
                // Capturing is set before the task starts, so repeated presses return early.
                if (event.getSource() != null && event.getSource() == captureButton) {
                    if (capturing) {
                        return;
                     }
                     capturing = true;

                    statusLabel.setText(Strings.get(202));
                  
                    new ConnectTask(this).start();                    
                }
            }        
    }

    // --- Lifecycle helpers ---

    /** Release camera resources */
    public final void releaseCamera() {
        
        // Both resources are closed and nulled, so a repeat call does nothing and the next onStart
        // starts a new capture task.
        if (cameraPlayer != null) {
            cameraPlayer.close();
            cameraPlayer = null;
        }
        if (player != null) {
            player.close();
            player = null;
        }
    }

    /** Exit camera mode */
    private void exitForm() {
        releaseCamera();
        ChatController.getInstance().routeBackStack();
    }

    /** Get display */
    public final DataStore getDisplay() {
        return AppSession.getDisplay();
    }

    // --- Accessor Methods ---

    static Player setPlayer(CameraForm CameraForm, Player player) {
        // These static accessors give other classes of the package access to the form's private
        // fields; each setter returns the value it stores.
        CameraForm.player = player;
        return player;
    }

    static boolean markReady(CameraForm CameraForm, boolean ready) {
        CameraForm.cameraReady = true;
        return true;
    }

    static Player getPlayer(CameraForm CameraForm) {
        return CameraForm.player;
    }

    static CameraPlayer setCameraPlayer(CameraForm CameraForm, CameraPlayer cameraPlayer) {
        CameraForm.cameraPlayer = cameraPlayer;
        return cameraPlayer;
    }

    static CameraPlayer getCameraPlayer(CameraForm CameraForm) {
        return CameraForm.cameraPlayer;
    }

    static TextItem getHintLabel(CameraForm CameraForm) {
        return CameraForm.hintLabel;
    }

    static ActionButton2 getCaptureButton(CameraForm CameraForm) {
        return CameraForm.captureButton;
    }

    /** Do capture and process result */
    static void doCapture(CameraForm CameraForm) {
        try {
            // Snapshot request passed to VideoControl.getSnapshot: JPEG at 640 by 480 with quality
            // 80.
            String resolutionString = "encoding=image/jpeg&width=640&height=480&quality=80";
            
            // Clearing the image cache and requesting garbage collection frees heap before the
            // snapshot allocates its bytes; an OutOfMemoryError is still caught below.
            ImageDownloader.getInstance();
            ImageDownloader.clearCache();
            System.gc();

            VideoControl videoControl = (VideoControl) CameraForm.cameraPlayer.getControl();
            if (videoControl != null) {
                byte[] imageData = videoControl.getSnapshot(resolutionString);
                CameraForm.cameraPlayer.close();
                // For a time of 12345 milliseconds the name is the image directory followed by
                // 12345.jpg.
                String fileName = filePrefix + String.valueOf(System.currentTimeMillis()) + ".jpg";
                // If writing fails, an error alert offers RetryAction, and nothing is recorded or
                // forwarded.
                if (!ChatHistory.writeDataToFile(imageData, fileName, false)) {
                    showAlert(Strings.get(84), Strings.get(201), AlertType.ERROR, new RetryAction(CameraForm));
                    return;
                }

                // Target 136 with a current chat records the photo in ChatStore with code -204,
                // the next sequence number, the user's name and id, and the local time in seconds.
                if (CameraForm.returnTarget == 136 && AppData.getCurrentChatId() != -1L) {
                    ChatStore.recordMessage(AppData.nextMessageSequence(), 
                                            AppData.userFullName, 
                                            AppData.currentUserId, 
                                            AppData.getCurrentChatId(),
                                            TimeFormat.toLocalSeconds(System.currentTimeMillis() / 1000L),
                                            -204,
                                            true,
                                            fileName);                    

                }
                String imagePath = fileName;
                CameraForm.releaseCamera();

                // Target 135 opens the screen reached by showMapScreen with bundle type 11, target
                // 126, the friend and the image path; with no friend, an error alert is shown
                // instead.
                if (CameraForm.returnTarget == 135) {
                    Bundle bundle = new Bundle();
                    bundle.setType(11);
                    bundle.setTarget(126);
                    bundle.put("FRIEND", CameraForm.friend);
                    bundle.put("$IMAGEPATH$", imagePath);
                    if (CameraForm.friend == null) {
                        showAlert(Strings.get(84), Strings.get(201), AlertType.ERROR, new ActionHandlerA(CameraForm));
                    } else {
                        ChatController.getInstance().showMapScreen(bundle);
                    }
                }
                else if (CameraForm.returnTarget == 133) {
                    // Target 133 passes only the image path, with bundle type 25 and target 140.
                    Bundle bundle = new Bundle();
                    bundle.setType(25);
                    bundle.put("$IMAGEPATH$", imagePath);
                    bundle.setTarget(140);
                    ChatController.getInstance().showMapScreen(bundle);
                }
                else if (CameraForm.returnTarget == 134) {
                    // Target 134 adds the image path to the bundle on top of MessageSender, if
                    // there is one, and then goes back.
                    Bundle bundle = MessageSender.peek();
                    if (bundle != null) {
                        bundle.put("$IMAGEPATH$", imagePath);
                    }
                    ChatController.getInstance().routeBackStack();
                }
                else {
                    // Any other target, 0 included, also adds the $CAMERA$ entry to that bundle
                    // before going back.
                    Bundle bundle = MessageSender.peek();
                    if (bundle != null) {
                        bundle.put("$CAMERA$", "CAMERA");
                        bundle.put("$IMAGEPATH$", imagePath);
                    }
                    ChatController.getInstance().routeBackStack();
                }
            } else {
                // Without a video control, no file is written and an error alert with ReloadAction
                // is shown.
                showAlert(Strings.get(84), Strings.get(41), AlertType.ERROR, new ReloadAction(CameraForm));
            }
        }
        catch (Exception e) {
            // A SecurityException releases the camera and goes back without an alert; any other
            // exception shows an error alert.
            if (e instanceof SecurityException) {
                CameraForm.exitForm();
                return;
            }
            showAlert(Strings.get(84), Strings.get(41), AlertType.ERROR, new ActionHandlerB(CameraForm));
        }
        catch (OutOfMemoryError e) {
            // Running out of memory shows its own message, string 42 instead of 41.
            showAlert(Strings.get(84), Strings.get(42), AlertType.ERROR, new ActionHandlerC(CameraForm));
        }
    }

    /**
     * Give other classes of the package the private alert and exit helpers.
     */
    static void showErrorAlert(CameraForm CameraForm, String title, String text, AlertType type, ProgressListener listener) {
           showAlert(title, text, type, listener);
    }

    static void exitFromForm(CameraForm CameraForm) {
        CameraForm.exitForm();
    }
    
}
