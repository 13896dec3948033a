/*
 * Checks Md5Digest against the seven standard MD5 test vectors, from the empty string to eighty
 * digits. It also checks that input fed through update in two pieces gives the same digest as the
 * whole text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Md5DigestTest {

    private static String md5(String text) {
        // Hashes the whole text through the constructor and turns the 16 digest bytes into 32
        // lowercase hex characters.
        return Md5Digest.toHex(new Md5Digest(text.getBytes()).digest());
    }

    @Test
    public void rfc1321TestSuite() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5(""));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", md5("a"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", md5("abc"));
        assertEquals("f96b697d7cb7938d525a2f31aaf161d0", md5("message digest"));
        assertEquals("c3fcd3d76192e4007dfb496cca67e13b", md5("abcdefghijklmnopqrstuvwxyz"));
        assertEquals("d174ab98d277d9f5a5611c2c9f419d9f",
                md5("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"));
        assertEquals("57edf4a22be3c955ac49da2e2107b67a",
                md5("12345678901234567890123456789012345678901234567890123456789012345678901234567890"));
    }

    @Test
    public void updatesInPiecesGiveTheSameDigest() {
        // With null given at construction, the digest covers only the two updates, which together
        // spell "message digest".
        Md5Digest md5 = new Md5Digest(null);
        md5.update("message ".getBytes());
        md5.update("digest".getBytes());
        assertEquals("f96b697d7cb7938d525a2f31aaf161d0", Md5Digest.toHex(md5.digest()));
    }
}
