/*
 * Builds a bordered canvas with a fixed title at the top, a read-only text area holding the
 * constructor's text in the centre, and a close button at the bottom. The button's action is a
 * GuideCloseListener bound to this form. A ProgressListener can be stored with setListener and
 * read back through the static getListener accessor, which returns null until one is set.
 */
package unnamed;

public final class GuideForm extends BaseCanvas
{
    private TextItem guideTitle;
    private StyledItem contentArea;
    private ActionButton2 closeButton;
    private ProgressListener listener;

    public GuideForm(String s)
    {
        setLayout(new BorderLayout());
        closeButton = new ActionButton2("\u0110\u00F3ng");
        closeButton.setAction(new GuideCloseListener(this));
        Components.add(closeButton);
        getFrameStyle().setBackground(11513775);
        getFrameStyle().setBorder(ButtonStyle.createPadding(15, 15));
        guideTitle = new TextItem("H\u01B0\u1EDBng d\u1EABn");
        guideTitle.getStyle().setFont(IconRegistry.bigFont);
        guideTitle.getStyle().setAlignment(1);
        guideTitle.getStyle().setBgTransparency(0);
        guideTitle.getStyle().setBorder(ButtonStyle.createBorder(null, ButtonStyle.createMargin(1, 0), null, null));
        contentArea = new StyledItem();
        contentArea.setEditable(false);
        contentArea.getStyle().setAlignment(1);
        contentArea.getHintStyle().setAlignment(1);
        contentArea.getTextStyle().setAlignment(1);
        contentArea.getStyle().setFont(IconRegistry.titleFont);
        contentArea.getHintStyle().setFont(IconRegistry.titleFont);
        contentArea.getTextStyle().setFont(IconRegistry.titleFont);
        contentArea.getStyle().setBorder(null);
        contentArea.getHintStyle().setBorder(null);
        contentArea.getTextStyle().setBorder(null);
        // These calls override the alignment of 1 set a few lines above, so all three styles of
        // the text area end with alignment 0.
        contentArea.getStyle().setAlignment(0);
        contentArea.getHintStyle().setAlignment(0);
        contentArea.getTextStyle().setAlignment(0);
        contentArea.getStyle().setBgTransparency(0);
        contentArea.getHintStyle().setBgTransparency(0);
        contentArea.getTextStyle().setBgTransparency(0);
        contentArea.setWidth(AppData.screenWidth - contentArea.getStyle().getMargin(1) - contentArea.getStyle().getMargin(3));
        // Height reuses the width formula, so the text area is square; e.g. screen width 240 with
        // margins 2 and 2 gives 236 by 236.
        contentArea.setHeight(AppData.screenWidth - contentArea.getStyle().getMargin(1) - contentArea.getStyle().getMargin(3));
        contentArea.setText(s);
        add("North", guideTitle);
        add("Center", contentArea);
        add("South", closeButton);
    }

    public final void setListener(ProgressListener progresslistener)
    {
        listener = progresslistener;
    }

    /**
     * The constructor does not call this, so the padding applies only when a caller invokes it.
     */
    public final void applyPadding()
    {
        super.setPadding(40, 40, 10, 10, false);
    }

    static ProgressListener getListener(GuideForm form)
    {
        return form.listener;
    }
}
