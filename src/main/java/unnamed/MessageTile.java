/*
 * Abstract panel base that holds a text item with padding 5 and zero border insets, an enabled
 * flag that starts false, an empty onEvent hook, and a key handler that subclasses supply.
 */
package unnamed;

public abstract class MessageTile extends Panel {

    private boolean enabled = false;

	protected TextItem screen = new TextItem("");
	
	public MessageTile() {
        this.screen.setPaddingX(5);
        this.screen.setPaddingY(5);
        this.screen.getBorder().setInsets(0,0,0,0);
	}
	
	public void onEvent(CommandEvent host) {
	}
	
	public abstract void handleKey(ChatMessage host, int key);

    public final boolean isEnabled() {
        return this.enabled;
    }

	public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
	}

}
