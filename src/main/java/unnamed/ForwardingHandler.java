package unnamed;

/**
 * Forwards both listener kinds to Host. onChanged ignores its arguments and only refreshes the
 * layout.
 */
final class ForwardingHandler implements ItemListener, ChangeListener {
    private final Host target;

    private ForwardingHandler(Host owner, byte unused) {
        this.target = owner;
    }

    public final void onItemSelected(int index, int action) {
        this.target.handleSelect(index, action);
    }

    public final void onChanged(int source, int newValue) {
        this.target.refreshLayout();
    }

    ForwardingHandler(Host owner) {
        this(owner, (byte) 0);
    }
}
