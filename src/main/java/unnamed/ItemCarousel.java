package unnamed;

import java.util.Vector;

public final class ItemCarousel extends Panel {
    private Vector items = null;
    private int selectedIndex = -1;
    private int previousIndex = -1;
    private int nextIndex = -1;
    private int itemMinWidth;
    private int footerHeight;
    private StatusListener listener;
    private String hint = null;
    private boolean hintShown = false;
    private int selectorX;
    private int selectorWidth;
    private Bitmap target;
    private int gestureState;
    private long lastHoldTime;

    public ItemCarousel() {
        new LongVector();
        this.target = null;
        this.lastHoldTime = 0L;
        this.items = new Vector();
        this.setY(AppData.hasCallFeature);
        this.setHeight(AppData.hasCallFeature);
        // The bar is a fixed strip: its layout would otherwise give it the height of no children.
        this.setPreferredSize(new Size(AppData.screenWidth, AppData.hasCallFeature));
        this.itemMinWidth = IconRegistry.titleFontHeight + 3;
        Bitmap icon = IconRegistry.getIcon("46");
        target = icon;
    }

    public final void reset(boolean flag) {
        this.hintShown = false;
        this.setWidth(45);
        this.setX(45);
        this.footerHeight = 10;
    }

    private ListItem findEntry(Object data) {
        if (this.items != null && !this.items.isEmpty() && data != null) {
            for(int i = 0; i < this.getCount(); ++i) {
                ListItem entry;
                if ((entry = this.getEntry(i)) != null) {
                    Object entryData = entry.getData();
                    if (data instanceof SessionBase && entryData instanceof SessionBase) {
                        SessionBase s1 = (SessionBase)data;
                        SessionBase s2 = (SessionBase)entryData;
                        if (s1.getId() == s2.getId()) {
                            return entry;
                        }
                    } else if (entry.getData().equals(data)) {
                        return entry;
                    }
                }
            }

            return null;
        } else {
            return null;
        }
    }

    private ListItem getEntry(int index) {
        return this.items != null && !this.items.isEmpty()
                ? (index >= 0 && index < this.getCount() ? (ListItem)this.items.elementAt(index) : null)
                : null;
    }

    public final void addEntry(Object o, String s) {
        if (o != null && s != null && !s.equals("")) {
            // same lookup as findEntry, done inline
            boolean found;

            search: {
                if (this.items != null && !this.items.isEmpty()) {
                    for(int i = 0; i < this.getCount(); ++i) {
                        ListItem entry;
                        if ((entry = this.getEntry(i)) != null) {
                            Object entryData = entry.getData();
                            if (o instanceof SessionBase && entryData instanceof SessionBase) {
                                SessionBase s1 = (SessionBase)o;
                                SessionBase s2 = (SessionBase)entryData;
                                if (s1.getId() == s2.getId()) {
                                    found = true;
                                    break search;
                                }
                            } else if (entry.getData().equals(o)) {
                                found = true;
                                break search;
                            }
                        }
                    }

                    found = false;
                } else {
                    found = false;
                }
            }

            if (!found) {
                this.items.addElement(new ListItem(this, o, s));
                if (this.selectedIndex == -1) {
                    this.selectedIndex = 0;
                } else if (this.getCount() >= 2) {
                    this.previousIndex = this.previousIndexOf(this.selectedIndex);
                    this.nextIndex = this.nextIndexOf(this.selectedIndex);
                }

                this.refresh();
            }
        }
    }

    public final void selectEntry(Object data) {
        for(int i = 0; i < this.getCount(); ++i) {
            if (this.getEntry(i).getData().equals(data)) {
                this.selectedIndex = i;
                if (this.getCount() < 2) {
                    this.previousIndex = this.selectedIndex - 1;
                    this.nextIndex = this.selectedIndex - 1;
                } else {
                    this.previousIndex = this.previousIndexOf(this.selectedIndex);
                    this.nextIndex = this.nextIndexOf(this.selectedIndex);
                }

                this.refresh();
            }
        }

    }

    public final Object getValueAt(int index) {
        return index >= 0 && index < this.getCount() ? this.getEntry(index).getData() : null;
    }

    private int getCount() {
        return this.items != null && !this.items.isEmpty() ? this.items.size() : 0;
    }

