package com.rentatec.nk.iface;

/**
 * Diagnostics access to the kernel. At most one listener is attached at a time. Log filters switch
 * individual log objects on or off, and logging goes either to a named file or to a log target
 * until stopLogging is called. writeMessage adds a message to the kernel log at the given level.
 */
public interface NK_IDiagnostics extends NK_IObject {
	/**
	 * Attaches the given listener to the dianostics interface of the NaviKernel.
	 *
	 * @return Returns false when a listener object has already been attached.
	 */
	public boolean attachListener(NK_IDiagnosticsListener listener);

	/** Detaches the given listener to this dianostics interface of the NaviKernel
	 *
	 * @return Returns false when listener has not been attached or when the Listener is currently busy.
	 */
	
	public boolean detachListener(NK_IDiagnosticsListener listener);

	/** Sets whether a particular log info object shall be included. */
	public boolean setLogFilter(NK_LogObject logObject, boolean enableLogging);

	/** returns if a particular log info object is included.*/
	public boolean getLogFilter(NK_LogObject logObject);

	/** starts the logging of the changes of the elements in the kernel into a file.*/
	public boolean startLogging(NK_LogLevel logLevel, String fileName);

	/** starts the logging of the changes of the elements in the kernel into a log target.*/
	public boolean startLogging(NK_LogLevel logLevel, NK_ILogTarget target);

	/** stop the logging.*/
	public boolean stopLogging();

	/** write an log message into the Kernel(will be and error or warning message).*/
	public boolean writeMessage(NK_LogLevel logLevel, String message);
}
