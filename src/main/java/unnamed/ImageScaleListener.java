/*
 * Handles a ScaleRequest's events for the one ChatMessage it was made for; events from any other
 * client type are ignored. On attach the message records the scaled output path and uploads that
 * file. On refresh it uploads its original file instead. On detach a message still in state -30
 * waits a second, moves to -27 and tells its listener.
 */
package unnamed;

final class ImageScaleListener implements PresenceListener {
    
    private final ChatMessage controller;

    ImageScaleListener(ChatMessage message) {
        controller = message;
    }

    public final void onAttach(ProtocolClient client) {
        if (client instanceof ScaleRequest) {
            String outputPath = ((ScaleRequest) client).getOutputUri();
            (new StringBuffer()).append("success scale to:").append(outputPath).toString();
            ChatMessage.setScaledPath(controller, outputPath);
            controller.uploadFile(outputPath, true);
        }

    }

    public final void onDetach(ProtocolClient client) {
        if (client instanceof ScaleRequest) {
            (new StringBuffer()).append("cancel scale ").append(controller.filePath).toString();
            // Only a message still in state -30 moves on; in any other state a detach changes
            // nothing.
            if (controller.state == -30) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
                controller.setState(-27);
                // The listener is optional: without one the state still changes, but no tick or
                // finish is sent.
                if (controller.listener != null) {
                    controller.listener.onTick(3, controller.msgId, 0);
                    controller.listener.onFinished();
                }
            }
        }

    }

    public final void onRefresh(ProtocolClient client) {
        if (client instanceof ScaleRequest) {
            // scaling failed, upload the original file instead
            (new StringBuffer()).append("error scale ").append(controller.filePath).toString();
            controller.uploadFile(controller.filePath, true);
        }
    }
}
