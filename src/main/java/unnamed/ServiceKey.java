package unnamed;

/**
 * Immutable key made of an address without resource part and a type
 * from 0 to 5, with equality and hashing over both.
 */
public final class ServiceKey {

    /** Copy of the given address reduced to user and domain. */
    private Address address;

    /**
     * The type code, 0 through 5.
     */
    private short type;

    /**
     * Creates a key from the given address and type.
     *
     * @throws NullPointerException if the address is null
     * @throws IllegalArgumentException if the type is not 0 through 5
     */
    public ServiceKey(Address Address, short Type) {
        super();
        if (Address == null) {
            throw new NullPointerException();
        } else {
            StringBuffer address;
            address = new StringBuffer();
            // With a null user the key holds only the domain. User "a" and domain "b" give "a@b".
            if (Address.user != null) {
                address.append(Address.user).append('@');
            }
            address.append(Address.domain);
            // The key builds its own Address from the string, so it shares no object with the
            // caller.
            this.address = new Address(address.toString());
            // The type is checked only after the address is built. An invalid type throws
            // IllegalArgumentException.
            switch (Type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.type = Type;
                return;
            default:
                throw new IllegalArgumentException();
            }
        }
    }

    /**
     * Compares this ServiceKey to another object for equality. Two keys
     * are equal when both address and type match.
     */
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ServiceKey other = (ServiceKey) obj;
        if (this.type == other.type)
            if (StringUtils.equal(this.address, other.address))
                return true;
            else
                return false;
        else
            return false;
    }

    /**
     * Computes the hash code of this key from the address hash and type value,
     * using prime multiplier 31.
     */
    public final int hashCode() {
        int result;
        int address;
        address = this.address == null ? 0 : this.address.hashCode();
        result = address;
        // Example: an address hash h and type 3 give 31*h + 3, with int overflow wrapping.
        return 31 * result + this.type;
    }
}
