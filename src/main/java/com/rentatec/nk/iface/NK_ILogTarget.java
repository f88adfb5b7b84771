package com.rentatec.nk.iface;

/**
 * A log target represents an abstraction for a log message target.
 */
public interface NK_ILogTarget
{
	/**
	 * Writes the message to the log target.
	 */
	public boolean writeMessage(String message);
}
