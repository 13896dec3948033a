/*
 * Horizontal tab bar built from ActionSlotWidget slots, each tagged with a slot type. createMenu
 * adds four toggle slots and an optional type-0 slot; selectIndex shows the bar on the slot of a
 * given type and makes only that slot non-focusable, and handleEvent forwards clicks on focusable
 * slots to the TabBarListener. A static registry also hands a Bundle from register to a single
 * takeRegistered call per id.
 */
package unnamed;

import java.util.Hashtable;

public class MenuScreen extends Panel implements CommandListener2 {
    private boolean initialized = true;
    /**
     * While true, slot focusability marks the current tab; disableFocus turns that off for every
     * later add and selectIndex.
     */
    private boolean focusable = true;
    private boolean dirty = false;
    private TabBarListener listener;
    boolean modal = false;
    /**
     * Shared by all menus and keyed by the id's decimal string.
     */
    private static Hashtable registry = new Hashtable();


    public final void markChanged(boolean isDone) {
        dirty = true;
    }

    protected final void disableFocus() {
        focusable = false;
    }

    public final void markReady(boolean isFocused) {
        initialized = true;
    }

    static boolean isChanged(MenuScreen pane) {
        return pane.dirty;
    }

    static boolean isReady(MenuScreen pane) {
        return pane.initialized;
    }
    public static void register(int id, Bundle bundle) {
        registry.put(String.valueOf(id), bundle);
    }

    /**
     * Returns the bundle with read and write positions reset to 0 and removes it, so a second call
     * for the same id returns null until it is registered again; the finally removes the entry
     * even if the cast fails.
     */
    public static Bundle takeRegistered(int id) {
        Object data = registry.get(String.valueOf(id));
        if (data != null) {
            try {
                Bundle bundle = (Bundle) data;
                bundle.setReadPosition(0);
                bundle.setWritePosition(0);

                return bundle;
            } finally {
                registry.remove(String.valueOf(id));
            }
        } else {
            return null;
        }
    }

    protected final void onDestroy() {
        super.onDestroy();
        ContactCache.getInstance().recountSizes();
    }

    public MenuScreen() {
        setLayout(new FlowLayout(Style.CENTER));
        getStyle().setBackgroundType((byte) 6);
        getStyle().setBackgroundColor(0x004c5461);
        getStyle().setBorderColor(0x00242a32);
        setPreferredSize(new Size(45, 45));
    }

    /**
     * Plain slots are made non-focusable when focusable is set, so handleEvent never forwards
     * their clicks.
     */
    public final void addItem(Bitmap sticker, Bitmap selectedSticker, int type, boolean isSelected) {
        if (sticker == null) return;
        ActionSlotWidget widget = new ActionSlotWidget(this, type, sticker, null, false);
        if (focusable) {
            widget.setFocusable(false);
        }
        widget.setStyle(widget.getStyle());
        widget.setFocusStyle(widget.getStyle());
        widget.setInteractive(false);
        widget.setListener(this);
        add(widget);
    }

    public final void addToggleItem(Bitmap sticker, Bitmap selectedSticker, int type, boolean isSelected) {
        if (sticker == null) return;
        ActionSlotWidget slot = new ActionSlotWidget(this, type, sticker, selectedSticker, isSelected);
        if (focusable) {
            // The selected toggle is not focusable, so clicking the current tab does nothing.
            slot.setFocusable(!isSelected);
        }
        slot.setListener(this);
        add(slot);
    }

    public final void selectIndex(int msgType) {
        for (int i = 0; i < getComponentCount(); i++) {
            // Assumes every child is an ActionSlotWidget, which holds while only the add methods
            // here add children.
            ActionSlotWidget widget = (ActionSlotWidget) getComponent(i);
            widget.setShowBar(false);
            if (focusable) {
                widget.setFocusable(true);
            }
            if (widget.getSlotType() == msgType) {
                widget.setShowBar(true);
                if (focusable) {
                    widget.setFocusable(false);
                }
            }
        }
        revalidate();
    }

    /**
     * Only commands from slot widgets are forwarded, but for the shown tab's passive slot (not
     * focusable). With no listener, they are dropped.
     */
    public final void handleEvent(Event command) {
        if (command.getSource() instanceof ActionSlotWidget) {
            ActionSlotWidget sticker = (ActionSlotWidget) command.getSource();
            if (listener != null && sticker.isFocusable()) {
                listener.onOption(sticker.getSlotType());
            }
        }
    }

    public final void enterModal() {
        modal = true;
    }

    public final void exitModal() {
        modal = false;
    }

    public final boolean isModal() {
        return modal;
    }

    public final void setListener(TabBarListener callback) {
        listener = callback;
    }

    public static MenuScreen createMenu(final TabBarListener listener, int selected) {

        final MenuScreen menu = new MenuScreen();
        menu.setListener(listener);

        // Example: selected -1 makes the second slot the non-focusable current tab and leaves the
        // other three focusable.
        menu.addToggleItem(IconRegistry.loadIcon("90"), IconRegistry.loadIcon("117"), -2, selected == -2);
        menu.addToggleItem(IconRegistry.loadIcon("89"), IconRegistry.loadIcon("116"), -1, selected == -1);
        menu.addToggleItem(IconRegistry.loadIcon("91"), IconRegistry.loadIcon("118"), -3, selected == -3);
        menu.addToggleItem(IconRegistry.loadIcon("92"), IconRegistry.loadIcon("119"), -4, selected == -4);


        Bitmap icon = IconRegistry.loadIcon("62");

        if (icon != null) {
            // The type-0 slot is added only when icon 62 loads, and it stays focusable, so its
            // clicks are forwarded whenever a listener is set.
            final ActionSlotWidget widget = new ActionSlotWidget(menu, 0, icon, false);
            if (menu.focusable) {
                widget.setFocusable(true);
            }

            widget.setListener(menu);
            menu.add(widget);
        }


        return menu;
    }
}
