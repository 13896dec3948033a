/*
 * Parses a notification-service address into user, domain and resource, and rebuilds the same text
 * in toString. Equality compares all three parts, and hashCode hashes that text, so equal
 * addresses hash alike.
 */
package unnamed;

/**
 * An address of the notification service, "user@domain/resource"; the user and the resource may
 * be missing (null).
 */
public final class Address {
    public final String user;
    public final String domain;
    public final String resource;

    public Address(String address) {
        // The string is split at the first '/' and then at the first '@' before it: "bob@host/a@b"
        // gives resource "a@b", user "bob" and domain "host".
        int slash = address.indexOf('/');
        String rest = slash < 0 ? address : address.substring(0, slash);
        this.resource = slash < 0 ? null : address.substring(slash + 1);
        int at = rest.indexOf('@');
        this.user = at < 0 ? null : rest.substring(0, at);
        this.domain = at < 0 ? rest : rest.substring(at + 1);
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Address)) {
            return false;
        }
        Address other = (Address) obj;
        return StringUtils.areEqual(this.user, other.user) && StringUtils.areEqual(this.domain, other.domain)
                && StringUtils.areEqual(this.resource, other.resource);
    }

    public final int hashCode() {
        return toString().hashCode();
    }

    public final String toString() {
        StringBuffer sb = new StringBuffer();
        if (this.user != null) {
            sb.append(this.user).append('@');
        }
        sb.append(this.domain);
        if (this.resource != null) {
            sb.append('/').append(this.resource);
        }
        return sb.toString();
    }
}
