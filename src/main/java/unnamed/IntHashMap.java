/*
 * Maps int keys to int values with separate chaining, and each public method is synchronized on
 * the map. Integer.MIN_VALUE serves as the "absent" result of get, put and remove, so a stored
 * MIN_VALUE cannot be told apart from a missing key. The table starts at 11 buckets and grows to
 * 2n+1 buckets when it reaches 75% load.
 */
package unnamed;

public final class IntHashMap {
   /**
    * Each slot holds a chain of IntEntry, and a key goes to slot (hash & Integer.MAX_VALUE) %
    * length.
    */
   private transient IntEntry[] table;
   private transient int count;
   /**
    * Holds the entry count at which the next put of a new key rehashes first.
    */
   private int threshold;

   public IntHashMap() {
      this(11);
   }

   /**
    * Starts with 11 buckets and a threshold of 8.
    */
   private IntHashMap(int initialCapacity) {
      this.table = new IntEntry[11];
      this.threshold = 8;
   }

   public synchronized HashtableEnumerator keys() {
      return new HashtableEnumerator(this, this.table, true);
   }

   public synchronized boolean containsKey(int key) {
      IntEntry[] tab;
      int hash;
      // Integer.hashCode returns the int itself, and the mask clears the sign bit so negative keys
      // get a valid slot. For example, -5 becomes 2147483643, and 2147483643 % 11 gives slot 8.
      for(IntEntry entry = (tab = this.table)[(((hash = (new Integer(key)).hashCode()) & Integer.MAX_VALUE) % tab.length)]; entry != null; entry = entry.next) {
         if(entry.hash == hash && entry.key == key) {
            return true;
         }
      }

      return false;
   }

   public synchronized int get(int key) {
      IntEntry[] tab;
      int hash;
      for(IntEntry entry = (tab = this.table)[(((hash = (new Integer(key)).hashCode()) & Integer.MAX_VALUE) % tab.length)]; entry != null; entry = entry.next) {
         if(entry.hash == hash && entry.key == key) {
            return entry.value;
         }
      }
      return Integer.MIN_VALUE;
   }

   /**
    * Relinks the existing entries rather than copying them, which reverses their order within each
    * chain. For example, 11 buckets become 23, with a new threshold of 23*75/100 = 17.
    */
   private void rehash() {
      int oldCapacity = this.table.length;
      IntEntry[] oldTable = this.table;
      int newCapacity;
      IntEntry[] newTable = new IntEntry[newCapacity = (oldCapacity << 1) + 1];
      this.threshold = newCapacity * 75 / 100;
      this.table = newTable;

      for(int i = oldCapacity; i-- > 0; ) {
         for(IntEntry old = oldTable[i]; old != null; ) {
            IntEntry entry = old;
            old = old.next;
            int index = (entry.hash & Integer.MAX_VALUE) % newCapacity;
            entry.next = newTable[index];
            newTable[index] = entry;
         }
      }
   }

   public synchronized int put(int key, int value) {
      IntEntry[] tab;
      int hash;
      int index = ((hash = (new Integer(key)).hashCode()) & Integer.MAX_VALUE) % (tab = this.table).length;

      IntEntry entry;
      for(entry = tab[index]; entry != null; entry = entry.next) {
         if(entry.hash == hash && entry.key == key) {
            int oldValue = entry.value;
            entry.value = value;
            return oldValue;
         }
      }

      // Only a new key can trigger growth. The recursive call repeats the lookup against the
      // enlarged table, so the slot index is recomputed.
      if(this.count >= this.threshold) {
         this.rehash();
         return this.put(key, value);
      } else {
         (entry = new IntEntry(this)).hash = hash;
         entry.key = key;
         entry.value = value;
         entry.next = tab[index];
         tab[index] = entry;
         ++this.count;
         return Integer.MIN_VALUE;
      }
   }

   public synchronized int remove(int key) {
      IntEntry[] tab;
      int hash;
      int index = ((hash = (new Integer(key)).hashCode()) & Integer.MAX_VALUE) % (tab = this.table).length;
      IntEntry entry = tab[index];

      // prev tracks the previous entry so that an entry in the middle of a chain can be unlinked.
      // With no prev, the slot head itself is replaced.
      for(IntEntry prev = null; entry != null; entry = entry.next) {
         if(entry.hash == hash && entry.key == key) {
            if(prev != null) {
               prev.next = entry.next;
            } else {
               tab[index] = entry.next;
            }

            --this.count;
            return entry.value;
         }

         prev = entry;
      }

      return Integer.MIN_VALUE;
   }

   /**
    * Empties the buckets but keeps the current table size and threshold.
    */
   public synchronized void clear() {
      IntEntry[] tab;
      int i = (tab = this.table).length;

      while(--i >= 0) {
         tab[i] = null;
      }

      this.count = 0;
   }

   public synchronized String toString() {
      return "Not support";
   }
}
