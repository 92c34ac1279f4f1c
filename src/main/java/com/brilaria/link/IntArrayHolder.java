/*
 * Wraps one public int array field that starts as null.
 */
package com.brilaria.link;

final class IntArrayHolder
{
	public int[] values;

	IntArrayHolder()
	{
		values = null;
	}
}
