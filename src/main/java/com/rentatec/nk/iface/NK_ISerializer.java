package com.rentatec.nk.iface;

/**
 * The serializer interface allows to save certain items into an NK_IOutputStream, which may then be restored to an NK_IInputStream by using the respective methods of the serializer.
 */
public interface NK_ISerializer extends NK_IObject
{
	/**
	 * Restores a target from an NK_IInputStream.
	 */
	public NK_ITarget restoreTarget(NK_IInputStream stream);
	
	/**
	 * Restores the current user profile from an NK_IInputStream.
	 */
	public boolean restoreUserProfile(NK_IInputStream stream);
	
	/**
	 * Stores a target in an NK_IOutputStream.
	 */
	public boolean storeTarget(NK_ITarget target, NK_IOutputStream stream);
	
	/**
	 * Stores the user profile in an NK_IOutputStream.
	 */
	public boolean storeUserProfile(NK_IOutputStream stream);
}
