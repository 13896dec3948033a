package unnamed;

import javax.microedition.lcdui.Command;

/**
 * A phone command standing for a NamedItem on the canvas: it shows the item's label, and the
 * canvas runs the item when it is chosen. Selected commands are on the canvas, others are not.
 */
final class ActionCommand extends Command {

    private final CommandCanvas canvas;

    /** The item the command runs. */
    NamedItem item;

    private boolean selected;

    ActionCommand(CommandCanvas canvas, NamedItem item, int priority) {
        this(canvas, item, Command.SCREEN, priority);
    }

    ActionCommand(CommandCanvas canvas, NamedItem item, int type, int priority) {
        super(labelOf(item), type, priority);
        this.canvas = canvas;
        this.item = item;
    }

    /** A phone command has no icon; the image is not shown. */
    ActionCommand(CommandCanvas canvas, NamedItem item, int type, int priority, Bitmap image) {
        this(canvas, item, type, priority);
    }

    private static String labelOf(NamedItem item) {
        return item.getLabel() == null ? "" : item.getLabel();
    }

    /** Whether the command shows the same label as item. */
    final boolean sameTextAs(NamedItem item) {
        return this.getLabel().equals(labelOf(item));
    }

    /**
     * Puts the command on the canvas or takes it off. The phone's soft keys change on its event
     * thread, in the order asked for: the emulator reads a screen's commands there.
     */
    final void setSelected(final boolean selected) {
        if (selected == this.selected) {
            return;
        }
        this.selected = selected;
        DisplayController.display.callSerially(new Runnable() {
            public void run() {
                if (selected) {
                    canvas.addCommand(ActionCommand.this);
                } else {
                    canvas.removeCommand(ActionCommand.this);
                }
            }
        });
    }
}
