/*
 * Computes a standard CRC-32 checksum incrementally, one byte or a byte range at a time, from a
 * table filled once in the static initialiser; for the ASCII bytes of "123456789" getValue gives
 * 0xCBF43926.
 */
package unnamed;

public final class Crc32 {

    public Crc32() {
    }

    public final long getValue() {
        return this.crc & 0xFFFFFFFFL;
    }

    public final void update(int value) {
        // The register is kept inverted between calls: crc starts at 0, so the first update works
        // on 0xFFFFFFFF, and each update re-inverts before storing.
        int i = this.crc ^ 0xFFFFFFFF;
        i = crcTable[((i ^ value) & 0xFF)] ^ i >>> 8;
        this.crc = (i ^ 0xFFFFFFFF);
    }

    public final void update(byte[] data, int offset, int length) {
        int i = this.crc ^ 0xFFFFFFFF;
        int j = offset;
        int k = length;
        while (--k >= 0) {
            i = crcTable[((i ^ data[(j++)]) & 0xFF)] ^ i >>> 8;
        }
        this.crc = (i ^ 0xFFFFFFFF);
    }

    private int crc = 0;

    private static int[] crcTable = new int[256];

    // Lookup table for the reflected CRC-32 polynomial
    static {
        for (int i = 0; i < 256; i++) {
            int j = i;
            int k = 8;
            while (--k >= 0) {
                if ((j & 0x1) != 0) {
                    j = (j >>> 1 ^ 0xEDB88320);
                } else {
                    j >>>= 1;
                }
            }
            crcTable[i] = j;
        }
    }
}
