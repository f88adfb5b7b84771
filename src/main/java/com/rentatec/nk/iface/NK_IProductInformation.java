package com.rentatec.nk.iface;

/**
 * This interface provides information about the current kernel version and map version and release states. Additionally it allows to query the kernel for available features.
 */
public interface NK_IProductInformation extends NK_IObject
{
	/**
	 * Gets the build number of the kernel.
	 */
	public String getBuildNumber();
	
	/**
	 * Gets the build time of the kernel.
	 */
	public String getBuildTime();
	
	/**
	 * Gets the changelist of the kernel.
	 */
	public String getChangelist();
	
	/**
	 * Gets the map release.
	 */
	public String getMapRelease();
	
	/**
	 * Gets the map supplier.
	 */
	public String getMapSupplier();
	
	/**
	 * Gets the map version.
	 */
	public String getMapVersion();
	
	/**
	 * Gets the NaviKernel version.
	 */
	public String getNaviKernelVersion();
	
	/**
	 * Checks whether a certain kernel feature is supported.
	 */
	public boolean supports(String feature);
}
