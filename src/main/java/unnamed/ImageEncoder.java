/*
 * Writes a javax.microedition Image to an OutputStream as JPEG data. configure must run first to
 * supply the stream, image and quality. encode then builds a JpegFrame describing three components
 * and sets up quantisation and Huffman state in the shared EncoderState. It writes headers and
 * scan data, processing the image in horizontal bands of blockHeight rows through pixelBuffer and
 * colorBuffer. release drops the buffers and frame afterwards and must only follow encode, since
 * encoderState is null before it.
 */
package unnamed;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.lcdui.Image;

public final class ImageEncoder {

    /**
     * The stored quality is the value passed.
     */
    public final void configure(OutputStream output,
            Image image, int quality) {
        this.output = output;
        this.image = image;
        this.quality = quality;
    }

    public final boolean encode() {
        // A fresh JpegFrame is built on each call, while pipeline is one EncoderState reused
        // across calls.
        this.encoderState = new JpegFrame(this.quality);
        this.encoderState.output = new DataOutputStream(this.output);
        this.encoderState.image = this.image;
        // The check below sees the -1 just stored, so it sets flags 3 and height 2.
        this.encoderState.height = -1;
        if (this.encoderState.height == -1) {
            this.encoderState.flags = 3;
            this.encoderState.height = 2;
        }
        // offset holds the image width in pixels and position its height; the band loop runs until
        // rowIndex reaches position.
        this.encoderState.offset = this.encoderState.image.getWidth();
        this.encoderState.position = this.encoderState.image.getHeight();
        this.encoderState.huffmanTables = null;
        this.encoderState.quality = 8;
        this.encoderState.depth = 3;
        this.encoderState.verticalSampling = 3;
        this.encoderState.huffmanTables = new JpegComponent[3];
        // Component 1 samples at 2 in both directions with tables 0, while components 2 and 3
        // sample at 1 with tables 1. scanTables holds the same three objects, so a change through
        // either array is seen through both.
        this.encoderState.huffmanTables[0] = new JpegComponent();
        this.encoderState.huffmanTables[0].id = 1;
        this.encoderState.huffmanTables[0].hSampling = 2;
        this.encoderState.huffmanTables[0].vSampling = 2;
        this.encoderState.huffmanTables[0].quantTable = 0;
        this.encoderState.huffmanTables[0].dcTable = 0;
        this.encoderState.huffmanTables[0].acTable = 0;
        this.encoderState.huffmanTables[1] = new JpegComponent();
        this.encoderState.huffmanTables[1].id = 2;
        this.encoderState.huffmanTables[1].hSampling = 1;
        this.encoderState.huffmanTables[1].vSampling = 1;
        this.encoderState.huffmanTables[1].quantTable = 1;
        this.encoderState.huffmanTables[1].dcTable = 1;
        this.encoderState.huffmanTables[1].acTable = 1;
        this.encoderState.huffmanTables[2] = new JpegComponent();
        this.encoderState.huffmanTables[2].id = 3;
        this.encoderState.huffmanTables[2].hSampling = 1;
        this.encoderState.huffmanTables[2].vSampling = 1;
        this.encoderState.huffmanTables[2].quantTable = 1;
        this.encoderState.huffmanTables[2].dcTable = 1;
        this.encoderState.huffmanTables[2].acTable = 1;
        this.encoderState.scanTables = new JpegComponent[4];
        this.encoderState.scanTables[0] = this.encoderState.huffmanTables[0];
        this.encoderState.scanTables[1] = this.encoderState.huffmanTables[1];
        this.encoderState.scanTables[2] = this.encoderState.huffmanTables[2];
        this.encoderState.progressive = true;
        if (this.encoderState.height == 1) {
            this.encoderState.depth = 1;
            this.encoderState.huffmanTables[0].hSampling = 1;
            this.encoderState.huffmanTables[0].vSampling = 1;
            this.encoderState.verticalSampling = 1;
            this.encoderState.progressive = false;
        }
        JpegFrame.prepareFrame(this.encoderState);
        if (this.encoderState.progressive) {
            JpegFrame.buildScanScript(this.encoderState);
        } else {
            // Without progressive mode only the first component is scanned, at scale 1, with block
            // counts derived from its pixel size.
            this.encoderState.scanTables[0].hScale = 1;
            this.encoderState.scanTables[0].vScale = 1;
            this.encoderState.scanTables[0].subsample = 1;
            this.encoderState.scanTables[0].blocksPerLine = MathUtils.roundUp(
                    this.encoderState.scanTables[0].pixelWidth, 8);
            this.encoderState.scanTables[0].blocksPerColumn = MathUtils
                    .roundUp(this.encoderState.scanTables[0].pixelHeight, 8);
            this.encoderState.bitBuffer = (this.encoderState.scanTables[0].blocksPerLine / 8);
            this.encoderState.componentCount = 1;
            this.encoderState.componentIds[0] = 0;
        }
        this.rowLength = MathUtils.roundUp(this.encoderState.offset,
                this.encoderState.restartInterval << 3);
        // Each band is horizontalSampling times 8 rows tall, and both buffers hold one band per
        // component, laid out as [component][row][rowLength].
        this.blockHeight = (this.encoderState.horizontalSampling << 3);
        this.pixelBuffer = new short[this.encoderState.depth][this.blockHeight][this.rowLength];

        this.colorBuffer = new short[this.encoderState.depth][this.blockHeight][this.rowLength];

        // The quantisation and Huffman state are set up from the finished frame before JpegWriter
        // writes the headers and the scan header.
        this.pipeline.quantState.init(this.encoderState);
        this.pipeline.huffmanEncoder.encodeScan(this.encoderState);

        JpegWriter.writeHeaders(this.encoderState);

        JpegWriter.writeScan(this.encoderState);
        this.rowIndex = 0;
        while (this.rowIndex < this.encoderState.position) {
            // The last band may be shorter: with blockHeight 16 and an image 100 rows high, bands
            // start at 0, 16, ..., 96 and the last covers min(16, 4) = 4 rows.
            this.blockRows = Math.min(this.blockHeight,
                    this.encoderState.position - this.rowIndex);
            // pixelBuffer receives the band's samples, copied for one component or converted for
            // three. SampleProcessor then fills colorBuffer plane by plane from it, and
            // scanState.decodeBlocks consumes colorBuffer.
            if (this.encoderState.depth == 1) {
                this.pipeline.quantState.copyRows(this.encoderState,
                        this.blockRows, this.pixelBuffer);
            } else if (this.encoderState.depth == 3) {
                this.pipeline.quantState.convertRows(this.encoderState,
                        this.blockRows, this.pixelBuffer);
            }
            SampleProcessor.process(this.encoderState,
                    this.encoderState.offset, this.blockRows, this.rowLength,
                    this.blockHeight, this.pixelBuffer);
            this.planeIndex = 0;
            while (this.planeIndex < this.encoderState.depth) {
                SampleProcessor.process(this.encoderState, this.planeIndex,
                        this.encoderState.huffmanTables[this.planeIndex].pixelWidth,
                        this.encoderState.huffmanTables[this.planeIndex].vSampling << 3,
                        this.pixelBuffer[this.planeIndex],
                        this.colorBuffer[this.planeIndex]);

                this.planeIndex += 1;
            }
            this.pipeline.scanState.decodeBlocks(this.encoderState,
                    this.colorBuffer, 1);

            this.rowIndex += this.blockHeight;
        }
        // Seven 1-bits (127) are written after the last band, then the bit buffer and count are
        // cleared before the stream is flushed.
        this.pipeline.huffmanEncoder.writeBits(this.encoderState, 127, 7);
        this.pipeline.huffmanEncoder.bitBuffer = 0;
        this.pipeline.huffmanEncoder.bitCount = 0;
        HuffmanEncoder.flushStream(this.encoderState);

        // (byte) -39 is 0xD9, the JPEG end-of-image marker code.
        JpegWriter.writeMarker(this.encoderState, (byte) -39);
        try {
            // A failing flush is ignored, and encode returns false whenever it completes.
            this.encoderState.output.flush();
        } catch (IOException e) {
        }
        return false;
    }

    public final void release() {
        this.pixelBuffer = null;
        this.colorBuffer = null;
        this.encoderState.image = null;
        this.encoderState = null;
    }

    private short[][][] pixelBuffer;

    private short[][][] colorBuffer = null;

    private EncoderState pipeline = new EncoderState();

    private JpegFrame encoderState;

    private OutputStream output;

    private Image image;

    private int rowLength;

    private int blockHeight;

    private int blockRows;

    private int rowIndex;

    private int planeIndex;

    /**
     * Used when configure is never called; configure overwrites it.
     */
    private int quality = 75;
}
