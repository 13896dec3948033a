/*
 * Abstract renderable base that holds a pair of widgets; subclasses decide when they are done and
 * how they draw.
 */
package unnamed;

public abstract class PairHolder implements Renderable {

    private Widget first;
    private Widget second;

    /**
     * Any Panel in the pair is laid out again at once; null or non-panel widgets are stored as
     * given.
     */
    public final void setPair(Widget first, Widget second) {
        this.first = first;
        this.second = second;
        if (first != null && first instanceof Panel) {
            ((Panel) first).relayout();
        }
        if (second != null && second instanceof Panel) {
            ((Panel) second).relayout();
        }
    }
    
    public void clearPair() {
        this.first = null;
        this.second = null;
    }


    public abstract boolean isDone();

    /**
     * Returns this unchanged; subclasses can override it to use the flag.
     */
    public PairHolder withFlag(boolean flag) {
        return this;
    }
    
    public void onUpdate() {
    }
    
    public abstract void render(Graphics2 graph);


    public final Widget getSecond() {
        return second;
    }

    public final Widget getFirst() {
        return first;
    } 
}
