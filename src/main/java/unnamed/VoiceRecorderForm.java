package unnamed;

/**
 * The "hold to talk" popup over the chat. While the finger stays down it records an AMR clip
 * into the app's audio folder (AudioRecorder), shows the elapsed time, and shows a cancel area
 * near the top: the chat (onRecordDrag/onRecordRelease) sets state -2 while the finger is over
 * that area and -1 elsewhere, and on release keeps the clip only in state -1. The finger went
 * down on the chat's talk button, so the drag and the release are handed to the chat underneath.
 * State -4: recording stopped and dropped.
 */
final class VoiceRecorderForm extends BaseCanvas implements MediaPlayerListener {

    private static final int CANCEL_SIZE = 64;

    private final AudioRecorder recorder;
    private final String filePath;
    private final WrappedTextItem hint;
    private final Bitmap micIcon;
    private final Bitmap cancelIcon;
    private int state;
    private boolean recording;
    /** Length of the clip in microseconds: the recorder's media time. */
    private long duration;

    VoiceRecorderForm() {
        this.filePath = new StringBuffer().append(AppData.audioDir).append(System.currentTimeMillis()).append(".amr").toString();
        this.recorder = new AudioRecorder(this);
        this.recorder.setLocation(this.filePath);
        this.micIcon = IconRegistry.loadIcon("14");
        this.cancelIcon = IconRegistry.loadIcon("72");
        this.setLayout(new BorderLayout());
        // The popup paints its own backdrop; its content and the hint are see-through.
        this.getContentStyle().setBgTransparency(0);
        this.hint = new WrappedTextItem(this);
        this.hint.getNormalStyle().setAlignment(Style.CENTER);
        this.hint.getNormalStyle().setFgColor(0xFFFFFF);
        this.hint.getNormalStyle().setBgTransparency(0);
        this.hint.getFocusedStyle().setAlignment(Style.CENTER);
        this.hint.getFocusedStyle().setFgColor(0xFFFFFF);
        this.hint.getFocusedStyle().setBgTransparency(0);
        this.add(BorderLayout.SOUTH, this.hint);
        this.setState(-1);
    }

    /** Shows the popup over the chat and starts recording. */
    public final void show() {
        super.show();
        this.setRecording(true);
    }

    /** Starts or stops the recording; stopping writes the clip to the file. */
    final void setRecording(boolean on) {
        if (on && !this.recording) {
            this.recording = true;
            this.recorder.init();
            this.recorder.startRecording();
        } else if (!on && this.recording) {
            this.recording = false;
            this.recorder.stopRecording();
        }
    }

    final int getState() {
        return this.state;
    }

    final void setState(int state) {
        if (this.state != state) {
            this.state = state;
            this.hint.setState(state);
            this.repaint();
        }
    }

    final String getFilePath() {
        return this.filePath;
    }

    final long getDuration() {
        if (this.recording) {
            this.duration = this.recorder.getPosition();
        }
        return this.duration;
    }

    /** Ends the recording (the clip stays in its file), frees the recorder and closes the popup. */
    final void close() {
        this.setRecording(false);
        this.recorder.close();
        this.dismiss();
    }

    /** Deletes the clip's file. */
    final void deleteFile() {
        ChatHistory.deleteFile(this.filePath);
    }

    final int getCancelX() {
        return (this.getWidth() - CANCEL_SIZE) / 2;
    }

    final int getCancelY() {
        return this.getHeight() / 8;
    }

    final int getCancelWidth() {
        return CANCEL_SIZE;
    }

    final int getCancelHeight() {
        return CANCEL_SIZE;
    }

    /** Shows the elapsed time again (TimedRefresh); the popup keeps its place. */
    final void updateLayout(int top, int bottom, int left, int right, boolean includeTitle) {
        this.repaint();
    }

    // ---- the recorder's events

    public final void onStatus(int status) {
        this.repaint();
    }

    /** The recorder failed: nothing more is recorded, and the clip stays too short to send. */
    public final void onDone() {
        this.recording = false;
    }

    public final void onTime(long position) {
        this.duration = position;
        TaskQueue.getInstance().post(new TimedRefresh(this));
    }

    // ---- painting and the finger

    public final void paint(Graphics2 g) {
        int w = this.getWidth();
        int h = this.getHeight();
        g.setColor(0x000000);
        g.fillTranslucentRect(0, 0, w, h, (byte) 0xA0);
        int cx = this.getCancelX();
        int cy = this.getCancelY();
        g.setColor(this.state == -2 ? 0xD03030 : 0x808080);
        g.fillRoundRect(cx, cy, CANCEL_SIZE, CANCEL_SIZE, 12, 12);
        if (this.cancelIcon != null) {
            g.drawImage(this.cancelIcon, cx + (CANCEL_SIZE - this.cancelIcon.getWidth()) / 2, cy + (CANCEL_SIZE - this.cancelIcon.getHeight()) / 2);
        }
        int y = h / 2 - 30;
        if (this.micIcon != null) {
            g.drawImage(this.micIcon, (w - this.micIcon.getWidth()) / 2, y);
            y += this.micIcon.getHeight() + 4;
        }
        String time = TimeFormat.formatDuration(this.duration / 1000000L, false);
        g.setFont(IconRegistry.titleFont);
        g.setColor(0xFFFFFF);
        g.drawString(time, (w - IconRegistry.titleFont.searchString(time)) / 2, y);
        super.paint(g);
    }

    public final void onPointerDragged(int x, int y) {
        BaseForm chat = this.getPrevious();
        if (chat != null) {
            chat.handlePointerDragged(x, y);
        }
    }

    public final void onPointerReleased(int x, int y) {
        BaseForm chat = this.getPrevious();
        if (chat != null) {
            chat.handlePointerReleased(x, y);
        }
    }
}
