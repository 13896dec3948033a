/*
 * Compresses everything written to it through a ZlibDeflater and forwards the output to the
 * wrapped stream through one 512-byte buffer. Each write hands the bytes to the deflater and
 * drains whatever output is ready. flush forces the deflater to flush and drains again. close
 * finishes the deflater, writes the remaining output, then closes the wrapped stream.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class DeflaterOutput extends FilterStream
{

    /**
     * Copies deflater output to out in chunks of at most buffer.length bytes. It stops once the
     * deflater asks for more input or deflate yields no bytes.
     */
    private void drainDeflater()
        throws IOException
    {
        int n;
        while(!deflater.needsInput() &&
              (n = deflater.deflate(buffer, 0, buffer.length)) > 0)
        {
            out.write(buffer, 0, n);
        }
    }
    
    public DeflaterOutput(OutputStream outputstream)
    {
        this(outputstream, new ZlibDeflater(), 512);
    }

    private DeflaterOutput(OutputStream outputstream, ZlibDeflater zlibdeflater, int i)
    {
        super(outputstream);
        buffer = new byte[512];
        deflater = zlibdeflater;
    }

    public final void flush()
        throws IOException
    {
        deflater.flush();
        drainDeflater();
        out.flush();
    }

    public final void finishDeflate()
        throws IOException
    {
        deflater.finish2();
        int n;
        while(!deflater.isFinished() &&
              (n = deflater.deflate(buffer, 0, buffer.length)) > 0)
        {
            out.write(buffer, 0, n);
        }
        if(!deflater.isFinished())
            System.out.println("Can't deflate all input?");
        out.flush();
    }

    public final void close()
        throws IOException
    {
        // The finally block closes out even when finishing the compressed data throws.
        try
        {
            finishDeflate();
        }
        finally
        {
            out.close();
        }
    }

    public final void write(int i)
        throws IOException
    {
        byte abyte0[] = new byte[1];
        abyte0[0] = (byte)i;
        write(abyte0, 0, 1);
    }

    public final void write(byte abyte0[], int i, int j)
        throws IOException
    {
        deflater.setInput(abyte0, i, j);
        drainDeflater();        
    }

    private byte[] buffer;
    private ZlibDeflater deflater;
}
