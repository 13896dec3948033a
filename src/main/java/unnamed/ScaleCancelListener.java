package unnamed;

final class ScaleCancelListener implements ProgressListener {

    ScaleCancelListener(FileSelectListener controller, ScaleRequest request) {
        this.controller = controller;
        this.request = request;
    }

    public final void onProgress(int value) {
    }

    /**
     * Marks the controller busy, then stops the scaling. Progress events are ignored.
     */
    public final void onFinish(int value) {
        FileSelectListener.setBusy(controller, true);
        this.request.cancel();
    }

    private final ScaleRequest request;

    private final FileSelectListener controller;
}
