/*
 * Edits the signed-in user's profile and then changes the avatar, checking the stub server after
 * each save. The name, gender and date typed into the edit screen must come back as the leading
 * '|'-separated fields of the stored profile. A half-white picture placed in the emulator's
 * gallery is then opened in the cropper and turned, and the crop frame is dragged onto the
 * picture's vertical middle. The avatar the server stores must keep white above black. Its URL,
 * the profile's last field, must match the app's own copy.
 */
package unnamed;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

import stubserver.StubServerAccess;

/** Job 31: name, gender and date of birth edited and saved, then a new avatar cropped from the gallery and uploaded. */
public class ProfileEditJobTest {
    @Test
    public void myProfileIsSavedAndMyAvatarChanged() throws Exception {
        JobTestSupport.startPhone();
        // Black, with a white left half.
        BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        // fillRect uses the graphics' default colour, which paints the white left half over the
        // new image's black pixels.
        picture.getGraphics().fillRect(0, 0, 200, 300);
        ImageIO.write(picture, "jpg", new File(
            System.getProperty("user.home"), ".microemulator/filesystem/C:/predefgallery/predefphotos/me.jpg"));
        JobTestSupport.signInToChats("0901000001");
        JobTestSupport.tapTab(-4);
        JobTestSupport.showMoreTab(105);
        JobTestSupport.tapRow((HintedList) JobTestSupport.find(HintedList.class), 2);
        JobTestSupport.waitForForm(ProfileEditScreen.class);
        JobTestSupport.waitUntil("my name", new JobTestSupport.Condition() {
            public boolean holds() {
                return JobTestSupport.findText(TextBoxBase.class, "Nguyễn Lan") != null;
            }
        });
        // The guide covers the form under it with its own grey.
        JobTestSupport.command(-114);
        GuideForm guide = (GuideForm) JobTestSupport.waitForForm(GuideForm.class);
        int[] pixel = JobTestSupport.paintedPixels(guide, guide.getX() + 5, guide.getY() + guide.getHeight() / 2, 1, 1);
        // Compares RGB only, at a point five pixels in from the guide's left edge and halfway down
        // its height.
        assertEquals(0xAFAFAF, pixel[0] & 0xFFFFFF);
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, "Đóng"));
        JobTestSupport.waitForForm(ProfileEditScreen.class);
        JobTestSupport.tap(JobTestSupport.find(TextBoxBase.class));
        JobTestSupport.typeText("Nguyễn Thị Lan");
        JobTestSupport.tap(JobTestSupport.findText(LabelledRadioButton.class, "Nữ"));
        JobTestSupport.tap(JobTestSupport.find(DateForm.class));
        JobTestSupport.typeText("20/10/1996");
        JobTestSupport.command(78);
        JobTestSupport.answer("Cập nhật thông tin hoàn tất", true);
        String before = StubServerAccess.profile(1001);
        // The saved fields are checked as the start of the stored profile; the message argument
        // prints the whole profile if they differ.
        assertTrue(before, before.startsWith("Nguyễn Thị Lan|1|20/10/1996|"));

        JobTestSupport.tap(JobTestSupport.find(PhotoChoicePopup.class));
        JobTestSupport.choose(Strings.get(121));
        // Turned right, the white half is on top; the frame, dragged onto the middle of the
        // picture, holds white above black, and so must the stored avatar.
        final ImageCropper cropper = ((MapScreen) JobTestSupport.waitForForm(MapScreen.class)).mapView;
        JobTestSupport.waitUntil("the picture", new JobTestSupport.Condition() {
            public boolean holds() {
                // The cropper loads the picture on its own, so hasImage is polled before any frame
                // position is measured.
                return cropper.hasImage;
            }
        });
        JobTestSupport.tapTab(-113);
        // The crop box is read only after this pause, so it reflects the layout after the
        // preceding command.
        Thread.sleep(1000);
        CropBox box = cropper.getCropBox();
        // middle is the picture's vertical centre in the cropper's coordinates: its top offset
        // plus half the image height.
        int middle = cropper.getOffsetY() + ImageCropper.getImage(cropper).getHeight() / 2;
        int x = cropper.getParent().getContentX() + box.getX() + box.getWidth() / 2;
        int y = cropper.getParent().getContentY() + box.getY() + box.getHeight() / 2;
        // x and y are the frame's centre on screen: the parent's content origin plus the box
        // position plus half its size. The stroke keeps x and moves only vertically, to the
        // picture's middle.
        JobTestSupport.stroke(x, y, x, cropper.getParent().getContentY() + middle, 300);
        // The box centre must land exactly on middle, so the drag must move the frame the full
        // distance.
        assertEquals(middle, box.getY() + box.getHeight() / 2);
        JobTestSupport.command(-2);
        JobTestSupport.waitForForm(AvatarEditPanel.class);
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, "Đồng ý"));
        JobTestSupport.answer(Strings.get(44), true);
        JobTestSupport.waitForForm(ProfileEditScreen.class);
        String after = StubServerAccess.profile(1001);
        assertFalse(after.equals(before));
        // The avatar URL is the text after the profile's last '|'; the app must hold that same
        // string as the user's avatar.
        assertEquals(after.substring(after.lastIndexOf('|') + 1), AppData.userAvatarUrl);
        // The server's avatar media map is keyed by the file name after the URL's last '/', and
        // holds the uploaded bytes.
        BufferedImage avatar = ImageIO.read(new java.io.ByteArrayInputStream((byte[]) StubServerAccess.media("avatar")
            .get(after.substring(after.lastIndexOf('/') + 1))));
        // With white above black, a pixel near the top (y 10) must have a low byte above 200, and
        // one lower down (y 90) below 50.
        assertTrue((avatar.getRGB(50, 10) & 0xFF) > 200);
        assertTrue((avatar.getRGB(50, 90) & 0xFF) < 50);
    }
}
