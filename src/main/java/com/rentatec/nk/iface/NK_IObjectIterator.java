package com.rentatec.nk.iface;

/**
 * An iterator to iterate over objects.
 * 
 * A NK_IObjectIterator object is used to iterate over the items of an array.
 */
public interface NK_IObjectIterator<T> extends NK_IObject
{
	/**
	 * Gets the next object.
	 * 
	 * @return If there is a next object, it is returned. In case of an error, a null reference is returned (zero interface). To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public T next();
	
	/**
	 * Sets the iteration to the first object.
	 * 
	 * @return If the first object was successfully set, the return value is true. In case of an error, the return value is  false. To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public boolean rewind();
}
