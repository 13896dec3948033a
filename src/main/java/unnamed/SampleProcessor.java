package unnamed;

/**
 * Prepares a strip of image rows for the JPEG encoder: edge padding and downsampling.
 */
final class SampleProcessor {

    /**
     * Pads every plane of a strip: each row's last sample is repeated out to rowLength, and the
     * last row down to blockHeight rows.
     */
    static void process(JpegFrame frame, int width, int rows, int rowLength, int blockHeight, short[][][] planes) {
        for (int c = 0; c < frame.depth; c++) {
            short[][] plane = planes[c];
            for (int y = 0; y < rows; y++) {
                short edge = plane[y][width - 1];
                for (int x = width; x < rowLength; x++) {
                    plane[y][x] = edge;
                }
            }
            for (int y = rows; y < blockHeight; y++) {
                System.arraycopy(plane[rows - 1], 0, plane[y], 0, rowLength);
            }
        }
    }

    /**
     * Downsamples one component of a padded strip to its sampling factors: each output sample is
     * the rounded mean of the input box it covers.
     */
    static void process(JpegFrame frame, int component, int width, int rows, short[][] in, short[][] out) {
        JpegComponent comp = frame.huffmanTables[component];
        int sx = frame.restartInterval / comp.hSampling;
        int sy = frame.horizontalSampling / comp.vSampling;
        int n = sx * sy;
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < width; x++) {
                int sum = n >> 1;
                for (int dy = 0; dy < sy; dy++) {
                    for (int dx = 0; dx < sx; dx++) {
                        sum += in[y * sy + dy][x * sx + dx];
                    }
                }
                out[y][x] = (short) (sum / n);
            }
        }
    }
}
