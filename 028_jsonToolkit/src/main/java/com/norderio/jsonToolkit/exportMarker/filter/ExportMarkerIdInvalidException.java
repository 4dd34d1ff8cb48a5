package com.norderio.jsonToolkit.exportMarker.filter;

/** The export marker's id cannot identify it, as when it is empty. */
public class ExportMarkerIdInvalidException extends Exception
{
  /**
   * The register passes the marker's parent name, or "unparented", as the message.
   */
  public ExportMarkerIdInvalidException(String message) { super(message); }
}
