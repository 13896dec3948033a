/*
 * Progress listener for an answer screen that ignores progress and, on finish, posts a ReleaseTask
 * to the TaskQueue; getOwner gives other classes the stored screen.
 */
package unnamed;

final class ErrorCallback implements ProgressListener {
    
    private final AnswerScreen owner;
    
    ErrorCallback(AnswerScreen owner) {
        this.owner = owner;
    }
    
    public final void onProgress(int percent) {
    }
    
    public final void onFinish(int result) {
        TaskQueue.getInstance().post(new ReleaseTask(this));
    }

    static AnswerScreen getOwner(ErrorCallback param) {
        return param.owner;
    }
}
