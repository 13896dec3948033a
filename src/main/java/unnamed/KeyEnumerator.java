/*
 * Enumerates the timestamps in a bucket array of ListPainter chains, scanning buckets from the
 * last index down to 0 and following each entry's next link. hasMoreKeys caches the next chain
 * head in e so nextKey resumes from it.
 */
package unnamed;

import java.util.NoSuchElementException;

public class KeyEnumerator {
    private ListPainter[] painters;
    private int index;
    private ListPainter e;

    public final boolean hasMoreKeys() {
	if (this.e != null) return true;
	// Post-decrement tests before stepping, so with index starting at the length every bucket from
	// length - 1 down to 0 is tried.
	while (this.index-- > 0) {
	    if ((this.e = this.painters[this.index]) != null) {
		return true;
	    }
	}
	return false;
    }

    public final long nextKey() {
	if (this.e == null) {
	    while (this.index-- > 0 && (this.e = this.painters[this.index]) == null);
	}
	if (this.e != null) {
	    ListPainter entry = this.e;
	    this.e = entry.next;
	    return entry.timestamp;
	}
	throw new NoSuchElementException("HashtableEnumerator");	
    }

    KeyEnumerator(ListPainter[] painters, boolean isReversed) {
	this.painters = painters;        
	this.index = painters.length;
    }

    /**
     * With no array, index stays 0, so painters is never read: hasMoreKeys returns false and
     * nextKey throws.
     */
    public KeyEnumerator() {
    }
    /**
     * Each char of text is XORed with key repeated cyclically, and the result is Base64-encoded.
     * An empty key throws ArithmeticException unless text is also empty.
     */
    public static String xorCombine(final String text, final String key) {
	final StringBuffer sb = new StringBuffer();
	final int len = text.length();
	final int len2 = key.length();

	for (int i = 0; i < len; i++) {
	    sb.append((char) (text.charAt(i) ^ key.charAt(i % len2)));
	}
	final String encrypted = sb.toString();

	final byte[] bytes = encrypted.getBytes();
	return Base64.encode(bytes, 0, bytes.length);
    }
}
