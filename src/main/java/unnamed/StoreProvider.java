package unnamed;

/**
 * Marks an object that can be handed on as a set of parameters: the notification client a
 * connection gives back, the key material of a block cipher.
 */
public interface StoreProvider {
}
