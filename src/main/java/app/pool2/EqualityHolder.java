/*
 * Wraps an optional value for comparison: an empty holder matches nothing, and two holders are
 * equal when both are empty or both hold equal values.
 */
package app.pool2;

public final class EqualityHolder<T> {
	
	public T value = null;
	public boolean hasValue = false;
	
	public boolean matches(T test)
	{
		boolean retval = false;
		if (hasValue)
		{
			// A null on either side falls back to identity, so null matches only null.
			if (value != null && test != null)
			{
				retval = value.equals(test);
			}
			else
			{
				retval = (value == test);
			}
		}
		
		return retval;
	}

	@Override
	public boolean equals(Object test)
	{
		if (test == null)
 			return false;
	
		if (test.getClass() != EqualityHolder.class)
			return false;
		
		EqualityHolder<T> testHolder = (EqualityHolder<T>) test;
		
		if (hasValue && testHolder.hasValue)
		{
			return matches(testHolder.value);
		}
		else
		{
			return (hasValue == testHolder.hasValue);
		}
	}
}
