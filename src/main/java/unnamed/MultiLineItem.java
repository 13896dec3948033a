/*
 * Text item that paints an optional image and then at most the first two entries of lines,
 * trimmed, in white title font one font height apart. Nothing is drawn while lines is null or
 * empty.
 */
package unnamed;

final class MultiLineItem extends TextItem {

	String[] lines;

	public MultiLineItem(FriendProfileScreen outer,String text,int yPos)
	{
	}
	
    public final void paint(Graphics2 _g) {
        if(lines == null || (lines != null && lines.length <= 0))
            return;
        // Text starts 3 pixels right of the item, then moves past the image's width.
        int x = getX() + 2 + 1;
        int y = getY();
        if(getImage() != null)
        {
            _g.drawImage(getImage(), x, y);
            x += getImage().getWidth();
        }
        if(lines != null)
        {
            _g.setFont(IconRegistry.titleFont);
            _g.setColor(0xffffff);
            for(int i = 0; i < 2 && i < lines.length; i++)
            {
                _g.drawString(lines[i].trim(), x, y);
                y += _g.getFont().getHeight();
            }

        }
    }
    
}
