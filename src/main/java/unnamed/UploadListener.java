/*
 * Finishes or fails an upload for one ChatMessage. On success it builds the message content from
 * the returned URLs in a form chosen by message type, sets the thumbnail path, moves the message
 * to state -13, notifies its listeners and hands it to MessageSendQueue. On error it picks the
 * retry state -29 or a failure state, -27 or -28, from the error code and canRetry. Both paths
 * clear the uploader. For type -204 with the image service on, they also delete the scaled local
 * copy.
 */
package unnamed;

final class UploadListener implements Callback {

    private final ChatMessage controller;

    UploadListener(ChatMessage message) {
        controller = message;
    }
    
    public final void onResult(String url, String thumbUrl) {
        (new StringBuffer()).append("=================== Upload Complete ").append(url).toString();
        (new StringBuffer()).append("> Upload Complete ").append(TimeFormat.formatDate(System.currentTimeMillis(), "dd-HH:mm:ss")).toString();
        String fullUrl = url;
        // With a thumbnail, url "a" and thumb "b" give "a?url_thumb=b"; an empty thumb leaves the
        // URL bare.
        if (!thumbUrl.equals("")) {
            fullUrl = (new StringBuffer()).append(url).append("?url_thumb=").append(thumbUrl).toString();
        }

        // For type -208 the JSON takes its id from msgId and its key and level from the game
        // reference; question, hint and state are always empty strings.
        if (controller.messageType == -208) {
            // drawing messages store the upload as a JSON description
            ChatMessage message = controller;
            String idText = String.valueOf(controller.msgId);
            String keyText = controller.getGameRef().getLabel();
            String levelText = String.valueOf(controller.getGameRef().getLevel());
            String pointText = String.valueOf(controller.getGameRef().getLevel());
            String state = "";
            String point = pointText;
            String level = levelText;
            String imageUrl = fullUrl;
            String key = keyText;
            String hint = "";
            String question = "";
            String id = idText;
            StringBuffer json;
            (json = new StringBuffer()).append("{");
            json.append("\"id\":\"").append(id).append("\",");
            json.append("\"type\":\"draw\",");
            json.append("\"question\":\"").append(question).append("\",");
            json.append("\"hint\":\"").append(hint).append("\",");
            json.append("\"key\":\"").append(key).append("\",");
            json.append("\"imageurl\":\"").append(imageUrl).append("\",");
            json.append("\"level\":\"").append(level).append("\",");
            json.append("\"point\":\"").append(point).append("\",");
            json.append("\"state\":\"").append(state).append("\"");
            json.append("}");
            message.content = json.toString();
        } else if (controller.messageType == -205) {
            // Type -205 content is built by buildFileUrl from the message id and the bare url; the
            // thumbnail is not used.
            controller.content = ChatMessage.buildFileUrl(String.valueOf(controller.msgId), url);
        } else {
            controller.content = fullUrl;
        }

        // Types -209 and -208 use the bare upload URL as thumbnail. Other types take thumbUrl,
        // except the user's own -204 messages when the image service is on, which keep their
        // current thumbPath.
        if (controller.messageType == -209 || controller.messageType == -208) {
            controller.thumbPath = url;
        } else if (!AppData.hasImageService || !controller.isSelf() || controller.messageType != -204) {
            controller.thumbPath = thumbUrl;
        }

        controller.uploader = null;
        ChatMessage.clearPending(controller, 0);
        // Progress held at 98 is raised to 99; any other value is left as it is.
        if (controller.progress == 98) {
            controller.progress = 99;
        }

        controller.setState(-13);
        if (controller.listener != null) {
            controller.listener.onTick(2, controller.msgId, 0);
            controller.listener.onFinished();
        }

        if (ChatMessage.getCompletionListener(controller) != null) {
            ChatMessage.getCompletionListener(controller).onEvent(controller);
        }

        // The message joins the send queue only after its content, thumbnail and state are set
        // above.
        MessageSendQueue.getInstance().enqueue(controller);
        // Deleting the file and then clearing the path means a later check finds an empty path and
        // deletes nothing.
        if (AppData.hasImageService && controller.messageType == -204 && ChatMessage.getScaledPath(controller).length() > 0) {
            (new StringBuffer()).append("Delete by upload success:").append(ChatMessage.getScaledPath(controller)).toString();
            ChatHistory.deleteFile(ChatMessage.getScaledPath(controller));
            ChatMessage.setScaledPath(controller, "");
        }

    }

