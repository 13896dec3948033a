/*
 * Computes an Adler-32 checksum incrementally: update folds bytes into two sums packed in one int,
 * and reset restores the start value 1.
 */
package unnamed;

public final class Adler32Checksum {
    private int checksum;

    public Adler32Checksum() {
        checksum = 1;
    }

    public final void reset() {
        checksum = 1;
    }

    public final void update(byte[] bytes, int off, int len) {
        int adler = checksum;
        int s1 = adler & 65535;
        int s2 = adler >>> 16 & 65535;

        int n;
        // Sums at most 3800 bytes before each modulo-65521 reduction, so s2 cannot overflow int.
        for (int k = len; k > 0; ) {
            n = 3800;
            if (n > k) {
                n = k;
            }
            k -= n;

            while (--n >= 0) {
                s1 += bytes[off++] & 255;
                s2 += s1;
            }

            s1 %= 65521;
            s2 %= 65521;
        }

        checksum = s2 << 16 | s1;
    }

    public final long getValue() {
        return this.checksum & 4294967295L;
    }
}
