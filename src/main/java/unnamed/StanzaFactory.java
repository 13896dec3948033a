package unnamed;

/**
 * Reads and writes the fields the notification service's calls and callbacks share: the service
 * and application ids, the message id, node ids, channel paths and the entries of channel lists.
 */
final class StanzaFactory {

    private StanzaFactory() {
    }

    static void writeServiceId(MessageWriter writer, String serviceId) {
        writer.writeString("service_id", serviceId);
    }

    static void writeAppId(MessageWriter writer, String appId) {
        writer.writeString("app_id", appId);
    }

    static String readAppId(ElementSource parser) {
        return parser.field("app_id").getString();
    }

    /** The id of the call a callback answers. */
    static String readMessageId(ElementSource parser) {
        return parser.field("msg_id").getString();
    }

    static NodeId readNodeId(ElementSource parser) {
        return new NodeId(parser.field("node_id").getString());
    }

    static ChannelPath parseChannelPath(ElementSource parser) {
        return new ChannelPath(parser.field("channel").getString());
    }

    static ChannelConfig createChannelConfig(ElementSource parser) {
        String title = parser.field("title").getNullableString();
        return new ChannelConfig(title, parser.field("access_model").getShort());
    }

    /** An entry of a channel's affiliation list: an address and its affiliation (0 to 5). */
    static ServiceKey createAffiliationEntry(ElementSource parser) {
        Address address = EventClient.readAddress("jid", parser);
        return new ServiceKey(address, parser.field("affiliation").getShort());
    }

    /** An entry of a channel's subscription list. */
    static Affiliation createAffiliation(ElementSource parser, ChannelPath channel) {
        Address address = EventClient.readAddress("jid", parser);
        return new Affiliation(channel, address, parser.field("sub_state").getShort());
    }

    /** A channel the application is subscribed to. */
    static Affiliation createChannel(ElementSource parser) {
        ChannelPath channel = parseChannelPath(parser);
        return new Affiliation(channel, null, parser.field("sub_state").getShort());
    }

    /** A child channel. */
    static Subscription createSubscription(ElementSource parser) {
        ChannelPath channel = parseChannelPath(parser);
        return new Subscription(channel, parser.field("title").getNullableString());
    }
}
