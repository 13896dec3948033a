/*
 * Encodes and decodes seven inputs of zero to six bytes, which cover two, one and no padding
 * characters; each pair must map both ways, including the empty input to the empty text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Base64Test {

    @Test
    public void rfc4648VectorsRoundTrip() {
        String[] plain = {"", "f", "fo", "foo", "foob", "fooba", "foobar"};
        String[] coded = {"", "Zg==", "Zm8=", "Zm9v", "Zm9vYg==", "Zm9vYmE=", "Zm9vYmFy"};
        for (int i = 0; i < plain.length; i++) {
            byte[] bytes = plain[i].getBytes();
            assertEquals(coded[i], Base64.encode(bytes, 0, bytes.length));
            assertEquals(plain[i], new String(Base64.decode(coded[i])));
        }
    }
}
