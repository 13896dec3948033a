/*
 * Overlay canvas that draws a centred rounded box with an optional title, avatar and wrapped
 * message over the current form. On entry it copies the form's session commands into items and
 * clears the session; on leaving, through a sourced event or onReturn, it puts those commands back
 * and posts a ResetTask. startTimer schedules RotateTask every 100 ms and marks the next paint to
 * lay down a translucent backdrop. The static accessors let other classes step the frame index and
 * clear the frames, timer and callback or set the avatar.
 */
package unnamed;

import java.util.Timer;
import java.util.Vector;

public final class SplashScreen extends BaseCanvas implements CommandListener2 {
    private Bitmap avatar;
    private Bitmap[] frames;
    private int frameIndex;
    private boolean started;
    private String title = null;
    private ProgressListener callback = null;
    private ActionButton2 button = null;
    private String[] textLines;
    /**
     * Box width, 10 px less than the screen: 240 gives 230, and message text is wrapped to 220.
     */
    private final int width = AppData.screenWidth - 10;
    private Timer timer;
    private Vector items = new Vector();
    
    public final void setCallback(ProgressListener callback) {
        this.callback = callback;
    }

    /**
     * Only an event with a source closes the screen; the callback gets -1 before the commands are
     * restored.
     */
    public final void handleEvent(Event event) {
        if (event.getSource() != null) {
            if (this.callback != null) {
                this.callback.onFinish(-1);
            }

            returnToForm();
            System.gc();
        }
    }

    public final void onReturn() {
        returnToForm();
    }
    
    /**
     * Acts only when the top screen is a BaseForm whose data store is an AppSession. Items are
     * copied before session.clearCommands() clears them.
     */
    public final void onEnter() {
        if (TaskQueue.getInstance().getCurrentForm() != null
                && TaskQueue.getInstance().getCurrentForm().getDisplay() != null
                && (TaskQueue.getInstance().getCurrentForm().getDisplay() instanceof AppSession)) {
            AppSession session = (AppSession) TaskQueue.getInstance().getCurrentForm().getDisplay();
            Vector items = session.getCommands();
            if (items != null) {
                int N = items.size();

                for (int i = 0; i < N; i++) {
                    this.items.addElement(items.elementAt(i));
                }
            }

            session.clear();
        }

        show(0, 0, 0, 0, false);
    }

    /**
     * Calls super.onReturn rather than this class's onReturn, which would lead back here. The
     * saved items go to the session only when the current form's data store is an AppSession.
     */
    public final void restoreItems() {
        super.onReturn();
        Vector items;
        if (TaskQueue.getInstance().getCurrentForm() != null
                && TaskQueue.getInstance().getCurrentForm().getDisplay() != null
                && (TaskQueue.getInstance().getCurrentForm().getDisplay() instanceof AppSession)) {
            AppSession session = (AppSession) TaskQueue.getInstance().getCurrentForm().getDisplay();
            if (this.items != null) {
                if ((items = this.items) != null) {
                    int N = items.size();
                    for (int i = 0; i < N; i++) {
                        session.setCommands(items);
                    }
                }
            }
        }
    }
    
    private void returnToForm() {
        restoreItems();
        TaskQueue.getInstance().post(new ResetTask(this));
    }

    public SplashScreen() {
        frames = IconRegistry.loadingFrames;
        getFrameStyle().setBgTransparency(0);
    }

    protected final void startTimer() {
        started = true;
        RotateTask rotateTask = new RotateTask(this);
        timer = new Timer();
        timer.schedule(rotateTask, 0L, 100);
    }
    
    /**
     * Both strings must be non-blank after trimming, or title and textLines keep their old values.
     */
    public final synchronized void setMessage(String title, String message) {
        if (message != null && !message.trim().equals("")
                && title != null && !title.trim().equals("")) {
            this.title = title;
            this.textLines = TextWrapper.wrap(message, this.width - 10,
                    -1, IconRegistry.titleFont, false);
        }
    }
    
