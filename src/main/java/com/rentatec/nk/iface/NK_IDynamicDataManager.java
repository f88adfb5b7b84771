package com.rentatec.nk.iface;

/**
 * Interface for managing dynamic data of various types.
 * 
 * @note Multiple streams of the same type are not yet supported and the returned values are undefined in such cases.
 */
public interface NK_IDynamicDataManager extends NK_IObject
{
	/**
	 * Starts data input.
	 * @param type Type of the input data.
	 * @param stream Data source to be passed to the base.
	 * @return True in case of success.
	 * @exception NK_Error
	 */
	public boolean start(NK_DynamicDataType type, NK_IDataSensor stream);

	/**
	 * Stops data input.
	 * @param type Type of the input data.
	 * @return True in case of success.
	 * @exception NK_Error
	 */
	public boolean stop(NK_DynamicDataType type);
}
