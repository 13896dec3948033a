package unnamed;

final class CompletionListener2 implements ProgressListener {

    CompletionListener2(SyncController controller, ScaleRequest request) {
        this.controller = controller;
        this.request = request;
    }

    public final void onProgress(int value) {
    }

    /**
     * Marks the controller busy before the request starts. Progress events are ignored.
     */
    public final void onFinish(int value) {
        SyncController.setBusy(controller, true);
        this.request.execute();
    }

    private final ScaleRequest request;

    private final SyncController controller;
}
