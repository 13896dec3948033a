// Stand-in for the phone's MMAPI players (camera, sound recorder, playback) made by the replacement Manager (JVM -cp).
package javax.microedition.media;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;

import org.microemu.cldc.localmsg.ImageProcessingService;

/**
 * A Player with the MMAPI life cycle (UNREALIZED, REALIZED, PREFETCHED, STARTED, CLOSED; times in
 * microseconds), whose events go to the listeners in order on a thread of its own. A CAMERA has a
 * VideoControl, a RECORDER a RecordControl, a PLAYBACK player reaches END_OF_MEDIA after the
 * media's length. See Manager.
 */
final class StandInPlayer implements Player {
    static final int PLAYBACK = 0;
    static final int CAMERA = 1;
    static final int RECORDER = 2;

    /** AMR-NB and AMR-WB frame sizes by frame type, header byte included (0: not a frame). */
    private static final int[] AMR_NB = {13, 14, 16, 18, 20, 21, 27, 32, 6, 0, 0, 0, 0, 0, 0, 1};
    private static final int[] AMR_WB = {18, 24, 33, 37, 41, 47, 51, 59, 61, 6, 0, 0, 0, 0, 1, 1};
    /** length of media that cannot be measured, in milliseconds */
    private static final long DEFAULT_LENGTH = 1000;

    private final int kind;
    private final String locator;
    private final String contentType;
    private final Vector listeners = new Vector();
    private final Vector events = new Vector();
    private Thread dispatcher;
    private Control[] controls;

    private int state = UNREALIZED;
    /** length in milliseconds, -1 if unknown */
    private long length = -1;
    /** media time in milliseconds, not counting the current run */
    private long played;
    /** start of the current run, -1 when not started */
    private long startedAt = -1;
    /** changes with every start, stop and seek, so an old end-of-media timer does nothing */
    private int run;
    private boolean sizeKnown;

    StandInPlayer(int kind, String locator, String contentType) {
        this.kind = kind;
        this.locator = locator;
        this.contentType = contentType;
        if (kind == CAMERA) {
            controls = new Control[] {new Camera()};
        } else if (kind == RECORDER) {
            controls = new Control[] {new Recorder()};
        } else {
            controls = new Control[0];
        }
    }

    public synchronized void realize() throws MediaException {
        checkOpen();
        if (state != UNREALIZED) {
            return;
        }
        if (kind == PLAYBACK) {
            length = measure();
        }
        state = REALIZED;
    }

    public synchronized void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public synchronized void start() throws MediaException {
        prefetch();
        if (state == STARTED) {
            return;
        }
        if (kind == PLAYBACK && played >= length) {
            played = 0;
        }
        state = STARTED;
        startedAt = System.currentTimeMillis();
        run++;
        post(PlayerListener.STARTED, new Long(played * 1000));
        if (kind == CAMERA && !sizeKnown) {
            sizeKnown = true;
            post(PlayerListener.SIZE_CHANGED, controls[0]);
        } else if (kind == RECORDER) {
            ((Recorder) controls[0]).resume();
        } else if (kind == PLAYBACK) {
            // No sound is played here: a timer thread only posts END_OF_MEDIA once the rest of the
            // length has passed, whereas a real MMAPI player renders the audio. For example, a
            // length of 3000 ms with 1200 ms already played ends 1800 ms later.
            endAfter(length - played, run);
        }
    }

    public synchronized void stop() throws MediaException {
        checkOpen();
        if (state != STARTED) {
            return;
        }
        pause();
        post(PlayerListener.STOPPED, new Long(played * 1000));
    }

    /** Leaves STARTED for PREFETCHED, keeping the media time. */
    private void pause() {
        played += System.currentTimeMillis() - startedAt;
        if (length >= 0 && played > length) {
            played = length;
        }
        startedAt = -1;
        run++;
        state = PREFETCHED;
        if (kind == RECORDER) {
            ((Recorder) controls[0]).pause();
        }
    }

