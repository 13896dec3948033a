/*
 * Fills a ProfileEditScreen once it is ready, from launch arguments, from AppData or from a server
 * request. With launch arguments, the avatar comes from "$IMAGEPATH$" or the cached user avatar,
 * and the fields come from NAME, DOB and SEX or from AppData. In mode 130, a ProfileRequest is
 * queued when AppData.isRunning is false; otherwise AppData fills the form. Other modes make the
 * same request when not running and show the default avatar. setupCommands runs only in the
 * branches that fill the fields.
 */
package unnamed;

final class ProfileLoadListener implements CommandListener2 {

    private final ProfileEditScreen screen;

    ProfileLoadListener(ProfileEditScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void handleEvent(Event event) {
        // The flag is cleared before the work, so a second event during the load finds it false
        // and returns.
        if (ProfileEditScreen.isFormReady(screen)) {
            ProfileEditScreen.clearFormReady(screen, false);
            try {
                Thread.sleep(40L);
            } catch (InterruptedException e) {
            }
            if (ProfileEditScreen.getLaunchArgs(screen) != null) {
                ProfileEditScreen.setImagePath(screen, (String) ProfileEditScreen.getLaunchArgs(screen).get("$IMAGEPATH$"));
                // A missing or empty "$IMAGEPATH$" falls back to the avatar keyed by
                // AppData.userAvatarUrl. If no bitmap comes back at once, the avatar is left as it is
                // here.
                if (ProfileEditScreen.getImagePath(screen) != null && !ProfileEditScreen.getImagePath(screen).equals("")) {
                    ProfileEditScreen.uploadImage(screen, ProfileEditScreen.getImagePath(screen));
                } else {
                    String key = AppData.userAvatarUrl;
                    Bitmap bitmap = ImageDownloader.getInstance().loadImage(key, 65, 100, AppData.cacheDir, new ImageLoadCallback(screen));
                    if (bitmap != null) {
                        Bitmap scaled = bitmap.scale(65, 65);
                        screen.setAvatar(scaled);
                    }
                }
                // Launch values are used only when NAME, DOB and SEX are all present. SEX must be
                // a Boolean; true selects the male radio and clears the female one.
                if (ProfileEditScreen.getLaunchArgs(screen).get("NAME") != null
                        && ProfileEditScreen.getLaunchArgs(screen).get("DOB") != null
                        && ProfileEditScreen.getLaunchArgs(screen).get("SEX") != null) {
                    String name = (String) ProfileEditScreen.getLaunchArgs(screen).get("NAME");
                    String dob = (String) ProfileEditScreen.getLaunchArgs(screen).get("DOB");
                    boolean isMale = ((Boolean) ProfileEditScreen.getLaunchArgs(screen).get("SEX")).booleanValue();
                    if (isMale) {
                        ProfileEditScreen.getMaleRadio(screen).setSelected(true);
                        ProfileEditScreen.getFemaleRadio(screen).setSelected(false);
                    } else {
                        ProfileEditScreen.getMaleRadio(screen).setSelected(false);
                        ProfileEditScreen.getFemaleRadio(screen).setSelected(true);
                    }
                    screen.setNameText(name);
                    screen.setDobText(dob);
                } else {
                    // Mode 129 starts with an empty name. Other modes use the stored name, except
                    // that the placeholder "last first", in any letter case, is erased from
                    // AppData itself.
                    if (ProfileEditScreen.getMode(screen) == 129) {
                        screen.setNameText("");
                    } else {
                        if (AppData.userDisplayName.toLowerCase().equals("last first")) {
                            AppData.userDisplayName = "";
                        }
                        screen.setNameText(AppData.userDisplayName);
                    }
                    // The argument is true only when the stored gender code is exactly "0"; an
                    // empty code gives false.
                    screen.setGenderSelected(!AppData.userGenderCode.equals("") && AppData.userGenderCode.equals("0"));
                    screen.setDobText(AppData.userDateOfBirth);
                }
                screen.setupCommands();
            } else if (ProfileEditScreen.getMode(screen) == 130) {
                if (!AppData.isRunning) {
                    ProfileRequest request = new ProfileRequest(AppData.currentUserId, screen);
                    // A fresh id from AppData.nextId() is stored as the screen's pending id and
                    // set on the request before it is queued, and a progress text is shown.
                    int reqId = AppData.nextId();
                    ProfileEditScreen.setPendingId(screen, reqId);
                    request.setRequestId(ProfileEditScreen.getPendingId(screen));
                    ApiRequestQueue.getInstance().enqueue(request);
                    String loadMsg = Strings.get(143);
                    ProfileEditScreen.showProgressText(screen, loadMsg);
                } else {
                    screen.setNameText(AppData.userDisplayName);
                    screen.setGenderSelected(!AppData.userGenderCode.equals("") && AppData.userGenderCode.equals("0"));
                    screen.setDobText(AppData.userDateOfBirth);
                    String key = AppData.userAvatarUrl;
                    Bitmap bitmap = ImageDownloader.getInstance().loadImage(key, 65, 100, AppData.cacheDir, new ImageLoadCallback(screen));
                    if (bitmap != null) {
                        Bitmap scaled = bitmap.scale(65, 65);
                        screen.setAvatar(scaled);
                    } else {
                        // Unlike the launch-argument branch, a missing cached bitmap falls back to
                        // the default avatar here.
                        screen.setAvatar(ProfileEditScreen.getDefaultAvatar(screen));
                    }
                    screen.setupCommands();
                }
            } else {
                if (!AppData.isRunning) {
                    ProfileRequest request = new ProfileRequest(AppData.currentUserId, screen);
                    int reqId = AppData.nextId();
                    ProfileEditScreen.setPendingId(screen, reqId);
                    request.setRequestId(ProfileEditScreen.getPendingId(screen));
                    ApiRequestQueue.getInstance().enqueue(request);
                    String loadMsg = Strings.get(143);
                    ProfileEditScreen.showProgressText(screen, loadMsg);
                }
                // The default avatar is set whether or not a request was queued.
                screen.setAvatar(ProfileEditScreen.getDefaultAvatar(screen));
            }
        }
    }

    static ProfileEditScreen getScreen(ProfileLoadListener listener) {
        return listener.screen;
    }
}
