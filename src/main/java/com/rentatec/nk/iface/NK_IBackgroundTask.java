package com.rentatec.nk.iface;

/**
Represents a background task.
*/
public interface NK_IBackgroundTask extends NK_IObject
{
  /**
   * Aborts the background task.
   * This function will return immediately. In case that a drawing process was aborted,
   * the callback will not be called anymore. But other callbacks (e.g. about guidance
   * or audio events) may be fired, maybe even from within this function (e.g. a
   * playbackFinished() when NC_AUDIO has been aborted). It does not return until all
   * associated asynchronous tasks have ended.
   * @return @n true if the removal succeeded, @n false otherwise (if currently not working at all or broken).
   */
  public boolean abort();

  /**
   * Waits for the completion of the background task.
   * Call this when you need to process the result data. Warning: This is a dead-locking method!
   * Only a NK_Error is thrown in case of broken service or corrupt data or other obstacles.
   */
  public boolean waitForCompletion();

  /**
   * Waits for the completion of the background task. Call this when you need to process the
   * result data and you want to wait until the task has finished for a limited period of time.
   * @param timeout time limit in milliseconds
   */
  public boolean waitForCompletion(int timeout);
}
