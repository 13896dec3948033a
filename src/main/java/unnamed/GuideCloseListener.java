package unnamed;

/**
 * The close button of the guide: the guide closes and its listener is told it finished.
 */
final class GuideCloseListener implements CommandListener2 {
    private final GuideForm form;

    GuideCloseListener(GuideForm form) {
        this.form = form;
    }

    public final void handleEvent(Event event) {
        this.form.dismiss();
        if (GuideForm.getListener(this.form) != null) {
            GuideForm.getListener(this.form).onFinish(0);
        }
    }
}
