package unnamed;

/**
 * One colour component of a JPEG frame, as the frame header lists it and as a scan uses it.
 */
public final class JpegComponent {
    public int id;
    /** Sampling factors across and down. */
    public int hSampling;
    public int vSampling;
    /** Numbers of the quantization and Huffman tables used. */
    public int quantTable;
    public int dcTable;
    public int acTable;
    /** Blocks per MCU across, down and in all. */
    public int hScale;
    public int vScale;
    public int subsample;
    /** Size of the component plane, padded to whole MCUs, in samples and in 8x8 blocks. */
    public int pixelWidth;
    public int pixelHeight;
    public int blocksPerLine;
    public int blocksPerColumn;
}
