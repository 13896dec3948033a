/*
 * Popup canvas that writes its panel values into AnswerScreen fields in the constructor: title,
 * subtitle, note, hintCount as panel width, score as panel height and status as header height.
 * paint draws the panel from those fields, then a close image, a row of count icons, three text
 * lines and the South button. A press on the close image reports false to the owner. showLater
 * queues a RewardLayoutTask.
 */
package unnamed;

public final class RewardPopup extends BaseCanvas {
    private boolean firstFrame;
    private ActionButton2 ratingBar;

    private int posX;
    private int posY;

    /**
     * Outer controller screen reference.
     */
    private final AnswerScreen owner;

    public RewardPopup(AnswerScreen owner) {
        this.owner = owner;

        firstFrame = true;
        setLayout(new BorderLayout());

        owner.title = "Chúc mừng bạn";
        // The points AnswerScreen added: 1 for the game's point "1", 3 for "2" and 5 for any other,
        // and 0 when the game carries no point (or there are no settings).
        int point =0;
        if (AnswerScreen.getSettings(owner) != null && !AnswerScreen.getSettings(owner).getCreationDate().trim().equals("")) {
            if (AnswerScreen.getSettings(owner).getProducer().equals("1")) point = 1;
            else if (AnswerScreen.getSettings(owner).getProducer().equals("2")) point = 3;
            else point = 5;
        }
        owner.subtitle = "Bạn được cộng " + point + " điểm";
        owner.note = AppData.getActiveString();
        // Panel width is the screen width minus 10, so 240 gives 230. Panel height is fixed at
        // 150, and the header strip is the small font height plus 15.
        owner.hintCount = AppData.screenWidth - 10;
        owner.score = 150;
        owner.status = IconRegistry.smallFont.getHeight() + 15;
        // Button for string 192, sized 80x40, with the same alignment 0 and margins 50, 70, 5, 5
        // in the normal, focus and pressed styles.
        ratingBar = new ActionButton2(Strings.get(192));
        Components.register(ratingBar);
        ratingBar.setSize(new Size(80, 40));
        ratingBar.getNormalStyle().setAlignment(0);
        ratingBar.getFocusStyle().setAlignment(0);
        ratingBar.getPressStyle().setAlignment(0);
        ratingBar.getNormalStyle().setMargin(50, 70, 5, 5);
        ratingBar.getFocusStyle().setMargin(50, 70, 5, 5);
        ratingBar.getPressStyle().setMargin(50, 70, 5, 5);
        // Pressing the button runs an OnlineToggleListener built from this popup and the owner.
        ratingBar.setAction(new OnlineToggleListener(this, owner));
        getContentStyle().setAlignment(0);
        add("South", ratingBar);
    }

    public final void showLater() {
        TaskQueue.getInstance().add(new RewardLayoutTask(this));
    }

    public final void onPointerPressed(int x, int y) {
        // The hit box reaches 15 px left of and above the close image. posX and posY are set in
        // paint, so before the first paint the box sits at 0,0.
        if (x >= posX - 15 && x <= (posX + AnswerScreen.getDefaultImage(owner).getWidth()) && y >= posY - 15 && y <= (posY + AnswerScreen.getDefaultImage(owner).getHeight())) {
            owner.reportResult(false);
        } else super.onPointerPressed(x, y);
    }

