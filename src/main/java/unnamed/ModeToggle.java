/*
 * Two-state switch for WordPickScreen: each setter sets active and the label, writes the label
 * onto the owner's changeButton and calls the owner's refresh.
 */
package unnamed;

final class ModeToggle {
    boolean active;
    private String label;
    private final WordPickScreen owner;

    /**
     * Starts inactive with the normal label but leaves the button text alone until a setter runs;
     * the byte only tells this constructor apart from the one below.
     */
    private ModeToggle(WordPickScreen owner, byte unused) {
        this.owner = owner;
        this.active = false;
        this.label = "Đổi từ";
    }

    public final void setNormalMode() {
        this.active = false;
        this.label = "Đổi từ";
        this.owner.changeButton.setText(this.label);
        this.owner.refresh();
    }

    public final void setAltMode() {
        this.active = true;
        this.label = "Đang đổi từ";
        this.owner.changeButton.setText(this.label);
        this.owner.refresh();
    }

    ModeToggle(WordPickScreen owner) {
        this(owner, (byte) 0);
    }
}
