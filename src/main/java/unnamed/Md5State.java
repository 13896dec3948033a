/*
 * MD5 working state: four chaining words set to the standard MD5 initial values, a count and a
 * 64-byte block buffer. The copy constructor duplicates all three.
 */
package unnamed;

final class Md5State
{
	int[] state = null;
	long count = 0L;
	byte[] buffer = new byte[64];

	public Md5State()
	{
		this.state = new int[4];
		this.state[0] = 1732584193;
		this.state[1] = -271733879;
		this.state[2] = -1732584194;
		this.state[3] = 271733878;
	}

	public Md5State(Md5State other)
	{
		this();
		for (int i = 0; i < this.buffer.length; i++)
			this.buffer[i] = other.buffer[i];
		for (int j = 0; j < this.state.length; j++)
			this.state[j] = other.state[j];
		this.count = other.count;
	}
}
