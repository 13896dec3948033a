/*
 * Saves a bitmap as an image file in the drawing directory on a background thread, naming it by
 * the current time with a suffix chosen from the owner form's mode. The file path is stored on the
 * owner as its pending message and set back to null if saving throws; an OutOfMemoryError also
 * sets outOfMemory. Whatever the outcome, the stream and connection are closed and the owner's
 * first-show flag is cleared. A SaveCallback for this thread is then passed to
 * MessageUtil.runIfReady.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Image;

final class ImageSaveThread extends Thread {
    private Bitmap    imageSource;
    /**
     * Set only by the OutOfMemoryError handler in run.
     */
    boolean outOfMemory;
    private final WordGameForm owner;

    public ImageSaveThread(WordGameForm owner, Bitmap data) {
        this.owner = owner;
        this.outOfMemory = false;
        this.imageSource = data;
    }

    public final void run() {
        FileConnection fc = null;
        OutputStream os = null;
        // The downloader cache is cleared and the bitmap reference dropped before encoding,
        // together with gc calls, to free memory for the image.
        ImageDownloader.getInstance();
        ImageDownloader.clearCache();
        System.gc();
        try {
            Image img = (Image) imageSource.getData();
            imageSource = null;
            System.gc();
            if (img != null) {
                // Modes other than 1 and 2 leave the file name without a suffix.
                String ext = "";
                // mode 1: handwriting, mode 2: drawing
                if (WordGameForm.getMode(owner) == 1)
                    ext = "_handWrite.png";
                else if (WordGameForm.getMode(owner) == 2)
                    ext = "_draw.png";

                WordGameForm.setPendingMessage(owner, AppData.drawDir + 
                                   String.valueOf(System.currentTimeMillis()) + ext);
                fc = (FileConnection) Connector.open(WordGameForm.getPendingMessage(owner), 
                                                     Connector.READ_WRITE);
                if( !fc.exists() )
                    fc.create();
                
                fc.setHidden(true);

                ImageEncoder jj2me = new ImageEncoder();
                os = fc.openOutputStream();
                jj2me.configure(os, img, 100);
                jj2me.encode();
                jj2me.release();
                System.gc();
            }
            System.gc();

        } catch (OutOfMemoryError e) {
            WordGameForm.setPendingMessage(owner, null);
            outOfMemory = true;
            System.gc();
        } catch (Exception e) {
            WordGameForm.setPendingMessage(owner, null);
        } finally {
            // The stream is closed before the connection; a failure to close is printed and does
            // not stop the other close.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException ioex) {
                    ioex.printStackTrace();
                }
            }
        }
        System.gc();
        WordGameForm.clearFirstShow(owner, false);
        MessageUtil.runIfReady(new SaveCallback(this));
    }

    static WordGameForm getOwner(ImageSaveThread thread) {
        return thread.owner;
    }
}
