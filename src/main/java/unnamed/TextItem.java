/*
 * A text label widget with an optional image and a timed offset in value. The text goes through
 * the ThemeManager's localize at construction and in setText. Painting and sizing are handed to
 * the current theme's drawLabel and getLabelSize. startAnimation arms the offset and registers the
 * item with its form. After that, each isDone call that comes more than delay milliseconds after
 * the last step moves value by 2: down normally, up in right-to-left mode. isOverflowing reports
 * whether the text is wider than the padded width left after any side icon.
 */
package unnamed;

public class TextItem extends Widget {
   protected String text;
   private Bitmap image;
   private int leftGap;
   private int rightGap;
   private int gap;
   private int value;
   private boolean active;
   private boolean focusable;
   /**
    * Read when an item is constructed, so setDefaultFocusable affects only items created
    * afterwards.
    */
   private static boolean defaultFocusable = true;
   private long lastTime;
   private long delay;
   private boolean forward;
   private boolean visible;

   public TextItem(String text) {
      this.text = "";
      this.leftGap = 2;
      this.rightGap = 3;
      this.gap = 2;
      this.value = 0;
      this.active = false;
      this.focusable = defaultFocusable;
      this.visible = true;
      this.setStyleId("Label");
      this.text = text;
      this.updateText();
      this.setFocusEnabled(false);
      Theme theme = ThemeManager.getInstance().getTheme();
      // Only this public constructor takes label visibility from the theme; the style-id
      // constructor leaves visible true.
      this.visible = theme.isLabelVisible();
   }

   TextItem(String text, String styleId) {
      this.text = "";
      this.leftGap = 2;
      this.rightGap = 3;
      this.gap = 2;
      this.value = 0;
      this.active = false;
      this.focusable = defaultFocusable;
      this.visible = true;
      this.text = text;
      this.updateText();
      this.setFocusEnabled(false);
      this.setStyleId(styleId);
   }

   public TextItem() {
      this("");
   }

   public TextItem(Bitmap image) {
      this("");
      this.image = image;
   }

   public void setText(String text) {
      this.text = text;
      this.updateText();
      // Marking the size dirty makes the preferred size be recomputed for the new text before the
      // repaint.
      this.setSizeDirty(true);
      this.repaint();
   }

   private void updateText() {
      this.text = ThemeManager.getInstance().localize(this.text, this.text);
   }

   void initComponent() {
      super.initComponent();
      if(this.hasFocus()) {
         Theme theme = ThemeManager.getInstance().getTheme();
         if(theme instanceof DefaultTheme) {
            ((DefaultTheme)theme).focusGained(this);
         }
      }

      // an animation started before the item was attached is registered now
      if(this.focusable && this.active && !this.isCellRenderer()) {
         this.getForm().registerAnimated(this);
      }

   }

   public String getText() {
      return this.text;
   }

   public void setImage(Bitmap image) {
      if(this.image != image) {
         this.image = image;
         this.setSizeDirty(true);
         // Rechecking animation registers a newly set animated image with the form.
         this.checkAnimation();
         this.repaint();
      }
   }

   void checkAnimation() {
      super.checkAnimation();
      if(this.image != null && this.image.isAnimated()) {
         BaseForm form = this.getForm();
         if(form != null) {
            // With no form attached yet, the image is not registered here.
            form.registerAnimation(this);
         }
      }

   }

   public final Bitmap getImage() {
      return this.image;
   }

   public void setSpacing(int spacing) {
      this.getSelectedStyle().setSpacing(spacing);
      this.getUnselectedStyle().setSpacing(spacing);
   }

   public final int getLeftGap() {
      return this.leftGap;
   }

   public final void setRightGap(int position) {
      this.rightGap = position;
   }

   public final int getRightGap() {
      return this.rightGap;
   }

   public final int getGap() {
      return this.gap;
   }

   protected String paramString() {
      return super.paramString() + ", text = " + this.getText() + ", gap = " + this.gap;
   }

   public void paint(Graphics2 g) {
      ThemeManager.getInstance().getTheme().drawLabel(g, this);
   }

   protected Size preferredSize() {
      return ThemeManager.getInstance().getTheme().getLabelSize(this);
   }

   public final int getValue() {
      return this.value;
   }

   public final void setValue(int value) {
      this.value = value;
   }

   public final boolean isOverflowing() {
      // Items that are not focusable never report overflow and never start the offset animation.
      if(!this.focusable) {
         return false;
      } else {
         Style style = this.getStyle();
         int textWidth = style.getFont().stringWidth(this.getText());
         int available = this.computeAvailableWidth();
         // This is false when no width is available yet, such as a width of 0 before layout.
         return textWidth > available && available > 0;
      }
   }

   Bitmap getIcon() {
      return this.image;
   }

   int computeAvailableWidth() {
      Style style = this.getStyle();
      int width = this.getWidth() - style.getPadding(this.isRTL(), 3) - style.getPadding(this.isRTL(), 1);
      Bitmap icon;
      // The icon's width is taken off only when rightGap is 3 or 1. For example, width 100,
      // paddings of 4 on each side and a 16 pixel icon leave 76.
      if((icon = this.getIcon()) != null && (this.rightGap == 3 || this.rightGap == 1)) {
         width -= icon.getWidth();
      }

      return width;
   }

   public final void startAnimation(long delay, boolean flag) {
      if(this.focusable) {
         if(!this.isCellRenderer()) {
            BaseForm form;
            if((form = this.getForm()) != null) {
               form.registerAnimated(this);
            }
         }

         // The first step comes only after delay milliseconds have passed since this time.
         this.lastTime = System.currentTimeMillis();
         this.delay = delay;
         this.active = true;
         this.forward = true;
         // Right-to-left mode flips the direction, so value grows instead of shrinking.
         if(this.isRTL()) {
            this.forward = !this.forward;
         }

      }
   }

   public final void reset() {
      this.active = false;
      this.value = 0;
      // value returns to 0, so the next startAnimation begins from the unshifted position.
      this.stopAnimation();
   }

   final void clearState() {
   }

   public final boolean isActive() {
      return this.active;
   }

   public final boolean isFocusable() {
      return this.focusable;
   }

   public final void hide(boolean hidden) {
      // hide(true) makes the item invisible, and hide(false) shows it again.
      this.visible = !hidden;
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public boolean isDone() {
      boolean moved = false;
      // value moves at most once per delay period: with delay 50 and frequent calls, three steps
      // forward bring value to -6.
      if(this.active && this.lastTime + this.delay < System.currentTimeMillis()) {
         this.lastTime = System.currentTimeMillis();
         if(this.forward) {
            this.value -= 2;
         } else {
            this.value += 2;
         }

         moved = true;
      }

      boolean imageAnimated = this.image != null && this.image.isAnimated() && this.image.isDone();
      boolean superDone = super.isDone();
      // All three checks run every time, so an image frame change, base widget animation, or an
      // offset step each yields true.
      return imageAnimated || superDone || moved;
   }

   public static void setDefaultFocusable(boolean focusable) {
      defaultFocusable = focusable;
   }
}
