/*
 * Checked exception whose single argument becomes its message, used when export marker ids or
 * markers clash.
 */
package com.norderio.jsonToolkit.exportMarker;

public class DuplicateExportIdException extends Exception
{
  DuplicateExportIdException(String id) {
    super(id);
  }

}
