/*
 * Rounded button inside an input field, drawn with a centred text label. A press inside its box
 * hands the text and action argument to the field's listener, clears the text and refreshes the
 * field. Empty text draws only an outlined blank box.
 */
package unnamed;

final class TextLabelItem
{
  private String text;
  private int width;
  private int x;
  private int y;
  private String actionArg;
  private final InputField owner;

  public TextLabelItem(InputField inputField, String text, int w)
  {
    this.owner = inputField;
    this.text = text;
    this.width = w;
  }

  public final void paint(Graphics2 g, int startX, int startY)
  {
    g.setFont(IconRegistry.titleFont);
    if (this.text.equals(""))
    {
      g.setColor(16777215);
      // Height is AnswerScreen.sessionLimit; the fill is one pixel wider and taller than the
      // outline.
      g.fillRoundRect(startX, startY, this.width + 1, AnswerScreen.sessionLimit + 1, 15, 15);
      
      g.setColor(13517418);
      g.drawRoundRect(startX, startY, this.width, AnswerScreen.sessionLimit, 15, 15);
      return;
    }

    g.setColor(InputField.getColor(this.owner));
    g.fillRoundRect(startX, startY, this.width + 1, AnswerScreen.sessionLimit + 1, 15, 15);
    g.setColor(16777215);
    g.drawRoundRect(startX, startY, this.width, AnswerScreen.sessionLimit, 15, 15);


    g.setColor(16777215);
    String label = this.text;


    // The text is centred: with width 100 and text 40 wide it starts at startX + 30, and likewise
    // vertically from the font height.
    g.drawString(label, startX + (this.width - g.getFontMetrics().stringWidth(this.text)) / 2, startY + (AnswerScreen.sessionLimit - g.getFontMetrics().getHeight()) / 2);
  }

  public final String getText()
  {
    return this.text;
  }

  public final void setText(String string)
  {
    this.text = string;
  }

  public final int getWidth()
  {
    return this.width;
  }

  public final void setX(int x)
  {
    this.x = x;
  }

  public final void onPointerPressed(int x, int y)
  {
    // The hit box uses x and y from setX and setY, not paint's start point, so callers must keep
    // them in step. Its edges are inclusive.
    if ((x >= this.x) && (x <= this.x + this.width) && (y >= this.y) && (
      y <= this.y + AnswerScreen.sessionLimit))
    {
      final StringPairHandler listener = InputField.getListener(this.owner);
      listener.update(this.text, this.actionArg);

      // Clearing the text after the listener call makes later paints draw the empty box.
      this.text = "";
      this.owner.refresh();
    }
  }

  public final void setY(int y)
  {
    this.y = y;
  }

  public final void setActionArg(String string)
  {
    this.actionArg = string;
  }
}
