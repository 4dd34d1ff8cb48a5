package com.tridium.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BXmlFile;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A vendor license file: XML, typed by its ".license" extension.
 */
@NiagaraType(ext = @FileExt(name = "license"))
public class BLicenseFile extends BXmlFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLicenseFile.class);

  /**
   * Binds the file to its store. The content is treated as plain XML by the superclass, and
   * nothing here checks it.
   */
  public BLicenseFile(BIFileStore store)
  {
    super(store);
  }

  public BLicenseFile()
  {
  }
}
