/*
 * Writes a 320x240 black JPEG into the emulator's predefined gallery folder and signs in. It then
 * picks that picture through the photo screen's button and menu choice. Finally it checks the
 * confirmation text and that user 1001's photo count on the server grew by exactly one.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 30: a picture from the phone's gallery, chosen on My profile, is uploaded into the album. */
public class PhotoUploadJobTest {
    @Test
    public void aGalleryPictureIsUploadedIntoMyAlbum() throws Exception {
        JobTestSupport.startPhone();
        // The file is written before the gallery is browsed, so that the picker can list it.
        ImageIO.write(new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB), "jpg", new File(
            System.getProperty("user.home"), ".microemulator/filesystem/C:/predefgallery/predefphotos/beach.jpg"));
        JobTestSupport.signInToChats("0901000001");
        int before = StubServerAccess.photoCount(1001);
        JobTestSupport.tapTab(-4);
        JobTestSupport.waitForForm(PhotoScreen.class);
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, Strings.get(288)));
        JobTestSupport.choose(Strings.get(121));
        assertEquals(Strings.get(290), JobTestSupport.answer(true).getString());
        assertEquals(before + 1, StubServerAccess.photoCount(1001));
    }
}
