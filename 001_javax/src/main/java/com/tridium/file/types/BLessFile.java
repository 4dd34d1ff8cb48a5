/*
 * Maps the less file extension to a plain data file type that adds no behavior of its own beyond
 * reporting text/plain as its MIME type.
 */
package com.tridium.file.types;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BLessFile represents a LESS stylesheet.
 *
 */
@NiagaraType(ext = @FileExt(name = "less"))
public class BLessFile extends BDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLessFile.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BLessFile(BIFileStore store)
  {
    super(store);
  }
  public BLessFile()
  {
  }

  /**
   * Reported as plain text rather than a stylesheet-specific type, so consumers treat the content
   * as ordinary text.
   */
  @Override
  public String getMimeType()
  {
    return "text/plain";
  }
}
