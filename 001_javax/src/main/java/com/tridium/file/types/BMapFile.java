package com.tridium.file.types;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMapFile represents a JSON source map file, which maps minified or compiled files
 * back to the original source file from which the minified / compiled file was derived.
 *
 */
@NiagaraType(ext = @FileExt(name = "map"))
public class BMapFile extends BDataFile
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * The "map" extension annotation binds .map files to this type.
   */
  public static final Type TYPE = Sys.loadType(BMapFile.class);

  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////

  public BMapFile(BIFileStore store)
  {
    super(store);
  }
  public BMapFile()
  {
  }

  /**
   * Source maps are JSON, so they are served as application/json for tools that parse them.
   */
  @Override
  public String getMimeType()
  {
    return "application/json";
  }
}
