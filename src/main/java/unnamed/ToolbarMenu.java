/*
 * Vertical panel of radio buttons, one per entry in sizes, with the first selected initially.
 * Clicking a button reports its diameter to the page-change listener and makes it the only
 * selected one. selectItem selects by diameter without notifying, and notifySelected repaints just
 * the selected button.
 */
package unnamed;

public final class ToolbarMenu extends Panel implements CommandListener2 {
	
	private PageChangeListener menu;

	private int[] sizes = new int[] {
		3, 4, 6, 8, 10, 12, 14
	};
	
	private Bitmap font = null;

	public ToolbarMenu(PageChangeListener menu) {
		this.menu = menu;
		setLayout(new BoxLayout(1));
		setBackgroundVisible(true);
		setBorderVisible(true);
		setFocusable(false);
		
		getStyle().setBorderType((byte) 6);
		getStyle().setFillColor(5263440);
		getStyle().setBorderColor(3685432);
		
		// Exposed to other code through the static getFont accessor.
		font = IconRegistry.loadIcon("80");
		
		for (int i=0; i<sizes.length; i++) {
			RadioButton btn = new RadioButton(this, sizes[i]);
			if (i == 0) {
				btn.setSelected(true);
			}
			btn.setCommandListener(this);
			add(btn);
		}
	}

	static Bitmap getFont(ToolbarMenu menu) {
		return menu.font;
	}

	public final void notifySelected() {
		for (int i=0; i<getChildCount(); i++) {
			RadioButton rdio = (RadioButton)getChild(i);
			if (rdio.isSelected()) {
				rdio.repaint();
				break;
			}
		}			
	}

	public final void handleEvent(Event event) {
		RadioButton rdio = (RadioButton)event.getSource();
		// Without a listener the click changes no selection.
		if (menu != null) {
			menu.onPageChanged(rdio.getDiameter());
			
			for (int i=0; i<getChildCount(); i++) {
				RadioButton other = (RadioButton)getChild(i);
				other.setSelected(false);
			}					
			rdio.setSelected(true);				
		}		
	}

	public final void selectItem(int i) {
		for (int j=0; j<getChildCount(); j++) {
			RadioButton rdio = (RadioButton)getChild(j);
			// A diameter not in sizes leaves every button unselected.
			if (rdio.getDiameter() == i) {
				rdio.setSelected(true);
			} else {
				rdio.setSelected(false);
			}
		}
	}
}
