/*
 * A Runnable whose run calls refresh on the WordGameForm passed to its constructor.
 */
package unnamed;

final class WordGameRefreshTask implements Runnable {
    private final WordGameForm owner;
    
    WordGameRefreshTask(WordGameForm owner) {  
        this.owner = owner;  
    }
  
    public final void run() {
        this.owner.refresh();
    }
}
