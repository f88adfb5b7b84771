package com.rentatec.nk.iface;

/**
 * NK error code values.
 */
public enum NK_ErrorCode
{
  /**
   * One or more arguments have been erroneous or insufficient.
   */
  ERROR_INVALID_ARGUMENT,

  /**
   * The component is not ready. Maybe it was not initialized or initialization failed.
   */
  ERROR_NOT_INITIALIZED,

  /**
   * The component is temporarily busy and can currently not be addressed.
   */
  ERROR_COMPONENT_BUSY,

  /**
   * A necessary resource has not been activated.
   */
  ERROR_NOT_ACTIVATED,

  /**
   * Memory allocation failed.
   */
  ERROR_OUT_OF_MEMORY,

  /**
   * Access to a file failed.
   */
  ERROR_FILE_ACCESS,

  /**
     * Incompatible or invalid file contents or data format detected
   */
  ERROR_DATA_INVALID,

  /**
   * A time limit has been exceeded.
   */
  ERROR_TIME_LIMIT,

  /**
   * Any buffer was insufficient to cover the requested data
   */
  ERROR_OVERFLOW,

  /**
   * A serious internal error occured and has been logged.
   */
  ERROR_INTERNAL,

  /**
   * An undetailed or _undefined_ error occured.
   */
  ERROR_GENERIC,
}
