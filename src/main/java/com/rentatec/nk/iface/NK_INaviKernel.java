package com.rentatec.nk.iface;

/**
 * The NaviKernel is a library for creating navigation applications. It is accessed through the navi kernel interface.
 */
public interface NK_INaviKernel extends NK_IObject
{
	/**
	 * Creates an NK_IDataBuffer of the given size in memory.
	 */
	public NK_IDataBuffer createDataBuffer(int size);
	
	/**
	 * Creates a route calculator for the current kernel.
	 */
	public NK_IRouteCalculator createRouteCalculator();
	
	/**
	 * Creates an NK_ITarget for the given NK_ILocation.
	 */
	public NK_ITarget createTarget(NK_ILocation location);
	 
	/**
	 * Creates an NK_ITargetList. 
	 */
	public NK_ITargetList createTargetList();
	
	/**
	 * Returns the NK_IAudioSystem of the kernel.
	 */
	public NK_IAudioSystem getAudioSystem();

	/**
	 * Returns an NK_ICountryInfo instance for the given country code.
	 */
	public NK_ICountryInfo getCountryInfo(String code);
	
	/**
	 * Returns the NK_IDiagnostics of the kernel.
	 */
	public NK_IDiagnostics getDiagnostics();
	
	/**
	 * Returns the NK_IDrawingEngine of the kernel.
	 */
	public NK_IDrawingEngine getDrawingEngine();
	
	/**
	 * Returns the dynamic data manager of the kernel.
	 */
	public NK_IDynamicDataManager getDynamicDataManager();

	/**
	 * Returns the GPS receiver of the kernel.
	 */
	public NK_IGpsReceiver getGpsReceiver();
	
	/**
	 * Returns the last error of the kernel.
	 */
	public NK_IError getLastError();
	
	/**
	 * Returns an NK_ILocationSearchFactory instance for the kernel.
	 */
	public NK_ILocationSearchFactory getLocationSearchFactory();
	
	/**
	 * Returns the notifier instance of the kernel.
	 */
	public NK_INotifier getNotifier();
	
	/**
	 * Returns the POI catalog of the kernel.
	 */
	public NK_IPoiCatalog getPoiCatalog();
	
	/**
	 * Returns the product information instance of the kernel.
	 */
	public NK_IProductInformation getProductInformation();
	
	/**
	 * Returns the route guidance instance of the kernel.
	 */
	public NK_IRouteGuidance getRouteGuidance();

	/**
	 * Returns an NK_ISerializer instance for the kernel.
	 */
	public NK_ISerializer getSerializer();
	
	/**
	 * Returns an NK_ISettings instance for the kernel.
	 */
	public NK_ISettings getSettings();
	
	/**
	 * Returns the traffic manager of the kernel.
	 */
	public NK_ITrafficManager getTrafficManager();
}
