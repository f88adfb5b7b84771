package com.rentatec.nk.iface;

/**
 * Diagnostics library watchdog feeder listener
 */
public interface NK_IDiagnosticsListener extends NK_IListenerBase {
	/**
	 * The diagnostics lib calls this method when the watchdog should be feeded.
	 */
	public void feedWatchdog();

}
