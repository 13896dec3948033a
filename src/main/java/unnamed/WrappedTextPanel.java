/*
 * Single-line text item in the white title font that paints its characters one by one and treats
 * each '#' as a colour switch between white and blue. Only the two-argument constructor turns
 * wrapping on. With wrapping on, appendWrapped keeps only the first wrapped line of text that
 * would overflow after the header.
 */
package unnamed;

final class WrappedTextPanel extends TextItem {

	private boolean wrapEnabled = false;
	
	public WrappedTextPanel(WordGameForm form, boolean wrap, String text){
		super();
		setText(text);
		getStyle().setColor(0xFFFFFF);
		getStyle().setPadding(3, 0, 0, 0);
		getStyle().setFont(IconRegistry.titleFont);
	}
	
	public WrappedTextPanel(WordGameForm form, boolean wrap) {
		this.wrapEnabled = true;
		getStyle().setColor(0xFFFFFF);
		getStyle().setPadding(3, 0, 0, 0);
		getStyle().setFont(IconRegistry.titleFont);
	}

	public final void appendWrapped(String header, String text){
		if(wrapEnabled) {
			// Available width is screenWidth less 45 and less the header width; for example, 240
			// with a 60-pixel header gives 135.
			int w = AppData.screenWidth - 35 - 10 - IconRegistry.titleFont.stringWidth(header);
			// Text is cut only when its width reaches w + 10; with w = 135, text of 145 pixels or
			// more keeps just res[0].
			if(IconRegistry.titleFont.stringWidth(text) >= (w + 10)) {
				String[] res = TextWrapper.wrap(text, w, 1, IconRegistry.titleFont, true);
				super.setText(new StringBuffer().append(header).append(res[0]).toString());
			}
			else {
				super.setText(new StringBuffer().append(header).append(text).toString());
			}
		}
		else {
			super.setText(new StringBuffer().append(header).append(text).toString());
		}
	}
	
	public final void paint(Graphics2 g) {
		String text = getText();
    	if(text != null && !text.equals("")){
    		g.setFont(IconRegistry.titleFont);
    		int x = getX() + 5;
    		int y = getY() + (getHeight() - g.getFont().getHeight()) / 2;
    		int textLength = text.length();
			for(int i = 0; i < textLength; i++){
				char c = getText().charAt(i);
				// '#' toggles the text colour
				if(c == '#'){
					// The '#' itself is never drawn; any colour other than blue switches to blue,
					// and blue switches back to white.
					if(g.getColor() != 0x0C81D0){
						g.setColor(0x0C81D0);
					}else if(g.getColor() != 0xFFFFFF){
						g.setColor(0xFFFFFF);
					}
				} else {
					g.drawChar(c, x, y);
					// x moves on by the width searchChar reports for the character.
					x += g.getFont().searchChar(c);
				}
			}
    	}
	}
}
