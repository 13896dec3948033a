package unnamed;

import java.util.Vector;

/**
 * Writer loop that sends queued chunks to the ChunkWriter in arrival order.
 */
final class AsyncByteSink implements Runnable {
    boolean running;
    private final ChunkWriter    sink;
    private Vector chunks;
    
    
    public AsyncByteSink( final ChunkWriter socket)
	{
		this.sink = socket;
		this.running = true ;
		this.chunks = new Vector() ;
	}
	
	public final synchronized void enqueueChunk( final byte[] chunk)
	{
		// Chunks offered after running is cleared are dropped.
		if (running)
		{
			this.chunks.addElement(chunk) ;
			this.notifyAll();
		}
	}
	
	public final void run()
	{
		while (this.running)
		{
			synchronized ( this)
			{
				// sleep if we have no pending data to send
				if ( this.chunks.size() == 0) {
					try {
						// enqueueChunk's notifyAll wakes this wait; a wake with nothing queued
						// simply loops again.
						this.wait() ;
					}
					catch (final InterruptedException ie)
					{
						// ignore
					}
				}
			}
			// Clearing running stops the loop before the next chunk. A chunk whose write fails is
			// not requeued.
			while ( ( this.running) && ( this.chunks.size() > 0) )
			{
				// take the oldest chunk and remove it from the queue
				final byte[] chunk = (byte[]) this.chunks.elementAt( 0);
				this.chunks.removeElementAt( 0) ;
				try
				{
					this.sink.write( chunk) ;
				}
				catch ( final Exception ioe)
				{
					// write failures are ignored
				}
			}
		}
	}
}