    public final void paint(Graphics2 graphics) {
        // The translucent background is filled only once, with the alpha taken from the top byte
        // of backgroundColor.
        if (firstFrame) {
            firstFrame = false;
            graphics.setColor(backgroundColor);
            graphics.fillTranslucentRect(0, 0, getWidth(), getHeight(), (byte)(backgroundColor >>> 24));
        }

        if (repaintPending) layoutChildren();
        graphics.setFont(IconRegistry.smallFont);
        // Centres the panel horizontally. startY is a sixth of screenHeight.
        int startX = (getWidth() - owner.hintCount) / 2;
        // With hintCount 230 on a 240-wide canvas, startX is 5, and a 320-high screen gives startY
        // 53.
        int startY = AppData.screenHeight / 6;

        graphics.setColor(7368816);
        graphics.fillRoundRect(startX, startY, owner.hintCount, owner.score, 15, 15);
        graphics.setColor(1219028);
        graphics.fillRoundRect(startX, startY, owner.hintCount, owner.status, 15, 15);
        graphics.setColor(16777215);
        graphics.drawString(owner.title, startX + (owner.hintCount - graphics.getFont().stringWidth(owner.title)) / 2, startY + (owner.status - graphics.getFont().getHeight()) / 2);
        graphics.setColor(7368816);
        // This strip repaints the bottom 5 px of the header in the panel colour, so only the
        // header's top corners stay rounded.
        graphics.fillRect(startX, startY + owner.status - 5, owner.hintCount, 5);
        graphics.setColor(10329501);
        graphics.drawRoundRect(startX, startY, owner.hintCount, owner.score, 15, 15);

        // The close image sits at the panel's top-right corner, inset 5 px from the right and 3 px
        // from the top.
        posX = startX + owner.hintCount - AnswerScreen.getDefaultImage(owner).getWidth() - 5;
        posY = startY + 3;

        graphics.drawImage(AnswerScreen.getDefaultImage(owner), posX, posY);
        int iconSpaceY = startY + owner.status + 5;

        if (AnswerScreen.getSettings(owner) != null && AnswerScreen.getSettings(owner).getCountText() != null && (!AnswerScreen.getSettings(owner).getCountText().equals(""))) {
            // Integer.parseInt throws on non-numeric text. For 3 icons 20 px wide in a 230 px
            // panel, the row starts at startX + (230 - 60) / 2 = startX + 85.
            int num = Integer.parseInt(AnswerScreen.getSettings(owner).getCountText());
            int iconX = startX + (owner.hintCount - (AnswerScreen.getPlaceholderImage(owner).getWidth() * num)) / 2;

            for (int i=0; i<num; i++) {
                graphics.drawImage(AnswerScreen.getPlaceholderImage(owner), iconX, iconSpaceY);
                iconX += AnswerScreen.getPlaceholderImage(owner).getWidth();
            }
        }

        // The icon row's height is always reserved, so the text sits at the same place whether or
        // not any icons were drawn.
        int row = iconSpaceY + (AnswerScreen.getPlaceholderImage(owner).getHeight() + 5);
        graphics.setColor(16777215);
        graphics.drawString(owner.subtitle, startX + (owner.hintCount - graphics.getFont().stringWidth(owner.subtitle)) / 2, row);
        row += (graphics.getFont().getHeight() + 5);
        graphics.drawString(Strings.get(65), startX + (owner.hintCount - graphics.getFont().stringWidth(Strings.get(65))) / 2, row);
        row += (graphics.getFont().getHeight() + 5);
        // The note is drawn in the big font in red, then the small font is restored for later
        // drawing.
        graphics.setFont(IconRegistry.bigFont);
        graphics.setColor(16711680);
        graphics.drawString(owner.note, startX + (owner.hintCount - graphics.getFont().stringWidth(owner.note)) / 2, row);
        row += graphics.getFont().getHeight();
        graphics.setFont(IconRegistry.smallFont);

        // The button is painted over the panel, which reaches down to it.
        graphics.translate(getX(), getY());
        int size = getChildren().size();

        for (int i=0; i<size; i++) 
            ((Widget)getChildren().elementAt(i)).paintComponent(graphics);

        int origX = graphics.getClipX();
        int origY = graphics.getClipY();

        graphics.translate(-origX, -origY);
        graphics.translate(origX, origY);

        // Undoes the translation to the canvas origin, so the caller's coordinates are as they
        // were.
        graphics.translate(-getX(), -getY());
    }

    static AnswerScreen getOwner(RewardPopup rewardPopup) {
        return rewardPopup.owner;
    }
}
