// Stand-in for the Hx smart-table module (absent): BExportFileWrapper, the bytes of an exported table file.
package com.tridium.smartTableHx.export;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BExportFileWrapper extends javax.baja.sys.BComponent
{
  public static final Type TYPE = Sys.loadType(BExportFileWrapper.class);
  @Override public Type getType() { return TYPE; }

  public BExportFileWrapper() {}
  public BExportFileWrapper(byte[] bytes) { this.bytes = bytes; }

  public byte[] getBytes() { return bytes; }
  /** Lets go of the bytes. */
  public void closeInput() { bytes = null; }

  private byte[] bytes;
}
