/*
 * Progress callback for a WordGameForm. Each onProgress call clears the form's board and refreshes
 * the form, while onFinish does nothing.
 */
package unnamed;

final class CancelCallback implements ProgressListener { 
    private final WordGameForm owner; 

    CancelCallback(WordGameForm gameInstance) { 
        this.owner = gameInstance;
    }

    public final void onFinish(int state) {
        
    }

    public final void onProgress(int state) { 
        WordGameForm.getBoard(this.owner).clear();
        this.owner.refresh();
    }
}
