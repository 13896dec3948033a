/*
 * Routes widget events from SettingsScreen to one of its seven toggleOptionN methods by comparing
 * the event's widget, by reference, with each option widget the screen exposes. Events without a
 * source are ignored, and the screen's shared busy flag is checked and set before routing, so an
 * event that arrives while it is set is dropped.
 */
package unnamed;

final class CommandHandler implements CommandListener2 {
    private final SettingsScreen screen;

    CommandHandler(SettingsScreen screen) {
        this.screen = screen;
    }

    public final void handleEvent(Event event) {
        if ((event.getSource() != null)) {
            // busy guard
            if (this.screen.busy) {
                return;
            }
            // Set even when no option matches; nothing in this class clears it, so the screen must
            // reset it before another event can get through.
            this.screen.busy = true;

            // route by widget identity
            Widget src;
            if ((src = event.getWidget()) == SettingsScreen.getOption1(this.screen)) {
                this.screen.toggleOption1();
                return;
            }
            if (src == SettingsScreen.getOption2(this.screen)) {
                this.screen.toggleOption2();
                return;
            }
            if (src == SettingsScreen.getOption3(this.screen)) {
                this.screen.toggleOption3();
                return;
            }
            if (src == SettingsScreen.getOption4(this.screen)) {
                this.screen.toggleOption4();
                return;
            }
            if (src == SettingsScreen.getOption5(this.screen)) {
                this.screen.toggleOption5();
                return;
            }
            if (src == SettingsScreen.getOption6(this.screen)) {
                this.screen.toggleOption6();
                return;
            }
            if (src == SettingsScreen.getOption7(this.screen)) {
                this.screen.toggleOption7();
            }
        }
    }
}
