package unnamed;

/**
 * Holds one Huffman encoder plus a scan state and a converter, both built with a reference back to
 * this holder.
 */
public final class EncoderState {

    public HuffmanEncoder huffmanEncoder;
    public JpegDecoder scanState;
    public ColorConverter quantState;

    public EncoderState() {
        huffmanEncoder = new HuffmanEncoder();
        scanState = new JpegDecoder(this);
        quantState = new ColorConverter(this);
    }
}
