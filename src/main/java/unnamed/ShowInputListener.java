package unnamed;

/**
 * The notice that the new avatar was saved: once it closes, the screen below (the profile form)
 * opens again with the picture.
 */
final class ShowInputListener implements ProgressListener {
    private final String path;

    ShowInputListener(MapScreen screen, String path) {
        this.path = path;
    }

    public final void onProgress(int value) {
    }

    public final void onFinish(int value) {
        Bundle pending = MessageSender.peek();
        if (pending != null) {
            pending.put("$IMAGEPATH$", this.path);
        }
        ChatController.getInstance().routeBackStack();
    }
}
