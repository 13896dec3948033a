package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Contact entry in the friend/contact list.
 * Serializes a single contact's ID, display name, and profile image identifier.
 */
public final class Contact2 extends SessionBase {

	/**
	 * Writes the id as a long, then name and image key as modified-UTF strings; a failed write is
	 * swallowed and only the bytes written before it are returned.
	 */
	public final byte[] serialize() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			dos.writeLong(id);
			dos.writeUTF(name);
			dos.writeUTF(AppData.getTalkImage(id));
		} catch (Exception e) {
		}

		byte[] result = baos.toByteArray();
		return result;
	}

	public final boolean matches(String filter) {
		return false;
	}

	public final int getType() {
		return 0;
	}

	public final boolean isOnline() {
		return false;
	}

	public final void setOnline(boolean online) {
	}

	public final boolean isBlocked() {
		return false;
	}

	public final String getDescription() {
		return "";
	}

	public final long getLastSeen() {
		return 0;
	}

	public final int getUnreadCount() {
		return 0;
	}
}
