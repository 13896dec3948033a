package unnamed;

/**
 * A scrollable view whose limitSize opens the URL text at string index 140 instead of resizing
 * once the width reaches content height plus 70.
 */
final class CappedView extends ScrollBase {

    public CappedView(ActivationScreen panel) {
        setScrollable(true);
    }

    public final void limitSize(int w, int h) {
        if (w >= getContentHeight() + 70) {
            IconRegistry.openUrl(Strings.getString(140));
        } else {
            super.limitSize(w, h);
        }
    }
}
