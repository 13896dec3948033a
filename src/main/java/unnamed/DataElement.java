package unnamed;

import java.io.IOException;

/**
 * A named, typed element of data. Values are read through getters
 * that check the element type first.
 */
public final class DataElement
{	/** type code of the element; 16 marks an array */
	/**
	 * Type code of this element; the getters below each accept only one code, e.g. getInt only 5,
	 * and 16 marks an array.
	 */
	public byte type = -1;
	/** type code of the array entries, -1 if not known */
	byte arrayType = -1;
	/** the name of the element */
	public String name = null;
	/** if the type is numeric or boolean - the value as a long */
	public long longValue = 0;
	/** if the type is a string - the value as an immutable String */
	String stringValue = null;
	private ElementSource source = null;

	/** get the boolean data - error if type != 0 */
	public final boolean getBoolean()
	{
		checkType((byte)0);
		// Any stored value other than 1 reads as false, so 0 and 2 both give false.
		return (longValue == 1);
	}

	/** get the short data - error if type != 4 */
	public final short getShort()
	{
		checkType((byte)4);
		// Narrowing keeps only the low 16 bits; a stored 65536 reads as 0.
		return (short)longValue;
	}

	/** get the int data - error if type != 5 */
	public final int getInt()
	{
		checkType((byte)5);
		return (int)longValue;
	}

	/** get the integer data - error if type != 6 */
	public final int getInteger()
	{
		checkType((byte)6);
		return (int)longValue;
	}

	/** get the unsigned integer data as a long- error if type != 7 */
	public final long getUnsignedInt()
	{
		checkType((byte)7);
		// Masking keeps the low 32 bits as a non-negative long, so a stored -1 reads as
		// 4294967295.
		return longValue & 0xffffffffL;
	}

	/** get the String data - error if type != 10 */
	public final String getString()
	{
		checkType((byte)10);
		return stringValue;
	}

	/** get the String data - error if type != 11 */
	public final String getText()
	{
		checkType((byte)11);
		return stringValue;
	}

	/** get the long data - error if type != 8 */
	public final long getLong()
	{
		checkType((byte)8);
		return longValue;
	}

	/** get the String data, null for a null element (type 1) - else error if type != 10 */
	public final String getNullableString()
	{
		return type == 1 ? null : getString();
	}

	/** get the string data - error if type != 13 */
	public final String getLabel()
	{
		checkType((byte)13);
		return stringValue;
	}

	/** Hidden Constructors */
	DataElement()
	{
	}

	/**
	 * @param src the source the array data is read from
	 */
	DataElement(ElementSource src)
	{
		source = src;
	}

	/**
	 * @param i the type
	 */
	final void setType(byte i)
	{
		type = i;
		// A new type clears the known array entry type, so getArray falls back to the caller's
		// expected type.
		arrayType = -1;
	}

	/**
	 * @param i the expected type
	 */
	public final void checkType(byte i)
	{
		if (type != i)
		{
			// rethrow lets the checked ElementException leave getters that declare no exception.
			throw rethrow(new ElementException("[Element.checkType] '" + name + "'[type=" + i + "] expected, got "
							+ "[type=" + type + "]"));
		}
	}

	/** get the array data - error if type != 16 */
	public final Object getArray(int i) throws IOException, ElementException
	{
		if (type != 16)
		{
			throw new ElementException("wrong element type - should be array");
		}
		// -1 means no expected type, so the stored arrayType is passed to readArray as it is.
		if (i != -1)
		{
			if (arrayType == -1)
			{
				// With no known entry type the caller's value goes to readArray without the 0..13
				// range check below.
				return source.readArray((byte) i);
			}
			else
			{
				if (i < 0 || i > 13)
				{
					throw new IllegalArgumentException("[Element.getArray] bad expectedType parameter");
				}
				if (i != arrayType)
				{
					throw new ElementException("wrong array type: " + i + " expected, got " + arrayType);
				}
			}
		}
		return source.readArray(arrayType);
	}

	/** compare two DataElements */
	public final boolean equals(Object o)
	{
		if (o == this)
		{
			return true;
		}
		if (o != null && o instanceof DataElement)
		{
			DataElement d = (DataElement) o;
			if (name == null ? d.name != null : !name.equals(d.name))
			{
				return false;
			}
			if (type != d.type)
			{
				return false;
			}
			// When this stringValue is null the other's is not compared, and equality rests on
			// name, type and longValue.
			if (stringValue != null && !stringValue.equals(d.stringValue))
			{
				return false;
			}
			if (longValue == d.longValue)
			{
				return true;
			}
		}
		return false;
	}

	/** throws a checked exception without declaring it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
	{
		// The cast to T is erased, so the original throwable is thrown unchanged; the return type
		// only allows "throw rethrow(...)".
		throw (T) thrown;
	}
}