    private int advanceIndex() {
        this.nextIndex = this.selectedIndex + 1;
        if (this.nextIndex >= this.getCount()) {
            this.nextIndex = 0;
        }

        return this.nextIndex;
    }

    public final void paint(Graphics2 g) {
        // The tabs share the bar's width.
        int side = this.getWidth();
        int cnt = this.getCount();
        g.setClip(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        g.drawBox(4672852, 4672852, this.getX(), this.getY(), this.getWidth(), this.getHeight(), false);
        if (cnt == 0) {
            g.setColor(16711680);
            g.setFont(IconRegistry.smallFont);
            String m_hint = "Nothing to show";
            g.drawString(m_hint, (this.getWidth() - g.getFont().stringWidth(m_hint)) / 2, this.getY());
        }

        if (cnt == 1) {
            int item = (side << 1) / 3;
            int margin = this.getX() + (side - item) / 2;
            this.makeCounterBadge(g, margin, item);
            this.paintEntry(g, this.selectedIndex, margin, item, true);
        } else if (cnt == 2) {
            int item = side / 2;
            int start = this.getX() + 3;
            this.makeCounterBadge(g, start, item);
            this.paintEntry(g, this.selectedIndex, start, item, true);
            this.selectorX = start;
            this.selectorWidth = item;
            CaptionPainter nextBadge = this.makeArrowBadge(g, start + item, item, this.nextIndex, -1);
            this.paintEntry(g, this.nextIndex, start + item, item, false);
            paintBadge(g, nextBadge);
        } else if (cnt == 3) {
            int item = side / 3;
            int h = item - 10;
            int w = item + 20;
            int startx = this.getX();
            CaptionPainter selectedBadge = this.makeCounterBadge(g, startx + h, w);
            this.paintEntry(g, this.selectedIndex, startx + h, w, true);
            this.selectorX = startx + h;
            this.selectorWidth = w;
            this.nextIndex = this.advanceIndex();
            CaptionPainter nextBadge = this.makeArrowBadge(g, startx + h + w, h, this.nextIndex, -1);
            this.paintEntry(g, this.nextIndex, startx + h + w, h, false);
            CaptionPainter previousBadge = this.makeArrowBadge(g, startx, h, this.previousIndex, -1);
            this.paintEntry(g, this.previousIndex, startx, h, false);
            paintBadge(g, previousBadge);
            paintBadge(g, nextBadge);
            paintBadge(g, selectedBadge);
        } else if (cnt == 4) {
            int item = side / 5;
            int off = (side - item) / 3;
            int h = off - 10;
            int w = off + 20;
            int startx = this.getX();
            this.nextIndex = this.advanceIndex();
            int right = this.nextIndex + 1;
            if (right >= this.getCount()) {
                right = 0;
            }

            CaptionPainter rightBadge = this.makeArrowBadge(g, this.getWidth() - item, item, right, 1);
            this.paintEntry(g, right, this.getWidth() - item, item, false);
            CaptionPainter previousBadge = this.makeArrowBadge(g, startx, h, this.previousIndex, -1);
            this.paintEntry(g, this.previousIndex, startx, h, false);
            CaptionPainter nextBadge = this.makeArrowBadge(g, startx + h + w, h, this.nextIndex, -1);
            this.paintEntry(g, this.nextIndex, startx + h + w, h, false);
            CaptionPainter selectedBadge = this.makeCounterBadge(g, startx + h, w);
            this.paintEntry(g, this.selectedIndex, startx + h, w, true);
            this.selectorX = startx + h;
            this.selectorWidth = w;
            paintBadge(g, rightBadge);
            paintBadge(g, previousBadge);
            paintBadge(g, nextBadge);
            paintBadge(g, selectedBadge);
        } else if (cnt > 4) {
            int item = side / 5;
            int off = (side - item) / 3;
            int h = off - 10;
            int w = off + 20;
            int s = item >> 1;
            int startx = this.getX();
            int left = this.previousIndex - 1;
            if (left < 0) {
                left = this.getCount() - 1;
            }

            CaptionPainter leftBadge = this.makeArrowBadge(g, startx, s, left, 3);
            this.paintEntry(g, left, startx, s, false);
            this.nextIndex = this.advanceIndex();
            int rightStart = this.nextIndex + 1;
            if (rightStart >= this.getCount()) {
                rightStart = 0;
            }

            CaptionPainter rightBadge = this.makeArrowBadge(g, this.getWidth() - s, s, rightStart, 1);
            this.paintEntry(g, rightStart, this.getWidth() - s, s, false);
            startx = this.getX();
            startx += s;
            CaptionPainter previousBadge = this.makeArrowBadge(g, startx, h, this.previousIndex, -1);
            this.paintEntry(g, this.previousIndex, startx, h, false);
            CaptionPainter nextBadge = this.makeArrowBadge(g, startx + h + w, h, this.nextIndex, -1);
            this.paintEntry(g, this.nextIndex, startx + h + w, h, false);
            CaptionPainter selectedBadge = this.makeCounterBadge(g, startx + h, w);
            this.paintEntry(g, this.selectedIndex, startx + h, w, true);
            this.selectorX = startx + h;
            this.selectorWidth = w;
            paintBadge(g, leftBadge);
            paintBadge(g, rightBadge);
            paintBadge(g, previousBadge);
            paintBadge(g, nextBadge);
            paintBadge(g, selectedBadge);
        }

        g.setClip(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        g.setColor(893926);
        g.fillRect(this.getX(), this.getHeight() - this.footerHeight, this.getWidth(), this.footerHeight);
        if (this.hintShown) {
            g.setColor(1009296);
            g.setFont(IconRegistry.titleFont);
        }

        g.setColor(95941);
        g.drawLine(0, this.getHeight() - 1, this.getWidth(), this.getHeight() - 1);
    }

    private int measureWidth(String text, TextHandle font) {
        int w = font.stringWidth(text) + 5;
        return Math.max(w, this.itemMinWidth);
    }

    private static void paintBadge(Graphics2 g, CaptionPainter b) {
        if (b != null) {
            b.paint(g);
        }

    }

    private void paintEntry(Graphics2 g, int index, int x, int w, boolean sel) {
        int i = index;
        ItemCarousel carousel = this;
        String label = i >= 0 && i < carousel.getCount()
                ? (carousel.getEntry(i)).getLabel()
                : null;
        String text = label;
        if (label != null && !text.equals("")) {
            int entryIndex = index;
            ItemCarousel owner = this;
            ListItem found = null;
            if (entryIndex >= 0 && entryIndex < owner.getCount() && (found = owner.getEntry(entryIndex)) != null) {
            }

            int highlight = 0;
            int textWidth;
            int baseline;
            if (this.hintShown) {
                baseline = this.getHeight() / 3 - this.itemMinWidth / 3;
                if (!sel) {
                    ++baseline;
                }
            } else {
                baseline = this.getHeight() / 4;
            }

            baseline += 5;
            if (sel) {
                g.setColor(16777215);
                g.setFont(IconRegistry.chatFont);
            } else if (highlight != 0) {
                g.setColor(16773632);
                g.setFont(IconRegistry.chatFont);
            } else if (highlight == 0) {
                g.setFont(IconRegistry.chatFont);
                g.setColor(10066329);
            }

            textWidth = g.getFont().stringWidth(text);
            if (textWidth >= w - 20) {
                String[] temp = TextWrapper.truncate(text, w - 20, 1, g.getFont(), true);
                text = temp[0];
                textWidth = g.getFont().stringWidth(text);
            }

            g.drawString(text, x + (w - textWidth) / 2, baseline - 5);
        }
    }

    private CaptionPainter makeCounterBadge(Graphics2 g, int x, int w) {
        int badgeY = this.getHeight();
        int itemHeight = badgeY - 5;
        int y = this.getY() + 2;
        g.setColor(893926);
        g.fillRoundRect(x, y + 1, w, itemHeight + 1, 14, 14);
        int count = this.parseCount(this.selectedIndex);
        if (count != 0) {
            String text = count > 5 ? Strings.getString(159) : String.valueOf(count);
            int textWidth = this.measureWidth(text, g.getFont());
            return new CaptionPainter(this, Math.abs(x + w - textWidth + 5), text);
        } else {
            return null;
        }
    }

    private CaptionPainter makeArrowBadge(Graphics2 g, int x, int w, int index, int edge) {
        int bottom = this.getHeight() - 5;
        int top = this.getY() + 5;
        bottom -= 10;
        if (this.hintShown) {
            bottom -= 6;
        }

        int anchor = edge == 3 ? 1 : 3;
        if (edge == -1) {
            anchor = 3;
        }

        g.setColor(3575704);
        if (edge == 1) {
            g.drawLine(x + 3, top, x + 3, bottom);
        } else if (edge == 3) {
            g.drawLine(x + w - 3, top, x + w - 3, bottom);
        }

        int count = this.parseCount(index);
        if (count != 0) {
            String text = count > 5 ? Strings.getString(159) : String.valueOf(count);
            int textWidth = this.measureWidth(text, g.getFont());
            if (anchor == 3) {
                return new CaptionPainter(this, Math.abs(x + w - textWidth + 5), text);
            } else {
                return new CaptionPainter(this, x, text);
            }
        } else {
            return null;
        }
    }

    private synchronized void selectPrevious() {
        if (this.getCount() < 2) {
            return;
        }
        this.nextIndex = this.selectedIndex;
        this.selectedIndex = this.previousIndexOf(this.selectedIndex);
        this.previousIndex = this.previousIndexOf(this.selectedIndex);
        ItemCarousel carousel = this;
        carousel.refresh();
        notifySelectionChanged(nextIndex, selectedIndex);
    }

    private synchronized void selectNext() {
        if (this.getCount() < 2) {
            return;
        }
        this.previousIndex = this.selectedIndex;
        this.selectedIndex = nextIndexOf(this.selectedIndex);
        this.nextIndex = nextIndexOf(this.selectedIndex);
        refresh();
        notifySelectionChanged(previousIndex, selectedIndex);
    }

    public final void pointerPressed(int x, int y) {
        super.pointerPressed(x, y);
        this.gestureState = 3;
    }

    public final void pointerDragged(int x, int y) {
        if (this.gestureState == 2) {
            if (x > 0 && x < this.selectorX) {
                this.selectPrevious();
            } else if (x > this.selectorX + this.selectorWidth && x < this.getWidth()) {
                this.selectNext();
            }

            this.gestureState = 3;
        } else {
            super.pointerDragged(x, y);
        }
    }

    /** A tap on the bar holds it at the release point, which selects the tab on that side. */
    public final void pointerReleased(int x, int y) {
        super.pointerReleased(x, y);
        this.onHold(x, y);
        this.pointerDragged(x, y);
    }

    public final void onHold(int x, int y) {
        long now;
        if ((now = System.currentTimeMillis()) - this.lastHoldTime > 500L) {
            this.lastHoldTime = now;
            this.gestureState = 2;
        }

    }

    private int previousIndexOf(int index) {
        return index == 0 ? this.getCount() - 1 : index - 1;
    }

    private int nextIndexOf(int index) {
        return index == this.getCount() - 1 ? 0 : index + 1;
    }

    private int parseCount(int index) {
        ListItem entry;
        String text;
        int count;
        return (entry = this.getEntry(index)) != null && (text = entry.getName()) != null && !text.equals("")
                ? ((count = Integer.parseInt(text)) > 5 ? count : (count <= 0 ? 0 : count))
                : 0;
    }

    public final void setListener(StatusListener listener) {
        this.listener = listener;
    }

    private void notifySelectionChanged(int oldIndex, int newIndex) {
        if (this.listener != null) {
            this.listener.onConnectionStatus(oldIndex, newIndex);
        }

    }

    public final void setCount(Object data, int count) {
        ListItem entry;
        if ((entry = this.findEntry(data)) != null) {
            if (count > 0) {
                entry.setName(String.valueOf(count));
                ItemCarousel carousel = this;
                carousel.refresh();
            } else {
                ListItem current;
                if ((current = this.findEntry(data)) != null) {
                    current.setName("0");
                    this.refresh();
                }
            }
        }

    }

    public final void setText(Object data, String text) {
        ListItem entry;
        if ((entry = this.findEntry(data)) != null) {
            entry.setLabel(text);
        }

    }

    static Bitmap getTarget(ItemCarousel carousel) {
        return carousel.target;
    }

    static Bitmap setTarget(ItemCarousel carousel, Bitmap target) {
        carousel.target = target;
        return target;
    }
}
