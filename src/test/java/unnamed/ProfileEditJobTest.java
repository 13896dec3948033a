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
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", new File(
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
        JobTestSupport.tap(JobTestSupport.find(TextBoxBase.class));
        JobTestSupport.typeText("Nguyễn Thị Lan");
        JobTestSupport.tap(JobTestSupport.findText(RadioButton2.class, "Nữ"));
        JobTestSupport.tap(JobTestSupport.find(DateForm.class));
        JobTestSupport.typeText("20/10/1996");
        JobTestSupport.command(78);
        JobTestSupport.answer("Cập nhật thông tin hoàn tất", true);
        String before = StubServerAccess.profile(1001);
        assertTrue(before, before.startsWith("Nguyễn Thị Lan|1|20/10/1996|"));

        JobTestSupport.tap(JobTestSupport.find(PhotoChoicePopup.class));
        JobTestSupport.choose(Strings.get(121));
        JobTestSupport.waitForForm(MapScreen.class);
        JobTestSupport.command(-2);
        JobTestSupport.waitForForm(AvatarEditPanel.class);
        JobTestSupport.tap(JobTestSupport.findText(ActionButton2.class, "Đồng ý"));
        JobTestSupport.answer(Strings.get(44), true);
        JobTestSupport.waitForForm(ProfileEditScreen.class);
        String after = StubServerAccess.profile(1001);
        assertFalse(after.equals(before));
        assertEquals(after.substring(after.lastIndexOf('|') + 1), AppData.userPhone);
    }
}
