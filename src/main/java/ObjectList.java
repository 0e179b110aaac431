/**
 * Wraps an object array and a length count. get accepts only indices from 0 to length minus one,
 * and it throws rather than return a null slot.
 */
public final class ObjectList
{
	private Object[] array;
	private int length;

	public ObjectList()
	{
		this(4);
	}

	public ObjectList(int initialCapacity)
	{
		array = new Object[initialCapacity];
		length = 0;
	}

	public final Object get(int index) throws IndexOutOfBoundsException, NullPointerException
	{
		if (index < 0 || index >= length)
		{
			throw new IndexOutOfBoundsException("list[" + index + "]\tis out of bounds (max " + length + ")");
		}
		else if (array[index] == null)
		{
			throw new NullPointerException("list[" + index + "] is null");
		}
		return array[index];
	}
}
