/*
 * Keeps one static stack of Bundle objects shared by every caller in the process. push adds at the
 * end, and pop and peek use the last element, returning null when the stack is empty.
 */
package unnamed;

import java.util.Vector;

public final class MessageSender
{
	// LIFO queue
	private static Vector pool = new Vector();

	public static Bundle pop()
	{
		Bundle packet = null;
		if (pool.size() > 0)
		{
			packet = (Bundle) pool.lastElement();
			pool.removeElementAt(pool.size() - 1);
		}
		return packet;
	}

	public static Bundle peek()
	{
		Bundle packet = null;
		if (pool.size() > 0)
		{
			packet = (Bundle) pool.lastElement();
		}
		return packet;
	}

	public static void push(Bundle p)
	{
		pool.addElement(p);
	}

	public static void clear()
	{
		pool.removeAllElements();
	}

	public static int size()
	{
		return pool.size();
	}

	public static Bundle getAt(int i)
	{
		// Index 0 is the oldest entry; an index out of range makes Vector throw
		// ArrayIndexOutOfBoundsException.
		return (Bundle) pool.elementAt(i);
	}

	public static void removeAt(int i)
	{
		pool.removeElementAt(i);
	}
}
