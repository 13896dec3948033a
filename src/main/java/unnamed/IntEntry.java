package unnamed;

/**
 * Chained entry of an IntHashMap.
 */
final class IntEntry {
    int hash;
    int key;
    int value;
    IntEntry next;

    IntEntry(IntHashMap map) {
    }
}
