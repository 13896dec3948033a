/*
 * Focusable, non-selectable text item that keeps its text wrapped into lines for the available
 * width using the title font, recomputed on every setText. setState stores a state; for -1 or -2
 * it also replaces the text with Strings.get(124) or Strings.get(183), and other states leave the
 * text alone.
 */
package unnamed;

public final class WrappedTextItem extends StyledItem {

    private int state;
    String lines[];

    public final int getState() {
        return state;
    }

    public final void setState(int state) {
        this.state = state;
        if(state == -1)
            setText(Strings.get(124));
        else
        if(state == -2)
            setText(Strings.get(183));
    }

    /**
     * Returns 0 before any text has been set.
     */
    public final int getLineCount() {
        if(lines != null)
            return lines.length;
        else
            return 0;
    }

    public final void setText(String text) {
        // Wrapping uses the width at the time of the call, so after a width change the old lines
        // remain until setText runs again.
        lines = TextWrapper.wrap(text, getAvailableWidth(), -1, IconRegistry.titleFont, false);
        super.setText(text);
    }

    public WrappedTextItem(VoiceRecorderForm voicerecorderform) {
        lines = null;
        setSelectable(false);
        setFocusable(true);
        getNormalStyle().setAlignment(Style.LEFT);
        getFocusedStyle().setAlignment(Style.LEFT);
        getPressedStyle().setAlignment(Style.LEFT);
        getNormalStyle().setFont(IconRegistry.smallFont);
        getFocusedStyle().setFont(IconRegistry.smallFont);
        getPressedStyle().setFont(IconRegistry.smallFont);
        getNormalStyle().setBackground(null);
        getFocusedStyle().setBackground(null);
        getPressedStyle().setBackground(null);
        getNormalStyle().setAlignment(0);
        getFocusedStyle().setAlignment(0);
        getPressedStyle().setAlignment(0);
        getNormalStyle().setBgTransparency(0);
        getFocusedStyle().setBgTransparency(0);
        getPressedStyle().setBgTransparency(0);
    }
}
