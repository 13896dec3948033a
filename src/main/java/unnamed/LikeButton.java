package unnamed;

/**
 * The like button of the comment screen: it runs its command on the screen.
 */
final class LikeButton extends ActionButton2 {

    LikeButton(CommentScreen screen, AppException command) {
        super(command);
    }
}
