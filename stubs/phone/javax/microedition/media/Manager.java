// Stand-in for MMAPI's javax.microedition.media.Manager, replacing MicroEmulator's, whose createPlayer(String) gives null (JVM -cp before microemu-midp).
package javax.microedition.media;

import java.io.IOException;

/**
 * Makes players for the locators the app uses:
 * <ul>
 * <li>capture://image (or capture://video): a camera whose VideoControl snapshots are generated
 * pictures (JPEG or PNG);</li>
 * <li>capture://audio[?encoding=amr|pcm or audio_enc=...]: a recorder whose RecordControl writes a
 * real AMR (default) or WAV clip, as long as the player was recording, to the record location;</li>
 * <li>file:///..., http://..., https://...: a playback player that goes through realize, prefetch,
 * start and END_OF_MEDIA after the media's length (AMR and WAV files are measured, other media
 * count as one second). Nothing is heard.</li>
 * </ul>
 * file:///X/path is the file X/path under $user.home/.microemulator/filesystem, as for MicroEmulator's
 * FileConnection.
 */
public final class Manager {

    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private Manager() {
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator == null) {
            throw new IllegalArgumentException("No locator");
        }
        String l = locator.toLowerCase();
        if (l.startsWith("capture://image") || l.startsWith("capture://video")) {
            return new StandInPlayer(StandInPlayer.CAMERA, locator, "image/jpeg");
        }
        if (l.startsWith("capture://audio")) {
            boolean pcm = l.indexOf("=pcm") >= 0 || l.indexOf("=audio/x-wav") >= 0 || l.indexOf("=wav") >= 0;
            return new StandInPlayer(StandInPlayer.RECORDER, locator, pcm ? "audio/x-wav" : "audio/amr");
        }
        if (l.startsWith("file:")) {
            if (!StandInPlayer.hostFile(locator).isFile()) {
                throw new IOException("No such file: " + locator);
            }
            return new StandInPlayer(StandInPlayer.PLAYBACK, locator, StandInPlayer.contentTypeOf(l));
        }
        if (l.startsWith("http://") || l.startsWith("https://")) {
            return new StandInPlayer(StandInPlayer.PLAYBACK, locator, StandInPlayer.contentTypeOf(l));
        }
        throw new MediaException("Unsupported locator: " + locator);
    }
}