    public synchronized void deallocate() {
        checkOpen();
        if (state == STARTED) {
            pause();
            post(PlayerListener.STOPPED, new Long(played * 1000));
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public synchronized void close() {
        if (state == CLOSED) {
            return;
        }
        if (state == STARTED) {
            pause();
        }
        if (kind == RECORDER) {
            ((Recorder) controls[0]).discard();
        }
        state = CLOSED;
        post(PlayerListener.CLOSED, null);
    }

    public synchronized long setMediaTime(long now) throws MediaException {
        checkRealized();
        if (kind != PLAYBACK) {
            throw new MediaException("Capture cannot seek");
        }
        long ms = Math.max(0, Math.min(length, now / 1000));
        played = ms;
        if (state == STARTED) {
            startedAt = System.currentTimeMillis();
            run++;
            endAfter(length - played, run);
        }
        return ms * 1000;
    }

    public synchronized long getMediaTime() {
        checkOpen();
        long ms = played;
        if (state == STARTED) {
            ms += System.currentTimeMillis() - startedAt;
            if (length >= 0 && ms > length) {
                ms = length;
            }
        }
        return ms * 1000;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized long getDuration() {
        checkOpen();
        return length < 0 ? TIME_UNKNOWN : length * 1000;
    }

    public String getContentType() {
        checkRealized();
        return contentType;
    }

    /** Plays once whatever the count. */
    public synchronized void setLoopCount(int count) {
        checkOpen();
        if (count == 0) {
            throw new IllegalArgumentException("Loop count 0");
        }
        if (state == STARTED) {
            throw new IllegalStateException("Player is started");
        }
    }

    public void addPlayerListener(PlayerListener listener) {
        checkOpen();
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        checkOpen();
        listeners.removeElement(listener);
    }

    public Control[] getControls() {
        checkRealized();
        Control[] copy = new Control[controls.length];
        System.arraycopy(controls, 0, copy, 0, controls.length);
        return copy;
    }

    public Control getControl(String type) {
        checkRealized();
        if (type == null) {
            throw new IllegalArgumentException("No control type");
        }
        String name = type.startsWith("javax.microedition.media.control.")
                ? type.substring("javax.microedition.media.control.".length()) : type;
        if (kind == CAMERA && (name.equals("VideoControl") || name.equals("GUIControl"))) {
            return controls[0];
        }
        if (kind == RECORDER && name.equals("RecordControl")) {
            return controls[0];
        }
        return null;
    }

    private void checkOpen() {
        if (state == CLOSED) {
            throw new IllegalStateException("Player is closed");
        }
    }

    private void checkRealized() {
        checkOpen();
        if (state == UNREALIZED) {
            throw new IllegalStateException("Player is not realized");
        }
    }

    /** Reaches the end of media after ms milliseconds unless the run has changed by then. */
    private void endAfter(final long ms, final int startRun) {
        Thread timer = new Thread("player end " + locator) {
            public void run() {
                try {
                    Thread.sleep(Math.max(0, ms));
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (StandInPlayer.this) {
                    if (run != startRun || state != STARTED) {
                        return;
                    }
                    played = length;
                    startedAt = -1;
                    run++;
                    state = PREFETCHED;
                    post(PlayerListener.END_OF_MEDIA, new Long(length * 1000));
                }
            }
        };
        timer.setDaemon(true);
        timer.start();
    }

    /** Queues an event; one thread per player delivers them in order. */
    private void post(String event, Object data) {
        synchronized (events) {
            events.addElement(new Object[] {event, data});
            events.notifyAll();
            if (dispatcher == null) {
                dispatcher = new Thread("player events " + locator) {
                    public void run() {
                        deliver();
                    }
                };
                dispatcher.setDaemon(true);
                dispatcher.start();
            }
        }
    }

    private void deliver() {
        while (true) {
            Object[] e;
            synchronized (events) {
                while (events.isEmpty()) {
                    try {
                        events.wait();
                    } catch (InterruptedException ex) {
                        return;
                    }
                }
                e = (Object[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            Object[] targets;
            synchronized (listeners) {
                targets = new Object[listeners.size()];
                listeners.copyInto(targets);
            }
            for (int i = 0; i < targets.length; i++) {
                try {
                    ((PlayerListener) targets[i]).playerUpdate(this, (String) e[0], e[1]);
                } catch (Throwable t) {
                    System.out.println("[media] listener failed on " + e[0] + ": " + t);
                }
            }
            if (PlayerListener.CLOSED.equals(e[0])) {
                return;
            }
        }
    }

    /** The length of the media in milliseconds. */
    private long measure() throws MediaException {
        // Non-file locators get a fixed 1000 ms, and so do files that are not AMR or WAV (MP3,
        // MIDI, AAC among them), so getDuration never reports TIME_UNKNOWN for PLAYBACK. A real
        // player would measure such media or return TIME_UNKNOWN.
        if (!locator.toLowerCase().startsWith("file:")) {
            return DEFAULT_LENGTH;
        }
        byte[] data;
        try {
            data = read(hostFile(locator));
        } catch (IOException e) {
            throw new MediaException("Cannot read " + locator + ": " + e.getMessage());
        }
        long ms = -1;
        if (startsWith(data, "#!AMR-WB\n")) {
            ms = amrLength(data, 9, AMR_WB);
        } else if (startsWith(data, "#!AMR\n")) {
            ms = amrLength(data, 6, AMR_NB);
        } else if (startsWith(data, "RIFF")) {
            ms = wavLength(data);
        }
        return ms < 0 ? DEFAULT_LENGTH : ms;
    }

    private static long amrLength(byte[] data, int pos, int[] sizes) {
        long frames = 0;
        while (pos < data.length) {
            int size = sizes[(data[pos] >> 3) & 0x0F];
            if (size == 0) {
                break;
            }
            pos += size;
            frames++;
        }
        return frames * 20;
    }

    private static long wavLength(byte[] data) {
        long byteRate = 0;
        int pos = 12;
        while (pos + 8 <= data.length) {
            String id = new String(data, pos, 4);
            long size = le(data, pos + 4, 4);
            if (id.equals("fmt ") && pos + 16 <= data.length) {
                byteRate = le(data, pos + 16, 4);
            } else if (id.equals("data")) {
                return byteRate > 0 ? size * 1000 / byteRate : -1;
            }
            pos += 8 + (int) size + (int) (size & 1);
        }
        return -1;
    }

    private static long le(byte[] data, int pos, int n) {
        long v = 0;
        for (int i = n - 1; i >= 0; i--) {
            v = (v << 8) | (data[pos + i] & 0xFF);
        }
        return v;
    }

    private static boolean startsWith(byte[] data, String magic) {
        if (data.length < magic.length()) {
            return false;
        }
        for (int i = 0; i < magic.length(); i++) {
            if (data[i] != (byte) magic.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toByteArray();
        } finally {
            in.close();
        }
    }

    static String contentTypeOf(String locator) {
        if (locator.endsWith(".amr")) {
            return "audio/amr";
        } else if (locator.endsWith(".wav")) {
            return "audio/x-wav";
        } else if (locator.endsWith(".mp3")) {
            return "audio/mpeg";
        } else if (locator.endsWith(".mid") || locator.endsWith(".midi")) {
            return "audio/midi";
        } else if (locator.endsWith(".aac")) {
            return "audio/aac";
        }
        return "application/octet-stream";
    }

    /** The host file of file:///X/path: X/path under MicroEmulator's file system root. */
    static File hostFile(String url) {
        String p = url.substring(url.indexOf(':') + 1);
        while (p.startsWith("/")) {
            p = p.substring(1);
        }
        return new File(System.getProperty("user.home") + "/.microemulator/filesystem", p);
    }

    /** The camera's VideoControl: a 640x480 source whose snapshots are generated pictures. */
    private final class Camera implements VideoControl {
        private boolean modeSet;
        private int width = 640;
        private int height = 480;

        public Object initDisplayMode(int mode, Object arg) {
            if (modeSet) {
                throw new IllegalStateException("Display mode already set");
            }
            if (mode == USE_DIRECT_VIDEO) {
                if (!(arg instanceof Canvas)) {
                    throw new IllegalArgumentException("USE_DIRECT_VIDEO needs a Canvas");
                }
                modeSet = true;
                width = ((Canvas) arg).getWidth();
                height = ((Canvas) arg).getHeight();
                // Only the Canvas size is kept. Nothing is ever drawn on the Canvas, unlike a real
                // camera player, which shows the viewfinder there.
                return null;
            }
            if (mode == USE_GUI_PRIMITIVE && (arg == null || "javax.microedition.lcdui.Item".equals(arg))) {
                modeSet = true;
                // The Item holds one still 160x120 picture made at this moment, not the live video
                // a real camera's GUI Item shows.
                byte[] png = picture("png", 160, 120, 0);
                return new ImageItem(null, Image.createImage(png, 0, png.length), ImageItem.LAYOUT_CENTER, null);
            }
            throw new IllegalArgumentException("Unsupported display mode " + mode);
        }

        /**
         * The location is ignored, and so is a call made before initDisplayMode. In MMAPI that
         * call throws IllegalStateException, and in USE_DIRECT_VIDEO mode the location moves the
         * video.
         */
        public void setDisplayLocation(int x, int y) {
        }

        /**
         * This has no effect, since no video is drawn; it does not throw before initDisplayMode as
         * MMAPI does.
         */
        public void setVisible(boolean visible) {
        }

        public void setDisplaySize(int width, int height) throws MediaException {
            if (width < 1 || height < 1) {
                throw new IllegalArgumentException("Bad display size");
            }
            if (width != this.width || height != this.height) {
                this.width = width;
                this.height = height;
                post(PlayerListener.SIZE_CHANGED, this);
            }
        }

        public void setDisplayFullScreen(boolean fullScreen) throws MediaException {
            // SIZE_CHANGED is posted whether fullScreen is true or false, and width and height
            // stay as they are. A real player resizes the video to the screen.
            post(PlayerListener.SIZE_CHANGED, this);
        }

        public byte[] getSnapshot(String imageType) throws MediaException {
            checkOpen();
            String format = "jpeg";
            int w = 640;
            int h = 480;
            int quality = 80;
            if (imageType != null) {
                String[] parts = imageType.split("&");
                for (int i = 0; i < parts.length; i++) {
                    int eq = parts[i].indexOf('=');
                    if (eq < 0) {
                        continue;
                    }
                    String key = parts[i].substring(0, eq).trim();
                    String value = parts[i].substring(eq + 1).trim().toLowerCase();
                    try {
                        if (key.equals("encoding")) {
                            if (value.endsWith("png")) {
                                format = "png";
                            } else if (!value.endsWith("jpeg") && !value.endsWith("jpg")) {
                                throw new MediaException("Unsupported encoding " + value);
                            }
                        } else if (key.equals("width")) {
                            w = Integer.parseInt(value);
                        } else if (key.equals("height")) {
                            h = Integer.parseInt(value);
                        } else if (key.equals("quality")) {
                            quality = Integer.parseInt(value);
                        }
                    } catch (NumberFormatException e) {
                        throw new MediaException("Bad image type " + imageType);
                    }
                }
            }
            if (w < 1 || h < 1 || w > 4096 || h > 4096) {
                throw new MediaException("Unsupported size " + w + "x" + h);
            }
            try {
                return picture(format, w, h, quality);
            } catch (RuntimeException e) {
                throw new MediaException("Snapshot failed: " + e);
            }
        }
    }

    /** A generated camera picture: a sky-to-ground gradient, a sun and the time. */
    static byte[] picture(String format, int w, int h, int quality) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(70, 130, 200), 0, h * 2 / 3, new Color(190, 220, 245)));
        g.fillRect(0, 0, w, h * 2 / 3);
        g.setPaint(new GradientPaint(0, h * 2 / 3, new Color(90, 150, 60), 0, h, new Color(40, 90, 30)));
        g.fillRect(0, h * 2 / 3, w, h - h * 2 / 3);
        g.setColor(new Color(250, 210, 60));
        g.fillOval(w * 3 / 4 - h / 10, h / 8, h / 5, h / 5);
        g.setColor(Color.WHITE);
        g.setFont(new Font("SansSerif", Font.BOLD, Math.max(10, h / 16)));
        g.drawString(new Date().toString(), w / 20, h - h / 12);
        g.dispose();
        try {
            return ImageProcessingService.encode(image, quality, format.equals("png"));
        } catch (IOException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * The recorder's RecordControl. It records while recording is on and the player is started; commit
     * writes that much sound to the record location: AMR-NB 12.2 kbit/s frames, or 8 kHz 16-bit WAV
     * of a quiet tone.
     */
    private final class Recorder implements RecordControl {
        private String location;
        private boolean recording;
        private long recorded;
        private long since = -1;

        public void setRecordLocation(String locator) throws IOException, MediaException {
            if (locator == null) {
                throw new IllegalArgumentException("No record location");
            }
            synchronized (StandInPlayer.this) {
                if (recording) {
                    throw new IllegalStateException("Recording is on");
                }
                if (!locator.toLowerCase().startsWith("file:")) {
                    throw new IOException("Cannot record to " + locator);
                }
                location = locator;
                recorded = 0;
            }
        }

        public void startRecord() {
            synchronized (StandInPlayer.this) {
                if (location == null) {
                    throw new IllegalStateException("No record location");
                }
                if (!recording) {
                    recording = true;
                    if (state == STARTED) {
                        resume();
                    }
                }
            }
        }

        public void commit() throws IOException {
            String target;
            long ms;
            synchronized (StandInPlayer.this) {
                if (location == null) {
                    throw new IllegalStateException("No record location");
                }
                pause();
                if (recording) {
                    recording = false;
                    post(PlayerListener.RECORD_STOPPED, new Long(getMediaTime()));
                }
                target = location;
                ms = recorded;
                location = null;
                recorded = 0;
            }
            try {
                write(hostFile(target), ms);
            } catch (IOException e) {
                post(PlayerListener.RECORD_ERROR, e.toString());
                throw e;
            }
        }

        /** The player started: count the time if recording is on. */
        void resume() {
            if (recording && since < 0) {
                since = System.currentTimeMillis();
                post(PlayerListener.RECORD_STARTED, new Long(getMediaTime()));
            }
        }

        /** The player stopped: stop counting. */
        void pause() {
            if (since >= 0) {
                recorded += System.currentTimeMillis() - since;
                since = -1;
            }
        }

        void discard() {
            recording = false;
            since = -1;
            location = null;
            recorded = 0;
        }

        private void write(File file, long ms) throws IOException {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            OutputStream out = new FileOutputStream(file);
            try {
                if (contentType.equals("audio/x-wav")) {
                    writeWav(out, ms);
                } else {
                    // The file holds made-up audio of the recorded length, not captured sound as a
                    // real RecordControl commits. Frames are rounded up to 20 ms, so 45 ms gives
                    // (45 + 19) / 20 = 3 frames of 32 bytes, and 0 ms still gives 1 frame.
                    long frames = Math.max(1, (ms + 19) / 20);
                    out.write("#!AMR\n".getBytes("ISO-8859-1"));
                    byte[] frame = new byte[32];
                    frame[0] = 0x3C;
                    for (long i = 0; i < frames; i++) {
                        out.write(frame);
                    }
                }
            } finally {
                out.close();
            }
        }

        private void writeWav(OutputStream os, long ms) throws IOException {
            int samples = (int) Math.max(1, ms * 8);
            DataOutputStream out = new DataOutputStream(os);
            out.writeBytes("RIFF");
            out.writeInt(Integer.reverseBytes(36 + samples * 2));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(8000));
            out.writeInt(Integer.reverseBytes(16000));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(samples * 2));
            for (int i = 0; i < samples; i++) {
                short v = (short) (1000 * Math.sin(2 * Math.PI * 440 * i / 8000.0));
                out.writeShort(Short.reverseBytes(v));
            }
            out.flush();
        }
    }
}
