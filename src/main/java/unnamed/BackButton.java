package unnamed;

/**
 * The back button of the comment screen: it runs its command on the screen.
 */
final class BackButton extends ActionButton2 {

    BackButton(CommentScreen screen, AppException command) {
        super(command);
    }
}
