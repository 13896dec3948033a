/*
 * Loads the app's shared images and fonts once at start-up and hands out icons by short string
 * key. init must run first: it fills the public font and bitmap fields and tries to preload nine
 * scaled icons into a private Hashtable. getIcon serves keys from that table and otherwise falls
 * through to loadIcon. loadIcon maps a fixed set of keys to bundled resource images and returns
 * the key "11" image for any other key or when a read fails. openUrl hands a URL to the platform.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Font;

public final class IconRegistry {

  /**
   * Filled only by putIcon during init, so an icon whose resource fails to load leaves its key
   * absent rather than mapped to null.
   */
  private static Hashtable iconCache = new Hashtable();
  /**
   * All font fields stay null until init has run.
   */
  public static TextHandle chatFont;
  public static TextHandle titleFont;
  public static TextHandle boldFont;
  public static TextHandle bigFont;
  public static TextHandle smallFont;
  /**
   * Hold what size2 returns for titleFont and smallFont, computed once in init.
   */
  public static int titleFontHeight;
  public static int smallFontHeight;
  public static Bitmap[] loadingFrames;
  public static Bitmap loadMoreIcon;

  public static void init() {
    try {
      // A missing resource is ignored and leaves loadMoreIcon null.
      loadMoreIcon = Bitmap.load("/loadmore.png");
    } catch (IOException ex) {
    }
    // Load loading frames
    try {
      // The array is allocated before any load, so if one frame fails, that frame and the later
      // ones stay null while the length is still 3.
      loadingFrames = new Bitmap[3];
      loadingFrames[0] = Bitmap.load("/loading/loading_a1.png");
      loadingFrames[1] = Bitmap.load("/loading/loading_a2.png");
      loadingFrames[2] = Bitmap.load("/loading/loading_a3.png");
    } catch (IOException ex) {
    }
    
    Emoticons.load();
    Strings.load();

    // The fonts combine the proportional face with different style and size constants; boldFont
    // uses the underlined style, not bold.
    chatFont = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    chatFont.size2();
    titleFont = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    titleFontHeight = titleFont.size2();
    smallFont = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
    smallFontHeight = smallFont.size2();
    bigFont = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    boldFont = TextHandle.create(Font.FACE_PROPORTIONAL, Font.STYLE_UNDERLINED, Font.SIZE_SMALL);

    // Each preloaded icon is scaled once here to a fixed size, for example key "8" to 35x35, so
    // getIcon returns it without further work. Key "11" is also the fallback image that loadIcon
    // returns.
    putIcon("8", "/icon_noavartar_35x35.png", 35, 35);
    putIcon("11", "/ic_noicon.png", 42, 42);
    putIcon("6", "/Warning.png", 13, 13);
    putIcon("30", "/waiting.png", 17, 13);
    putIcon("46", "/notification.png", 24, 24);
    putIcon("48", "/check-off.png", 25, 25);
    putIcon("49", "/check-on.png", 25, 25);
    putIcon("137", "/checkgreen.png", 13, 13);
    putIcon("138", "/ic_chat_sentmsg.png", 13, 13);
  }

  /**
   * An IOException is swallowed, so a failed image simply leaves no entry for its key and later
   * lookups go to loadIcon.
   */
  private static void putIcon(String key, String imgPath, int width, int height) {
    try {
      iconCache.put(key, Bitmap.load(imgPath).scale(width, height));
    } catch (IOException ex) {
    }
  }

  /**
   * Returns what MIDlet.platformRequest reports, where MIDP defines true to mean the MIDlet must
   * exit before the request can be handled. It also returns false when the URL cannot be handled
   * at all.
   */
  public static boolean openUrl(String url) {
    try {
      return AppData.midlet.platformRequest(url);
    } catch (ConnectionNotFoundException e) {
      return false;
    }
  }
  
  /**
   * Preloaded keys return the scaled copy from the cache. Any other key goes to loadIcon, whose
   * result is not stored, so each later call for that key reads the resource again.
   */
  public static Bitmap getIcon(String key) {
    Bitmap ret = (Bitmap)iconCache.get(key);
    if (ret != null) return ret;
    return loadIcon(key);
  }

  public static Bitmap loadIcon(String key) {
    try {
      // The cache is checked again so that a direct call with a preloaded key still gets the
      // scaled copy.
      Bitmap ret = (Bitmap)iconCache.get(key);
      if (ret != null) return ret;
      String iconKey = key;
      // Keys are tested in order and the first match loads its resource. Some are scaled, such as
      // "32" to 25x25 or "14" to 45x45, and the rest keep their natural size. Several keys share
      // one image, for example "62" and "84". An unlisted key ends at getIcon("11").
      ret = iconKey.equals("50") ? Bitmap.load("/bao-rung.png")
              : iconKey.equals("52") ? Bitmap.load("/am-tin-nhan.png")
              : iconKey.equals("53") ? Bitmap.load("/xoa-tin-nhan.png")
              : iconKey.equals("32") ? Bitmap.load("/ic_more_ignorelist.png").scale(25, 25)
              : iconKey.equals("139") ? Bitmap.load("/ic_more_caidatriengtu.png").scale(25, 25)
              : iconKey.equals("43") ? Bitmap.load("/ic_more_checkupdate.png").scale(25, 25)
              : iconKey.equals("40") ? Bitmap.load("/ic_more_about.png").scale(25, 25)
              : iconKey.equals("42") ? Bitmap.load("/ic_more_thoat.png").scale(25, 25)
              : iconKey.equals("14") ? Bitmap.load("/Thu-Am.png").scale(45, 45)
              : iconKey.equals("61") ? Bitmap.load("/on-off-Avatar copy.png")
              : iconKey.equals("62") ? Bitmap.load("/back.png")
              : iconKey.equals("63") ? Bitmap.load("/startup.jpg")
              : iconKey.equals("68") ? Bitmap.load("/ic_head_chupanh.png")
              : iconKey.equals("69") ? Bitmap.load("/game.png")
              : iconKey.equals("78") ? Bitmap.load("/ic_head_hinhanh.png")
              : iconKey.equals("84") ? Bitmap.load("/back.png")
              : iconKey.equals("85") ? Bitmap.load("/ic_more_suthongtincanhan.png")
              : iconKey.equals("71") ? Bitmap.load("/icon-emoticon.png")
              : iconKey.equals("79") ? Bitmap.load("/checkColor.png")
              : iconKey.equals("80") ? Bitmap.load("/ic_ok.png")
              : iconKey.equals("72") ? Bitmap.load("/game/thung-rac.png")
              : iconKey.equals("73") ? Bitmap.load("/game/mau-ve.png")
              : iconKey.equals("77") ? Bitmap.load("/game/cuc-gom.png")
              : iconKey.equals("74") ? Bitmap.load("/game/ic_brush.png")
              : iconKey.equals("82") ? Bitmap.load("/No-Icon.png").scale(25, 25)
              : iconKey.equals("87") ? Bitmap.load("/ic_more_doisodt.png")
              : iconKey.equals("88") ? Bitmap.load("/loadmore.png")
              : iconKey.equals("89") ? Bitmap.load("/menubar/ic_soantin.png")
              : iconKey.equals("90") ? Bitmap.load("/menubar/ic_trochuyen.png")
              : iconKey.equals("91") ? Bitmap.load("/menubar/ic_ketnoi.png")
              : iconKey.equals("92") ? Bitmap.load("/menubar/ic_setting.png")
              : iconKey.equals("93") ? Bitmap.load("/logo-zalo.png")
              : iconKey.equals("106") ? Bitmap.load("/chat/ic_chupanh_zoomout.png")
              : iconKey.equals("107") ? Bitmap.load("/chat/ic_chupanh_zoomin.png")
              : iconKey.equals("108") ? Bitmap.load("/chat/ic_chupanh_xoayphai.png")
              : iconKey.equals("109") ? Bitmap.load("/chat/ic_chupanh_xoaytrai.png")
              : iconKey.equals("113") ? Bitmap.load("/ic_chat_tinnhanthoai.png")
              : iconKey.equals("114") ? Bitmap.load("/icon_noavartar_65x65.png")
              : iconKey.equals("115") ? Bitmap.load("/default_grid.png")
              : iconKey.equals("128") ? Bitmap.load("/chat/icon_chat_dowhinh-04.png")
              : iconKey.equals("116") ? Bitmap.load("/menubar/ic_head_danhba_o.png")
              : iconKey.equals("117") ? Bitmap.load("/menubar/ic_head_tinnhan_o.png")
              : iconKey.equals("118") ? Bitmap.load("/menubar/ic_head_ketnoi_o.png")
              : iconKey.equals("119") ? Bitmap.load("/menubar/ic_head_thietlap_o.png")
              : iconKey.equals("144") ? Bitmap.load("/connect/avatar_grpchat.png")
              : iconKey.equals("120") ? Bitmap.load("/connect/ic_ketnoi_addfriend.png")
              : iconKey.equals("121") ? Bitmap.load("/connect/ic_ketnoi_sms.png")
              : iconKey.equals("122") ? Bitmap.load("/connect/ic_ketnoi_location.png")
              : iconKey.equals("143") ? Bitmap.load("/connect/ic_avatar_chatroom.png")
              : iconKey.equals("129") ? Bitmap.load("/ic_like.png")
              : iconKey.equals("130") ? Bitmap.load("/ic_dislike.png")
              : iconKey.equals("131") ? Bitmap.load("/ic_comment.png")
              : iconKey.equals("132") ? Bitmap.load("/connect/ic_hinhanhhot.png")
              : iconKey.equals("133") ? Bitmap.load("/ic_muiten_w.png")
              : iconKey.equals("134") ? Bitmap.load("/like_icon.png")
              : iconKey.equals("135") ? Bitmap.load("/comment_icon.png")
              : iconKey.equals("26") ? Bitmap.load("/Audio.png")
              : iconKey.equals("142") ? Bitmap.load("/chupanh.png")

              : iconKey.equals("96") ? Bitmap.load("/chat/ic_chat_thuam_pink.png")
              : iconKey.equals("97") ? Bitmap.load("/chat/ic_chat_doddle_pink.png")
              : iconKey.equals("98") ? Bitmap.load("/chat/icon_chat_dowhinh-04.png")
              : iconKey.equals("111") ? Bitmap.load("/chat/icon_chat_dowhinh_50x50.png")
              : iconKey.equals("100") ? Bitmap.load("/chat/ic_playon.png")
              : iconKey.equals("101") ? Bitmap.load("/chat/ic_stop.png")
              : iconKey.equals("65") ? Bitmap.load("/icon-tukhoa.png")
              : iconKey.equals("66") ? Bitmap.load("/icon-capdo.png")
              : iconKey.equals("67") ? Bitmap.load("/icon-diemso.png")
              : iconKey.equals("99") ? Bitmap.load("/chat/ic_chat_cove_100x100.png")
              : iconKey.equals("64") ? Bitmap.load("/icon-sao.png")
              : iconKey.equals("83") ? Bitmap.load("/text.png")
              : iconKey.equals("47") ? Bitmap.load("/ic_new.png")

              : iconKey.equals("18") ? Bitmap.load("/Has_Account.png")
              : iconKey.equals("19") ? Bitmap.load("/ic_defaultcontact.png")

              : iconKey.equals("102") ? Bitmap.load("/ic_chat_sentmsg.png")
              : iconKey.equals("103") ? Bitmap.load("/checkgreen.png")
              : iconKey.equals("104") ? Bitmap.load("/chat/ic_chat_taithuamve.png")
              : iconKey.equals("110") ? Bitmap.load("/chat/ic_chat_notlisten.png")
              : iconKey.equals("136") ? Bitmap.load("/chat/ic_chat_uploadvoice.png")
              : iconKey.equals("141") ? Bitmap.load("/ic_more_notify.png")
              : getIcon("11");
      // A null result from the chain is replaced by the fallback image as well.
      return ret == null ? getIcon("11") : ret;
    } catch (IOException ex) {
      // An image that fails to read yields the fallback instead of propagating the exception.
      return getIcon("11");
    }
  }
}
