/*
 * Contract for a cipher working one getBlockSize-byte block per call.
 */
package unnamed;

public interface BlockCipher {
	void init(boolean forEncryption, StoreProvider params);

	int getBlockSize();

	int processBlock(byte[] in, int inOff, byte[] out, int outOff);

	void reset();
}
