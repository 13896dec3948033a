/*
 * Parses JSON text through ApiResponse, JsonArray and JsonTextReader and checks the typed getters,
 * escapes, null and array re-reading. It also checks the ConnectionException thrown for a missing
 * key or malformed text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ApiResponseTest {

    @Test
    public void readsNestedObjectsAndArrays() {
        ApiResponse r = new ApiResponse("{\"error_code\":0,\"data\":{\"id\":1234567890123,\"name\":\"A \\\"b\\\" \\u00e9\","
                + "\"list\":[{\"x\":\"7\"},{\"x\":8.0}],\"none\":null}}");
        ApiResponse data = r.getObject("data");
        assertEquals(0, r.getInt("error_code"));
        assertEquals(1234567890123L, data.getLong("id"));
        assertEquals("A \"b\" \u00e9", data.getString("name"));
        JsonArray list = data.getArray("list");
        assertEquals(2, list.size());
        // getInt accepts both the string "7" and the float 8.0.
        assertEquals(7, list.getObject(0).getInt("x"));
        assertEquals(8, list.getObject(1).getInt("x"));
        assertTrue(data.has("none"));
        // A JSON null counts as present and reads as the text "null".
        assertEquals("null", data.getString("none"));
        assertFalse(data.has("missing"));
    }

    @Test
    public void arrayTextReadsBackThroughToString() {
        ApiResponse r = new ApiResponse("{\"data\":[{\"userId\":5,\"tags\":[\"a\",\"b\"]}]}");
        JsonTextReader reader = new JsonTextReader(r.getString("data"));
        // nextClean returns the first non-blank character, and back un-reads it so nextValue
        // parses the whole array.
        assertEquals('[', reader.nextClean());
        reader.back();
        JsonArray again = (JsonArray) reader.nextValue();
        assertEquals(5L, again.getObject(0).getLong("userId"));
        assertEquals("[\"a\",\"b\"]", again.getObject(0).getArray("tags").toString());
    }

    @Test(expected = ConnectionException.class)
    public void missingKeyThrows() {
        new ApiResponse("{\"a\":1}").getInt("b");
    }

    @Test(expected = ConnectionException.class)
    public void malformedTextThrows() {
        new ApiResponse("{\"a\" 1}");
    }
}
