package unnamed;

import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;

/**
 * JPEG codec state: source image, output stream, quantization tables,
 * Huffman tables and component data.
 */
public final class JpegFrame {
  public Image image;
  public DataOutputStream output;
  public int offset;
  public int position;
  public short flags;
  public short quality;
  public short height;
  public short depth;
  public JpegComponent[] huffmanTables;
  public short[][] quantTables;
  public HuffmanTable[] dcTables;
  public HuffmanTable[] acTables;
  public boolean progressive;
  public short restartInterval;
  public short horizontalSampling;
  public short verticalSampling;
  public JpegComponent[] scanTables;
  public int bitBuffer;
  public short componentCount;
  public short[] componentIds;
  public int[] counts;

  public JpegFrame(int quality) {
    // The quality field is fixed at 8; the constructor argument only feeds JpegTables.
    this.quality = 8;
    this.scanTables = new JpegComponent[4];
    this.componentIds = new short[10];
    this.counts = new int[4];
    JpegTables tables = new JpegTables(quality);
    // Slots 0 and 1 hold the luminance and chrominance tables. Slots 2 and 3 stay null, as they
    // also do in the DC and AC Huffman arrays.
    this.quantTables = new short[4][64];
    tables.fillLuminanceTable(this.quantTables[0]);
    tables.fillChrominanceTable(this.quantTables[1]);
    this.quantTables[2] = null;
    this.quantTables[3] = null;
    this.dcTables = new HuffmanTable[4];
    this.dcTables[0] = new HuffmanTable(JpegTables.DC_LUMINANCE_BITS, JpegTables.DC_LUMINANCE_VALUES);
    this.dcTables[1] = new HuffmanTable(JpegTables.DC_CHROMINANCE_BITS, JpegTables.DC_CHROMINANCE_VALUES);
    this.dcTables[2] = null;
    this.dcTables[3] = null;
    this.acTables = new HuffmanTable[4];
    this.acTables[0] = new HuffmanTable(JpegTables.AC_LUMINANCE_BITS, JpegTables.AC_LUMINANCE_VALUES);
    this.acTables[1] = new HuffmanTable(JpegTables.AC_CHROMINANCE_BITS, JpegTables.AC_CHROMINANCE_VALUES);
    this.acTables[2] = null;
    this.acTables[3] = null;
  }

  /**
   * Sizes the components of the frame: restartInterval and horizontalSampling take the largest
   * horizontal and vertical sampling factors (the MCU is 8 times that in pixels), and each
   * component plane is padded to whole MCUs.
   */
  static void prepareFrame(JpegFrame frame) {
    int maxH = 1;
    int maxV = 1;
    for (int i = 0; i < frame.depth; i++) {
      maxH = Math.max(maxH, frame.huffmanTables[i].hSampling);
      maxV = Math.max(maxV, frame.huffmanTables[i].vSampling);
    }
    frame.restartInterval = (short) maxH;
    frame.horizontalSampling = (short) maxV;
    int width = MathUtils.roundUp(frame.offset, maxH << 3);
    int height = MathUtils.roundUp(frame.position, maxV << 3);
    for (int i = 0; i < frame.depth; i++) {
      JpegComponent c = frame.huffmanTables[i];
      c.pixelWidth = width * c.hSampling / maxH;
      c.pixelHeight = height * c.vSampling / maxV;
      c.blocksPerLine = c.pixelWidth >> 3;
      c.blocksPerColumn = c.pixelHeight >> 3;
    }
  }

  /**
   * Lays out the MCU of an interleaved scan over the verticalSampling scan components: bitBuffer
   * takes the MCUs per row, componentCount the blocks per MCU and componentIds the scan component
   * of each block.
   */
  static void buildScanScript(JpegFrame frame) {
    frame.bitBuffer = MathUtils.roundUp(frame.offset, frame.restartInterval << 3) / (frame.restartInterval << 3);
    frame.componentCount = 0;
    for (int i = 0; i < frame.verticalSampling; i++) {
      JpegComponent c = frame.scanTables[i];
      c.hScale = c.hSampling;
      c.vScale = c.vSampling;
      c.subsample = c.hSampling * c.vSampling;
      for (int j = 0; j < c.subsample; j++) {
        frame.componentIds[frame.componentCount++] = (short) i;
      }
    }
  }
}