    public final void onError(int code) {
        (new StringBuffer()).append("> Upload Error ").append(code).append(" - ").append(TimeFormat.formatDate(System.currentTimeMillis(), "dd-HH:mm:ss")).toString();
        (new StringBuffer()).append("> on Upload Error ").append(code).toString();
        controller.uploader = null;
        // For -107, types -209 and -208 and cancelled messages fail with -28, and the others get
        // -27. In both cases counters and progress are reset, the listeners are told, and the
        // scaled copy is removed.
        if (code == -107) {
            if (controller.messageType == -209 || controller.messageType == -208 || ChatMessage.isCancelled(controller)) {
                controller.setState(-28);
            } else {
                controller.setState(-27);
            }

            ChatMessage.resetCounts(controller);
            controller.progress = 0;
            if (controller.listener != null) {
                controller.listener.onTick(2, controller.msgId, 0);
                controller.listener.onFinished();
            }

            if (ChatMessage.getCompletionListener(controller) != null) {
                ChatMessage.getCompletionListener(controller).onEvent(controller);
            }

            if (AppData.hasImageService && controller.messageType == -204 && ChatMessage.getScaledPath(controller).length() > 0) {
                (new StringBuffer()).append("Delete by upload error:").append(ChatMessage.getScaledPath(controller)).toString();
                ChatHistory.deleteFile(ChatMessage.getScaledPath(controller));
                ChatMessage.setScaledPath(controller, "");
            }

        } else {
            // -102 sets errorCode -201 and -106 keeps -106 as errorCode; both end in state -28
            // with counters and progress reset.
            if (code == -102) {
                controller.errorCode = -201;
                controller.setState(-28);
                ChatMessage.resetCounts(controller);
                controller.progress = 0;
                if (AppData.hasImageService && controller.messageType == -204 && ChatMessage.getScaledPath(controller).length() > 0) {
                    (new StringBuffer()).append("Delete by upload error:").append(ChatMessage.getScaledPath(controller)).toString();
                    ChatHistory.deleteFile(ChatMessage.getScaledPath(controller));
                    ChatMessage.setScaledPath(controller, "");
                }
            } else if (code == -106) {
                controller.errorCode = -106;
                controller.setState(-28);
                ChatMessage.resetCounts(controller);
                controller.progress = 0;
                if (AppData.hasImageService && controller.messageType == -204 && ChatMessage.getScaledPath(controller).length() > 0) {
                    (new StringBuffer()).append("Delete by upload error:").append(ChatMessage.getScaledPath(controller)).toString();
                    ChatHistory.deleteFile(ChatMessage.getScaledPath(controller));
                    ChatMessage.setScaledPath(controller, "");
                }
            } else if (controller.canRetry()) {
                (new StringBuffer()).append("======== Retry: ").append(ChatMessage.getRetryCount(controller)).toString();
                controller.setState(-29);
            } else {
                (new StringBuffer()).append("======== Full Retry: ").append(ChatMessage.getRetryCount(controller)).toString();
                controller.setState(-28);
                ChatMessage.resetCounts(controller);
                controller.progress = 0;
                if (controller.getToId() == AppData.getCurrentChatId()) {
                    ChatController.getInstance().refreshChatScreen();
                }

                if (AppData.hasImageService && controller.messageType == -204 && ChatMessage.getScaledPath(controller).length() > 0) {
                    (new StringBuffer()).append("Delete by upload error:").append(ChatMessage.getScaledPath(controller)).toString();
                    ChatHistory.deleteFile(ChatMessage.getScaledPath(controller));
                    ChatMessage.setScaledPath(controller, "");
                }
            }

            // Every code other than -107 reaches these notifications after its state has been set.
            if (controller.listener != null) {
                controller.listener.onTick(2, controller.msgId, 0);
                controller.listener.onFinished();
            }

            if (ChatMessage.getCompletionListener(controller) != null) {
                ChatMessage.getCompletionListener(controller).onEvent(controller);
            }

        }
    }
}