    /**
     * Empty, so presses are not passed on to the superclass.
     */
    public final void pointerPressed(int x, int y) {
    }

    /**
     * Returns 0 when there are no text lines, even if a title or avatar is set. For example, 3
     * lines with a 16 px font give 3*(16+2)+10 = 64, plus 26 for a title, plus avatar height + 10.
     */
    private synchronized int measureHeight() {
        int height = 0;
        if (this.textLines != null) {
            height += this.textLines.length * (IconRegistry.titleFont.getHeight() + 2) + 10;
            if (this.avatar != null) {
                height += this.avatar.getHeight() + 10;
            }

            if (this.title != null) {
                height += IconRegistry.titleFont.getHeight() + 10;
            }
        }

        return height;
    }

    public final void paint(Graphics2 g2) {
        if (!isHidden()) {
            // started is set only by startTimer, so the translucent fill happens on the first
            // paint after it; its alpha is the top byte of background.
            if (this.started) {
                this.started = false;
                g2.setColor(this.background);
                g2.fillTranslucentRect(0, 0, this.getWidth(), this.getHeight(), (byte) (this.background >>> 24));
            }

            super.paint(g2);
            // Alpha is back to opaque here: Graphics2 draws opaque except in fillTranslucentRect.
            // The box is centred horizontally, and its top sits at a quarter of
            // AppData.screenHeight.
            int offsetX = this.getX() + (AppData.screenWidth - this.width) / 2;
            int offsetY = AppData.screenHeight / 4;
            // On a 240 by 320 screen, offsetX is getX() + 5 and the box top is at y 80.
            int y = offsetY;
            int height = measureHeight();
            g2.setColor(3094848);
            g2.fillRoundRect(offsetX, offsetY, this.width, height, 15, 15);
            g2.setColor(16777215);
            g2.setFont(IconRegistry.titleFont);
            int extra;
            if (this.title != null) {
                extra = (this.width - g2.getFont().stringWidth(this.title)) / 2;
                y += 10;
                g2.drawString(this.title, offsetX + extra, y);
                y += g2.getFont().getHeight();
            }

            if (this.avatar != null) {
                y += 5;
                g2.drawImage(this.avatar, offsetX + (this.width - this.avatar.getWidth()) / 2, y);
                y += this.avatar.getHeight() + 5;
            }

            if (this.textLines != null) {
                g2.setColor(16777215);
                int j = 0;

                // Each line is trimmed before it is measured, so leading or trailing spaces don't
                // shift the centring.
                for (int N = this.textLines.length; j < N; ++j) {
                    String line = this.textLines[j].trim();
                    extra = (this.width - g2.getFont().stringWidth(line)) / 2;
                    g2.drawString(line, offsetX + extra, y);
                    y += g2.getFont().getHeight() + 2;
                }
            }

            g2.setColor(16777215);
            g2.drawRoundRect(offsetX, offsetY, this.width, height, 15, 15);
        }
    }

    static Timer getTimer(SplashScreen screen) {
        return screen.timer;
    }

    static Timer clearTimer(SplashScreen screen, Timer value) {
        screen.timer = null;
        return null;
    }

    static Bitmap[] clearFrames(SplashScreen screen, Bitmap[] value) {
        screen.frames = null;
        return null;
    }

    static ProgressListener clearCallback(SplashScreen screen, ProgressListener value) {
        screen.callback = null;
        return null;
    }

    /**
     * Returns the index from before the increment.
     */
    static int nextFrameIndex(SplashScreen screen) {
        return screen.frameIndex++;
    }

    static Bitmap[] getFrames(SplashScreen screen) {
        return screen.frames;
    }

    static Bitmap setAvatar(SplashScreen screen, Bitmap avatar) {
        screen.avatar = avatar;
        return avatar;
    }

    static int getFrameIndex(SplashScreen screen) {
        return screen.frameIndex;
    }
}
