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
}
