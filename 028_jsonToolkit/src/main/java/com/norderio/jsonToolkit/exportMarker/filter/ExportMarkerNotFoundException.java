package com.norderio.jsonToolkit.exportMarker.filter;

/** No export marker stands under the id, or the alarm source has none. */
public class ExportMarkerNotFoundException extends Exception
{
  public ExportMarkerNotFoundException(String message) { super(message); }

  /**
   * Keeps the error that stopped the lookup as the cause.
   */
  public ExportMarkerNotFoundException(String message, Throwable cause) { super(message, cause); }
}
