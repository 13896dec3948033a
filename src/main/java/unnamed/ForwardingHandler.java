package unnamed;

/**
 * Forwards both listener kinds to CommandEvent. onChanged ignores its arguments and only refreshes the
 * layout.
 */
final class ForwardingHandler implements ItemListener, ChangeListener {
    private final CommandEvent target;

    private ForwardingHandler(CommandEvent owner, byte unused) {
        this.target = owner;
    }

    public final void onItemSelected(int index, int action) {
        this.target.handleSelect(index, action);
    }

    public final void onChanged(int source, int newValue) {
        this.target.refreshLayout();
    }

    ForwardingHandler(CommandEvent owner) {
        this(owner, (byte) 0);
    }
}
