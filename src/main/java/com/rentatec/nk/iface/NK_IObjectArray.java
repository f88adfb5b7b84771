package com.rentatec.nk.iface;

/**
 * Represents an array of objects got from the kernel´s API functions. Do not store several objects (or interfaces) from one array at once, since the array will possibly release reference counts to its objects upon destruction of the array.
 */
public interface NK_IObjectArray<T> extends NK_IObject
{
	/**
	 * Gets an object from the array. If the object does not exist, this method will report an obsolete-object error and the return value will be a null reference (zero interface).
	 * 
	 * @param index	The index of the object to get [0 .. #getCount()-1].
	 * @return Returns the object at the given index. If an error occurs, the return value is a null reference (zero interface). To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public T getArrayObject(int index);
	
	/**
	 * Gets the number of objects in the array.
	 */
	public int getCount();
}
