/*
 * Adds and strips block padding in which every pad byte holds the pad length, so unpad undoes pad.
 */
package unnamed;

public class BlockPadding {

	public int pad(byte[] data, int offset) {
		// Example: length 16 and offset 13 set the last three bytes to 3, and 3 is returned.
		byte padValue = (byte) (data.length - offset);
		for (; offset < data.length; offset++) {
			data[offset] = padValue;
		}
		return padValue;
	}

	public int unpad(byte[] data) throws PaddingException {
		int count = data[data.length - 1] & 255;
		if (count > data.length || count == 0) {
			throw new PaddingException("pad block corrupted");
		}
		for (int i = 1; i <= count; i++) {
			if (data[data.length - i] == count) {
				continue;
			}
			throw new PaddingException("pad block corrupted");
		}
		return count;
	}
}
