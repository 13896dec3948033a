package unnamed;

/**
 * Footer bar that draws a label followed by a status text.
 */
public final class FooterBar extends Widget {
    private Size bounds = null;
    private int mode = 0;
    private String label = "";

    /**
     * Fixed height is pinned after the superclass layout, so min, max and preferred all equal the
     * 34 pixels set in the constructor. The constructor pins the preferred size too, because a
     * list measures its rows without laying them out.
     */
    protected final void layoutContents() {
        super.layoutContents();
        if (bounds != null) {
            setPreferredSize(bounds);
            setMinHeight(bounds.getHeight());
            setMaxHeight(bounds.getHeight());
        }
    }
    public final Size getBounds() {
        return bounds;
    }
    
    public FooterBar(int mode) {
        this.mode = mode;
        getStyle().setTransparency((byte) 0);
        getSelectedStyle().setTransparency((byte) 0);
        getStyle().setBackgroundType(0);
        getSelectedStyle().setBackgroundType(0);
        getStyle().setButtonStyle((ButtonStyle) null);
        getSelectedStyle().setButtonStyle((ButtonStyle) null);
       
        // Height is fixed at 34; the width comes from AppData.screenWidth, which paint also uses
        // for its clip and fill width.
        bounds = new Size(AppData.screenWidth, 34);        
        setPreferredSize(bounds);
    }
    
    public final void setLabel(String label) {
        this.label = label;
    }    

    public final void paint(Graphics2 g) {   
        g.setClip(0, g.getClipY(), AppData.screenWidth, g.getClipHeight());
        // The background band is 5 pixels shorter than the bar and centred: with height 34, h is
        // 29 and top is 2.
        int h = getHeight()-5;
        int y = getY();
        g.setColor(0xCFDFE7);
        int top = (getHeight() - h) / 2;
        g.fillRect(0, y + top, AppData.screenWidth, h);

        // mode -1 selects the red colour and its own suffix text
        int col;
        String bStr = "";
        if (mode == -1) {
            col = 0x8D0000;
            bStr = Strings.get(307);
        } else {
            col = 0x0D7F01;
            bStr = Strings.get(306);
        }
        
            int bW = IconRegistry.titleFont.stringWidth(bStr);
            // Room left for the label after a 5-pixel margin on each side and the suffix width.
            int width = AppData.screenWidth - 5 - 5 - bW;
            g.setFont(IconRegistry.titleFont);
            
            g.setColor(col);            
            
            final String text = label;

                // Cut the label down to one line when it does not fit
                if (IconRegistry.titleFont.stringWidth(text) > width) {
                    String[] ar = TextWrapper.wrap(text, width, 1, IconRegistry.titleFont, true);
                    label = ar[0];
                    g.drawString(label + bStr, 10, y + (getHeight() - (g.getFont().getHeight())) / 2);
                } else {
                    g.drawString(text + bStr, 10, y + (getHeight() - (g.getFont().getHeight())) / 2);
                }

    }

}
