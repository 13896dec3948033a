package unnamed;

/**
 * The screen shown while the app starts: the startup picture. startup() picks the way to the first
 * screen once the notification enabler check is over: an activated phone (a login token) logs in
 * and opens the Chats tab, with the saved chats resumed when the user is known on this phone; a
 * phone not activated opens the activation screen, or the code screen when it was left in manual
 * activation.
 */
final class StartupScreen extends BaseForm {

    StartupScreen() {
        setTitleVisible(false);
        setLayout(new BorderLayout());
        add(BorderLayout.CENTER, new TextItem(IconRegistry.loadIcon("63")));
    }

    final void startup() {
        if (!AppData.token.equals("")) {
            if (AppData.currentUserId != 0L) {
                new StartupThread(this).start();
            } else {
                new StartupWatchdog(this).start();
            }
        } else if (AppData.loadManualActive().equals("1")) {
            new Thread(new ManualActivationTask(this)).start();
        } else {
            new DelayedRequestThread(this).start();
        }
    }
}
