/*
 * Builds a message with MessageWriter and reads it back with ElementSource, over the writer's
 * whole buffer. The tests cover reading values in written order, locating fields by name, the
 * strict mode's refusal of an out-of-order name, and skipping unread fields through currentField.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ElementSourceTest {

    private static ElementSource source(MessageWriter writer) {
        byte[] data = writer.buffer.toByteArray();
        return new ElementSource(data, 0, data.length);
    }

    /**
     * One element holds a field of each written kind, including a null string and a raw field
     * header of type 6 followed by an int value.
     */
    private static MessageWriter message() {
        MessageWriter w = new MessageWriter();
        w.startElement("event");
        w.writeName("name", "Register");
        w.writeLong("trans_id", 1L << 40);
        w.writeString("midlet_name", "chat");
        w.writeString("midlet_nname", null);
        w.writeInt("midlet_no", -3);
        w.writeBoolean("req_user_auth", true);
        w.writeFieldHeader((byte) 6, "event_subscriptions");
        w.writeIntValue(272);
        w.finish();
        return w;
    }

    @Test
    public void readsWhatWasWritten() {
        ElementSource s = source(message());
        // Values come back in the order they were written, and the null string reads as null
        // through getNullableString.
        s.startGroup(14);
        assertEquals("Register", s.value().getText());
        assertEquals(1L << 40, s.value().getLong());
        assertEquals("chat", s.value().getString());
        assertNull(s.value().getNullableString());
        assertEquals(-3, s.value().getInt());
        assertTrue(s.value().getBoolean());
        assertEquals(272, s.value().getInteger());
        assertTrue(s.isAtEnd());
        s.endGroup();
    }

    @Test
    public void fieldSkipsToTheNamedElement() {
        ElementSource s = source(message());
        // field jumps to the named element, so midlet_no can be read without reading the fields
        // before it.
        s.field("event", 14);
        assertEquals("Register", s.field("name", 11).getText());
        assertEquals(-3, s.field("midlet_no").getInt());
        assertTrue(s.field("req_user_auth").getBoolean());
        s.field("event", -2);
    }

    @Test(expected = ElementException.class)
    public void strictFieldRefusesAnotherName() {
        ElementSource s = source(message());
        // In strict mode, asking for midlet_no while name is next throws ElementException.
        s.strict = true;
        s.field("event", 14);
        s.field("midlet_no");
    }

    @Test
    public void currentFieldSkipsUnreadFields() {
        MessageWriter w = new MessageWriter();
        w.startElement("app");
        w.writeString("other", "x");
        w.writeString("name", "Chat");
        w.finish();
        ElementSource s = source(w);
        s.startGroup(14);
        String name = null;
        // Only the field named "name" is read. The loop ends because currentField moves past the
        // unread "other" field.
        while (!s.isAtEnd()) {
            if ("name".equals(s.currentField().name)) {
                name = s.value().getString();
            }
        }
        assertEquals("Chat", name);
        s.endGroup();
    }
}
