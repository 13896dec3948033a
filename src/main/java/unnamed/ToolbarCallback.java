package unnamed;

/**
 * The tool bar of the avatar-crop screen: rotate left and right, zoom the frame in and out, and
 * back, which drops a picture the screen made itself.
 */
final class ToolbarCallback implements TabBarListener {
    private final MapScreen screen;

    ToolbarCallback(MapScreen screen) {
        this.screen = screen;
    }

    public final void onOption(int option) {
        switch (option) {
            case -112:
                this.screen.mapView.rotateLeft();
                break;
            case -113:
                this.screen.mapView.rotateRight();
                break;
            case -114:
                this.screen.mapView.zoomIn();
                break;
            case -115:
                this.screen.mapView.zoomOut();
                break;
            case 0:
                if (this.screen.imagePath != null && MapScreen.getSourceType(this.screen) != 141) {
                    ChatHistory.deleteFile(this.screen.imagePath);
                }
                ChatController.getInstance().routeBackStack();
                break;
            default:
                break;
        }
    }

    public final void layoutBottomBar() {
        this.screen.toolbar.repaint();
    }
}
