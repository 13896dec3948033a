/*
 * A singly linked node holding one value. A new node links itself after the given previous node.
 * Also provides a static string splitter.
 */
package unnamed;

import java.util.Vector;

public final class ListNode
{
   public ListNode next;
   public Object value;

   public ListNode() {
   }

   /**
    * Splits on every delimiter, keeping empty parts: "a,,b" on ',' gives "a", "", "b", and a
    * trailing delimiter adds a final "".
    */
   public final static String[] split (String r, char delim)
   {
      if (r == null)
         return null;

      int j = 0;
      Vector vec = new Vector(2);
      for (int i = 0; i < r.length(); i++)
      {
         if (r.charAt(i) == delim)
         {
            vec.addElement (r.substring (j, i));
            j = i + 1;
         }
      }
      vec.addElement (r.substring(j));

      String ret[] = new String[vec.size()];
      vec.copyInto(ret);
      return (ret);
   }

   /**
    * The new node always starts with next null, whatever node is given as n.
    */
   public ListNode (final ListNode prevnode, Object value2, final ListNode n)
   {
      this.value = value2;
      this.next = null;
      if (prevnode != null)
         prevnode.next = this;
   }

   public ListNode(Object value2) {
      this(null, value2, null);
   }
}
