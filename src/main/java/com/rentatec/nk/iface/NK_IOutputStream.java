/*
 * Byte sink that NK_ISerializer's store methods write targets and user profiles into.
 */
package com.rentatec.nk.iface;

public interface NK_IOutputStream
{
	public boolean write(byte[] data);
}
