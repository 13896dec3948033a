/*
 * Supplies byte-level helpers for the network tests. They cover little-endian readers, a gzip
 * packer and a builder for 27-byte server reply frames. There is also a reader that parses and
 * dispatches such a frame, plus tools that split a request's query and compute the MD5 signature
 * expected for it. serverFrame and put32 write the same little-endian layout that le32 and le64
 * read back.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/** Helpers for the network tests: server frames, gzip bodies, query parsing, signatures. */
final class NetTestUtil {
	private NetTestUtil() {
	}

	static int le32(byte[] b, int off) {
		// Each byte is masked with 0xff so that a negative byte's sign extension does not fill the
		// higher bits with ones.
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	static long le64(byte[] b, int off) {
		// The low half is masked to unsigned before the high half is shifted in; without the mask,
		// a low word such as 0x80000000 would set all upper 32 bits.
		return (le32(b, off) & 0xffffffffL) | ((long) le32(b, off + 4)) << 32;
	}

	static String utf8(byte[] b, int off) throws IOException {
		return new String(b, off, b.length - off, "UTF-8");
	}

	static byte[] gzip(String json) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gz = new GZIPOutputStream(out);
		gz.write(json.getBytes("UTF-8"));
		// Closing writes the gzip trailer; reading the buffer before that would give a truncated
		// stream.
		gz.close();
		return out.toByteArray();
	}

	/** A server reply frame: msgType 3, returnCode 0, 27-byte header. */
	static byte[] serverFrame(int command, int subCmd, int seqId, byte[] body) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The sum of msgType 3, seq, source type 3, command and sub, with ack, source and
		// returnCode all 0, is taken in long and narrowed before the XOR.
		int checksum = (int) (3L + seqId + 3 + command + subCmd) ^ 0x6CE7DAA0;
		put32(out, 27 + body.length);
		out.write(1);
		put32(out, checksum);
		out.write(0);
		out.write(3);
		put32(out, seqId);
		put32(out, 0);
		out.write(3);
		out.write(command & 0xff);
		// ByteArrayOutputStream.write keeps only the low 8 bits of its int, so these two writes
		// give the command's little-endian bytes.
		out.write(command >> 8);
		out.write(subCmd);
		put32(out, 0);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	private static void put32(ByteArrayOutputStream out, int v) {
		out.write(v);
		out.write(v >> 8);
		out.write(v >> 16);
		out.write(v >> 24);
	}

	/** Reads a server frame and dispatches it, as the dispatcher thread does. */
	static MessageFrame dispatch(byte[] frame) throws Exception {
		MessageFrame f = new MessageFrame();
		f.readFrom(new java.io.ByteArrayInputStream(frame));
		f.dispatch();
		return f;
	}

	/** The decoded query of a request. */
	static Hashtable query(ApiRequest r) throws Exception {
		Hashtable params = new Hashtable();
		String q = r.buildPath();
		int start = 0;
		// Splits on '&' and splits each pair at its first '='. An empty query gives an empty
		// table, a later duplicate key replaces the earlier one, and a pair without '=' throws.
		while (start < q.length()) {
			int end = q.indexOf('&', start);
			if (end < 0) {
				end = q.length();
			}
			String pair = q.substring(start, end);
			int eq = pair.indexOf('=');
			params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			start = end + 1;
		}
		return params;
	}

	/** MD5 hex of the sorted "k=v" pairs (sig left out) followed by the secret. */
	static String expectedSig(Hashtable params, String secret) throws Exception {
		Vector keys = new Vector();
		for (java.util.Enumeration e = params.keys(); e.hasMoreElements();) {
			String k = (String) e.nextElement();
			if (!k.equals("sig")) {
				int i = 0;
				// Insertion sort by String.compareTo keeps the keys ascending; for example, a, c
				// then b gives a, b, c.
				while (i < keys.size() && ((String) keys.elementAt(i)).compareTo(k) < 0) {
					i++;
				}
				keys.insertElementAt(k, i);
			}
		}
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (int i = 0; i < keys.size(); i++) {
			String k = (String) keys.elementAt(i);
			// The pairs are joined with no separator between them.
			md.update((k + "=" + params.get(k)).getBytes("UTF-8"));
		}
		md.update(secret.getBytes("UTF-8"));
		StringBuffer hex = new StringBuffer();
		byte[] d = md.digest();
		for (int i = 0; i < d.length; i++) {
			// OR-ing in 0x100 forces three hex digits, so substring(1) keeps the leading zero:
			// byte 0x0a becomes "10a", then "0a".
			hex.append(Integer.toHexString((d[i] & 0xff) | 0x100).substring(1));
		}
		return hex.toString();
	}
}
