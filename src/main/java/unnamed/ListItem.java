/*
 * A plain holder for one list entry: a data object fixed at construction, a changeable label, and
 * a name that stays null until setName is called.
 */
package unnamed;

final class ListItem {

    private boolean checked = false;
    private String name = null;
    private Object data = null;
    private String label = "";

    public ListItem(ItemCarousel itemCarousel, Object data, String label) {
        this.data = data;
        this.label = label;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final Object getData() {
        return data;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

}
