package unnamed;

public final class MediaUtils {

    private MediaUtils() {
    }

    /** True for a .jpg, .jpeg or .png path, in any case. */
    public static boolean isImageFile(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") || p.endsWith(".png");
    }
}
