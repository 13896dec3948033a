/*
 * Progress callback for a WordGameForm. Both methods reselect the form's current tab in its
 * toolbar. onProgress also refreshes the form's display and calls routeBackStack on the
 * ChatController.
 */
package unnamed;

final class ReplyCallback implements ProgressListener { 
    private final WordGameForm owner;
    
    ReplyCallback(WordGameForm owner) { 
        this.owner = owner;
    }
    
    public final void onFinish(int pctComplete) { 
        WordGameForm.getToolbar(this.owner).selectIndex(WordGameForm.getCurrentTab(this.owner));
    }
    
    public final void onProgress(int pctComplete) { 
        WordGameForm.getToolbar(this.owner).selectIndex(WordGameForm.getCurrentTab(this.owner)); 
        this.owner.getDisplay().refresh();
        ChatController.getInstance().routeBackStack();
    }
}
