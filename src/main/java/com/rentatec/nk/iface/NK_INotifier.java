package com.rentatec.nk.iface;

/**
 * The notifier interface provides access to the event-handling mechanism within the kernel.
 * 
 * The NK kernel requires some form of multitasking. The notifier can be used to drive the kernel´s internal threads or tasks, which provides a mechanism to keep your application´s  GUI part responsive and to indirectly change the kernel´s state. For basic introduction, refer to the Getting Started  chapter of the Programming Guide.
 */
public interface NK_INotifier extends NK_IObject
{
	/**
	 * Processes all events posted to the notifier´s queue.
	 */
	public void processAllEvents();
	
	/**
	 * Processes a single event from the notifier´s queue.
	 * 
	 * @return	If successful, the return value is {@code true} if there are more events in the queue and {@code false} if there are no more events in the queue. If an error occurs, the return value is {@code false}. To get an extended error description, call {@link NK_IError#getDescription()} on the last error returned by {@link NK_INaviKernel#getLastError()}.
	 */
	public boolean processEvent(int timeout);
}
