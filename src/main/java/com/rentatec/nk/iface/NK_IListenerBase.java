package com.rentatec.nk.iface;

/**
Interface used by upper layers to synchronize with the navigation kernel.
*/
public interface NK_IListenerBase {

  /**
   * This method is called from the JNI threads and must be implemented by the client application.
   * It allows the client application to synchronize with the navigation kernel periodically and to do some actions.
   * The client application should return true, if it is ready for a subsequent NK_IListener.synchronize() call for the same listener.
   * It should return false, if it wants to postpone its next notification for this listener. In this case, the listener is detached
   * and another NK_IListener.synchronize() call will occur at a later time. The default return value is false, which means that the
   * listener will not be notified again. Additionally the engine will detach a listener automatically after having received 3
   * "false" return values.
   *
   * The synchronize() method may be used to synchronize the caller to the navigation kernel.  If the client application uses
   * a single background thread which regularly calls this method for each listener (and takes actions if necessary), then
   * there is no need for synchronization mechanisms required by the listener methods themselves.
   *
   * The application is also allowed to notify the NC_GUIDANCE engine about processing an asynchronous advice by any
   * natural (but non-blocking) communication channel (e.g. a mailbox, flags etc.).
   *
   * The synchronize() method and the call to methods of NK_IAdviceContext are the only ways in which NaviKernel
   * accepts the user interaction that may take an amount of time out of the applications control.
   *
   * @param reserved (currently not used)
   * @return true if the listener is ready to do more notifications, false otherwise
   */
  public boolean synchronize(int reserved);
}
