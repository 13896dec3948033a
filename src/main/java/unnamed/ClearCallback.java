/*
 * Progress callback that, on finish, sets the request id of the CommentScreen behind its
 * SubmitListener to -1 and clears that screen's busy flag. Progress calls do nothing.
 */
package unnamed;

final class ClearCallback implements ProgressListener { 
    private final SubmitListener owner; 

    ClearCallback(SubmitListener parent) {
        this.owner = parent; 
    }

    public final void onFinish(int pct) {
        CommentScreen.clearRequestId(SubmitListener.getOwner(this.owner), -1);
        SubmitListener.getOwner(this.owner).busy = false;
    }

    public final void onProgress(int pct) {
        
    }
}
