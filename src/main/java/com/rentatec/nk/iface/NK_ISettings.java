package com.rentatec.nk.iface;

/**
 * This interface provides functionalities to manage the kernel´s settings. A settings object can be obtained from the kernel´s {@link NK_INaviKernel#getSettings()} method.
 * 
 */
public interface NK_ISettings extends NK_IObject
{
	/**
	 * Gets the current language for NK_ISettings.
	 */
	public NK_Language getLanguage();

	/**
	 * Gets the current measurement unit for distances and speeds.
	 */
	public NK_MeasurementUnit getMeasurementUnit();

	/**
	 * Reads a string under the given {@code key} from user prefs.
	 * 
	 * @param key
	 *            The key to retrieve the string from.
	 * @param def
	 * 			A default string.
	 * 
	 */
	public String readString(String key, String def);
	
	/**
	 * Sets the current language for NK_ISettings without specifying a variant.
	 * 
	 * @param language The language to be set.
	 * @return <b>{@code true}</b> If successful, 
	 * <b>{@code false}</b> If an error occurs. 	To get an extended error description, 
	 * call to get an extended error description, call 
	 * {@link NK_IError#getDescription()} 
	 * on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public boolean setLanguage(NK_Language language);
	
	/**
	 * Sets the current language for NK_ISettings with specifying a variant.
	 * 
	 * @param language The language to be set.
	 * @param variant The variant to be set, see table below. 
	 * @return <b>{@code true}</b> If successful, 
	 * <b>{@code false}</b> If an error occurs. 
	 * To get an extended error description, call 
	 * {@link NK_IError#getDescription()} 
	 * on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 * 
	 * @br
	 * <B>Variant</B>|<B>Supported Language</B> <BR>
	 * ISO3166 country code|names (e.g. "DE" for Germany) <BR>
	 * "MALE"|names (e.g. "GERMAN_MALE") <BR>
	 * "FEMALE"|names (e.g. "GERMAN_FEMALE") <BR>
	 */
	public boolean setLanguage(NK_Language language, String variant);

	/**
	 * Sets the current measurement unit for distances and speeds. Calling the method
	 * will send an event (settings updated) to all attached notifiers. 
	 * 
	 * @param unit The measurement unit to be set to default.
	 * @return <b>{@code true}</b> If successful, 
	 * <b>{@code false}</b> If an error occurs. 
	 * To get an extended error description, call 
	 * {@link NK_IError#getDescription()} 
	 * on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public boolean setMeasurementUnit(NK_MeasurementUnit unit);
}
