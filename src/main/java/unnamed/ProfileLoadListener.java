package unnamed;

/**
 * Fills the profile screen when its load finishes. Values come from the bundle if there is one;
 * otherwise from AppData or a queued ProfileRequest, depending on the request code.
 */
final class ProfileLoadListener implements CommandListener2 {

    private final ProfileScreen screen;

    ProfileLoadListener(ProfileScreen screen) {
        super();
        this.screen = screen;
    }

    @Override
    public final void onLoadFinished(Event event) {
        // The loading flag is cleared first, so a second finish event for the same load does
        // nothing.
        if (ProfileScreen.isLoading(screen)) {
            ProfileScreen.setLoading(screen, false);
            try {
                // An interrupt during the short pause is ignored, and the handler carries on.
                Thread.sleep(40L);
            } catch (InterruptedException e) {
            }
            if (ProfileScreen.getBundle(screen) != null) {
                ProfileScreen.setImagePath(screen, (String) ProfileScreen.getBundle(screen).get("$IMAGEPATH$"));
                // A missing or empty "$IMAGEPATH$" falls back to the avatar keyed by
                // AppData.userPhone. If no bitmap comes back at once, the avatar is left as it is
                // here.
                if (ProfileScreen.getImagePath(screen) != null && !ProfileScreen.getImagePath(screen).equals("")) {
                    ProfileScreen.applyImagePath(screen, ProfileScreen.getImagePath(screen));
                } else {
                    String key = AppData.userPhone;
                    Bitmap bitmap = ImageDownloader.getInstance().loadImage(key, 65, 100, AppData.cacheDir, new AvatarCallback(this));
                    if (bitmap != null) {
                        Bitmap scaled = bitmap.scale(65, 65);
                        screen.setAvatar(scaled);
                    }
                }
                // Name, date of birth and sex are applied only when all three keys are present;
                // otherwise the values come from AppData. "SEX" must hold a Boolean, and true
                // selects the male option.
                if (ProfileScreen.getBundle(screen).get("NAME") != null
                        && ProfileScreen.getBundle(screen).get("DOB") != null
                        && ProfileScreen.getBundle(screen).get("SEX") != null) {
                    String name = (String) ProfileScreen.getBundle(screen).get("NAME");
                    String dob = (String) ProfileScreen.getBundle(screen).get("DOB");
                    boolean isMale = ((Boolean) ProfileScreen.getBundle(screen).get("SEX")).booleanValue();
                    if (isMale) {
                        ProfileScreen.getMaleOption(screen).setSelected(true);
                        ProfileScreen.getFemaleOption(screen).setSelected(false);
                    } else {
                        ProfileScreen.getMaleOption(screen).setSelected(false);
                        ProfileScreen.getFemaleOption(screen).setSelected(true);
                    }
                    screen.setName(name);
                    new StringBuffer().append("dob = ").append(dob).toString();
                    screen.setDob(dob);
                } else {
                    if (ProfileScreen.getRequestCode(screen) == 129) {
                        screen.setName("");
                    } else {
                        // A stored "last first" in any case is treated as empty and cleared in
                        // AppData itself.
                        if (AppData.userGender.toLowerCase().equals("last first")) {
                            AppData.userGender = "";
                        }
                        screen.setName(AppData.userGender);
                    }
                    screen.setPrivate(!AppData.userNote.equals("") && AppData.userNote.equals("0"));
                    new StringBuffer().append("USER_DOB = ").append(AppData.userStatusText).toString();
                    screen.setDob(AppData.userStatusText);
                }
                screen.refreshCommands();
            } else if (ProfileScreen.getRequestCode(screen) == 130) {
                if (!AppData.isRunning) {
                    ProfileRequest request = new ProfileRequest(AppData.currentUserId, screen);
                    int reqId = AppData.nextId();
                    ProfileScreen.setRequestId(screen, reqId);
                    request.setRequestId(ProfileScreen.getTargetId(screen));
                    TaskQueue2.getInstance().enqueue(request);
                    String loadMsg = Strings.get(143);
                    ProfileScreen.showStatus(screen, loadMsg);
                } else {
                    screen.setName(AppData.userGender);
                    screen.setPrivate(!AppData.userNote.equals("") && AppData.userNote.equals("0"));
                    screen.setDob(AppData.userStatusText);
                    String key = AppData.userPhone;
                    Bitmap bitmap = ImageDownloader.getInstance().loadImage(key, 65, 100, AppData.cacheDir, new DefaultAvatarCallback(this));
                    if (bitmap != null) {
                        Bitmap scaled = bitmap.scale(65, 65);
                        screen.setAvatar(scaled);
                    } else {
                        screen.setAvatar(ProfileScreen.getDefaultAvatar(screen));
                    }
                    screen.updateButtons();
                }
            } else {
                if (!AppData.isRunning) {
                    ProfileRequest request = new ProfileRequest(AppData.currentUserId, screen);
                    int reqId = AppData.nextId();
                    ProfileScreen.setRequestId(screen, reqId);
                    request.setRequestId(ProfileScreen.getTargetId(screen));
                    TaskQueue2.getInstance().enqueue(request);
                    String loadMsg = Strings.get(143);
                    ProfileScreen.showStatus(screen, loadMsg);
                }
                screen.setAvatar(ProfileScreen.getDefaultAvatar(screen));
            }
        }
    }

    static ProfileScreen getScreen(ProfileLoadListener listener) {
        return listener.screen;
    }
}
