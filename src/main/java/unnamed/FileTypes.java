package unnamed;

/**
 * Extensions of the media links a chat text may carry (FileUtils), in lower case and without the
 * dot: voice clips (checkExtension gives -205), pictures (-204), and every extension by which
 * getOriginalImageUrl recognises a media link.
 */
final class FileTypes {
    static final String[] BLOCKED_EXTENSIONS = {"amr"};
    static final String[] DANGEROUS_EXTENSIONS = {"jpg", "jpeg", "png", "gif"};
    static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "amr"};
}
