package unnamed;

/**
 * Compresses input data using the DEFLATE algorithm, producing a stream
 * in the ZLIB format with header and trailing checksum. This class wraps
 * a {@link DeflateEncoder}.
 *
 * <p>Input is supplied via {@link #setInput} and compressed output is
 * retrieved via {@link #deflate}.
 *
 * @see DeflateEncoder
 */
public final class ZlibDeflater
{

	private int level;
	/**
	 * When true, no zlib header or Adler-32 trailer is written.
	 */
	private boolean nowrap = false;

	private DeflateEncoder deflateEngine;
	private ChunkBuffer outputBuffer;

	/**
	 * Bit flags: 4 flush requested, 8 finish requested, 0x10 header written; 30 means the trailer
	 * is written and 127 means closed.
	 */
	private int flags;
	private int bytesWritten;


	public ZlibDeflater() {
		this(-1, false);
	}

	private ZlibDeflater(int level, boolean nowrap)
	{
		this.outputBuffer = new ChunkBuffer();
		this.deflateEngine = new DeflateEncoder(this.outputBuffer);

		this.deflateEngine.setFlushMode(0);

		int newLevel;

		// -1 selects the default level 6; values outside 0 to 9 are rejected.
		if(level==-1) newLevel = 6;
		else if(level>=0 && level<=9) newLevel = level;
		else throw new IllegalArgumentException();

		if(this.level != newLevel)
		{
			this.level = newLevel;
			this.deflateEngine.setLevel(newLevel);
		}

		// Raw output starts with 0x10 already set, so deflate() skips the header.
		this.flags = (this.nowrap = nowrap) ? 0x10 : 0;
		this.bytesWritten = 0;

		ChunkBuffer outBuf = this.outputBuffer;
		outBuf.bitCount = 0;
		outBuf.writePos = 0;
		outBuf.readPos = 0;

		this.deflateEngine.reset();
	}


	void flush()
	{
		this.flags|=4;
	}

	public final void finish2()
	{
		// Sets both flush (4) and finish (8).
		this.flags|=12;
	}
	
	public final boolean isFinished()
	{
		// Finished only once the trailer is written and the buffered output has been read.
		if(this.flags != 30)
		{
			return false;
		}
		return this.outputBuffer.isEmpty() ? true : false;
	}

	public final boolean needsInput()
	{
		return this.deflateEngine.needsInput();
	}

	public final void setInput(byte[] b, int off, int len)
	{
		// Input is refused once finish has been requested.
		if((this.flags & 8)!= 0)
			throw new InvalidStateException("finish()/end() already called");

		this.deflateEngine.setInput(b, off, len);
	}


	/**
	 * Compresses the buffered input data and writes the compressed output
	 * into {@code b}, starting with the zlib header on the first call.
	 *
	 * @return number of bytes written to {@code b}
	 */
	public final int deflate(byte[] b, int off, int len)
	{
		int pos = off;
		int total = len;

		if(this.flags == 127)
		{
			throw new InvalidStateException("Deflater closed");
		}

		// write the zlib header before any compressed data
		if(this.flags < 0x10)
		{
			// Level 6 gives (6-1)>>1 = 2, so header = 0x4880 = 18560; 18560 % 31 = 22, adding 9
			// gives 18569, a multiple of 31 as zlib requires.
			int header = (this.level - 1) >> 1;
			if(header < 0 || header > 3) header = 3;
			header = (0x48 << 8) | (header << 6);
			if((this.flags & 1) != 0) header |= 0x20;
			header += 31 - (header % 31);

			this.outputBuffer.writeShortBigEndian(header);
			// With bit 1 set, the Adler-32 of the preset data follows the header and the checksum
			// restarts.
			if((this.flags & 1) != 0)
			{
				int adler = this.deflateEngine.getChecksum();
				this.deflateEngine.resetChecksum();

				int first = (adler>>16);
				int second = (adler & 0xffff);

				this.outputBuffer.writeShortBigEndian(first);
				this.outputBuffer.writeShortBigEndian(second);
			}

			// Marks the header as written and keeps only the flush and finish requests.
			this.flags = 0x10 |	this.flags & 0xC;
		}

		int count;
		do
		{
			count = this.outputBuffer.readBytes(b, pos, len);
			pos += count;

			this.bytesWritten += count;

			len -= count;

			// Stops when the caller's buffer is full or the stream is complete.
			if(len == 0 || this.flags == 30)
			{
				break;
			}
			// True means the engine produced more output; loop to copy it out.
			if(this.deflateEngine.deflate((this.flags&4) != 0, (this.flags&8) != 0)) continue;

			if(this.flags == 16)
			{
				break;
			}

			if(this.flags == 20)
			{
				if(this.level != 0)
				{
					// Writes empty 10-bit blocks until at least 8 bits plus alignment are out;
					// bitCount 3 needs 13 bits, so two blocks.
					int neededBits = 8 + ((-this.outputBuffer.bitCount) & 7);
					while(neededBits > 0)
					{
						this.outputBuffer.writeBits(2, 10);
						neededBits -= 10;
					}
				}
				// Clears the flush request once it has been served.
				this.flags = 0x10;
			}
			else if(this.flags == 28)
			{
				// On finish the bits are aligned to a byte, the Adler-32 is appended unless raw,
				// and the stream is marked complete.
				this.outputBuffer.flushBits();
				if(!this.nowrap)
				{
					int adler = this.deflateEngine.getChecksum();
					this.outputBuffer.writeShortBigEndian(adler >> 16);
					this.outputBuffer.writeShortBigEndian(adler & 0xffff);
				}
				this.flags = 30;
			}
		}
		while(true);	//DEFLATE loop
		
		return (total - len);
	}




}
