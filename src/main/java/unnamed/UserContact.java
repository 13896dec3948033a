package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

/**
 * Contact entry in the friend/contact list.
 * Serializes a single contact's ID, display name, and profile image identifier.
 */
public final class UserContact extends SessionBase {

	/** The phone number a search found the contact by. */
	private String phone = "";

	public final void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * Writes the id as a long, then name and image key as modified-UTF strings; a failed write is
	 * swallowed and only the bytes written before it are returned.
	 */
	public final byte[] toBytes() {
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

	public final boolean matchesName(String filter) {
		return false;
	}

	public final int getKind() {
		return 0;
	}

	public final boolean getActive() {
		return false;
	}

	public final void setActive(boolean online) {
	}

	public final boolean isFriend() {
		return false;
	}

	public final String getStatusText() {
		return "";
	}

	public final long getLastMessageTime() {
		return 0;
	}

	public final int getPriority() {
		return 0;
	}
}
