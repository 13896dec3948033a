/*
 * Draws a comment screen's summary item with a preferred size of 75 by 75. The item's image is
 * centred, or a fallback icon when no image is set, with a border only around a real image. To its
 * right, two icon rows show the owner's likeCount and commentCount. Releasing the pointer asks the
 * owner to download the image at its URL, and updateText queues a refresh task.
 */
package unnamed;

final class SummaryItemRenderer extends TextItem
{
    private final CommentScreen owner;
    private Bitmap firstIcon;
    private Bitmap secondIcon;

    public SummaryItemRenderer(CommentScreen screen)
    {
        owner = screen;
        setPreferredWidth(75);
        setPreferredHeight(75);
        firstIcon = IconRegistry.loadIcon("134");
        secondIcon = IconRegistry.loadIcon("135");
    }

    public final void paint(Graphics2 g)
    {
        Bitmap sprite = getImage();
        boolean hasImage = false;
        if(sprite == null)
            sprite = IconRegistry.loadIcon("128");
        else
            hasImage = true;
        // Centring example: item width 75 and sprite width 50 give x = getX() + 12, since (75 -
        // 50) / 2 rounds down.
        g.drawImage(sprite, getX() + (getWidth() - sprite.getWidth()) / 2, getY() + (getHeight() - sprite.getHeight()) / 2);
        if(hasImage)
        {
            g.setColor(12500670);
            g.drawRect(getX() + (getWidth() - sprite.getWidth()) / 2, getY() + (getHeight() - sprite.getHeight()) / 2, sprite.getWidth(), sprite.getHeight() - 1);
        }
        int strX = getX() + (getWidth() - sprite.getWidth()) / 2 + sprite.getWidth() + 5;
        int lineHeight = IconRegistry.titleFont.getHeight();
        // Vertically centres two title-font lines; e.g. height 75 and line height 16 give strY =
        // getY() + 21.
        int strY = getY() + (getHeight() - (2 * lineHeight)) / 2;
        g.setColor(16777215);
        g.setFont(IconRegistry.titleFont);
        if(firstIcon != null)
        {
            g.drawImage(firstIcon, strX, strY);
            g.drawString(String.valueOf(owner.likeCount), strX + firstIcon.getWidth() + 2, strY);
            // The second row moves down by the first icon's height plus 2 only when the first icon
            // has loaded.
            strY += firstIcon.getHeight() + 2;
        }
        if(secondIcon != null)
        {
            g.drawImage(secondIcon, strX, strY);
            g.drawString(String.valueOf(owner.commentCount), strX + secondIcon.getWidth() + 2, strY);
        }
    }

    public final void updateText()
    {
        TaskQueue.getInstance().post(new SummaryRefreshTask(this));
    }

    public final void pointerReleased(int index, int offset)
    {
        owner.downloadImage(CommentScreen.getImageUrl(owner));
    }
}
