/*
 * Holds a feed item's text and extracts a link target from its markup. The constructor splits url
 * into tags and text runs with parseLinks, then wraps url in a TextWrapper 15 pixels narrower than
 * the screen. parseLinks scans the pieces in order; each Comment or Photo link it meets sets kind
 * and, when the numbers parse, ownerId and itemId. As a result, the last matching link wins. The
 * no-argument constructor leaves kind and the ids at 0 and textView null.
 */
package unnamed;

import java.util.Vector;

public final class FeedItemParser {

    private TextWrapper textView;
    private int kind;
    private long itemId;
    private long ownerId;
    private String url = "";
    private String text = "";

    public FeedItemParser() {
    }

    public FeedItemParser(String url, int blacklevel, String nonLinkText) {
        this.url    = url;
        this.text = nonLinkText;
        // A null url skips both link parsing and the TextWrapper, so getTextView then returns
        // null.
        if (this.url != null) {
            this.parseLinks(this.url);
            this.textView = new TextWrapper(
                    this.url,
                    AppData.screenWidth - 15,
                    IconRegistry.titleFont,
                    0xFFFFFF,
                    IconRegistry.titleFont,
                    0x25BAFC
            );
        }
    }

    // tìm liên kết ẩn trong text
    private void parseLinks(String textWithLink) {
        if (textWithLink == null) {
            return;
        }
        int length = textWithLink.length();
        Vector reg = new Vector();
        StringBuffer stringbuffer = new StringBuffer();
        // Once a '<' has been seen, isTag stays true, so every later '>' ends a piece.
        boolean isTag = false;
        for (int i = 0; i < length; i++) { // collect tag item
            char c = textWithLink.charAt(i);
            if (c == '<') { // tag start
                isTag = true;
                if (stringbuffer.length() > 0) {
                    reg.addElement(stringbuffer.toString().trim());
                    stringbuffer.delete(0, stringbuffer.length());
                }
            }

            // Text after the last '>' that is not followed by a '<' stays in the buffer and is
            // never added to reg.
            stringbuffer.append(c);
            if (isTag && c == '>') {
                reg.addElement(stringbuffer.toString().trim());
                stringbuffer.delete(0, stringbuffer.length());
            }
        }

        for (int i = 0; i < reg.size(); i++) {
            String s = reg.elementAt(i).toString().trim();
            // Profile links and closing anchor tags are passed over.
            if (s.indexOf("zm://Profile") != -1
                    || s.equals("</a>")) {
                // ignore
            } else {
                //Comment
                int idx = s.indexOf("zm://Comment");
                if (idx != -1) {
                    // kind is set before the ids are parsed, so a link with unparsable ids still
                    // changes kind.
                    this.kind = 2;
                    idx = s.lastIndexOf('\"');
                    if (idx != -1) {
                        // The cut starts one character past the scheme, skipping its separator,
                        // and ends before the last quote.
                        s = s.substring(s.indexOf("zm://Comment") + "zm://Comment".length() + 1, idx);
                    }

                    String[] idlist = StringUtil.split(s, "/");
                    // Comment links need more than two path parts. For example, "5/7/9" gives
                    // owner 5 and item 7.
                    if (idlist != null && idlist.length > 2) {
                        try {
                            // If parsing fails, values already assigned are kept. A failure on the
                            // second number keeps the new ownerId but the old itemId.
                            this.ownerId = Long.parseLong(idlist[0]);
                            this.itemId = Long.parseLong(idlist[1]);
                        } catch (NumberFormatException ex) {
                        }
                    }
                } else { //photo
                    idx = s.indexOf("zm://Photo");
                    if (idx != -1) {
                        this.kind = 1;
                        idx = s.lastIndexOf('\"');
                        if (idx != -1) {
                            s = s.substring(s.indexOf("zm://Photo") + "zm://Photo".length() + 1, idx);
                        }

                        String[] idlist = StringUtil.split(s, "/");
                        if (idlist != null && idlist.length > 1) {
                            try {
                                this.ownerId = Long.parseLong(idlist[0]);
                                this.itemId = Long.parseLong(idlist[1]);
                            } catch (NumberFormatException ex) {
                            }
                        }
                    }
                }
            }
        }
    }

    public final TextWrapper getTextView() {
        return this.textView;
    }

    public final String getText() {
        return this.text;
    }

    public final int getKind() {
        return this.kind;
    }

    public final long getItemId() {
        return this.itemId;
    }

    public final long getOwnerId() {
        return this.ownerId;
    }
}
