package com.rentatec.nk.iface;

/**
 * Result code for a display request.
 */
public enum NK_DrawingResultCode
{
  /**
   * The requested image has been drawn successfully.
   */
  DRAWING_SUCCESS,

  /**
   * The drawing operation has not been successful due to insufficient memory.
   */
  DRAWING_NOT_ENOUGH_MEMORY,

  /**
   * The drawing operation has not been successful due to a serious engine
   * internal error. The cause should be written to the log.
   */
  DRAWING_GENERIC_ERROR,
}
