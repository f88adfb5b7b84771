/*
 * Base interface for the kernel objects, exposing an object identifier and a class identifier.
 */
package com.rentatec.nk.iface;

public interface NK_IObject
{
	public int		getObjectId	();
	public int		getClassId ();
}
