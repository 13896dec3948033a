package unnamed;

/**
 * The share button of the comment screen: it runs its command on the screen.
 */
final class ShareButton extends ActionButton2 {

    ShareButton(CommentScreen screen, AppException command) {
        super(command);
    }
}
