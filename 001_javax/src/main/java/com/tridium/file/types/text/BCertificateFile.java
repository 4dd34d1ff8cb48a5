package com.tridium.file.types.text;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BXmlFile;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A vendor certificate file: XML, typed by its ".certificate" extension.
 */
@NiagaraType(ext = @FileExt(name = "certificate"))
public class BCertificateFile extends BXmlFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCertificateFile.class);

  /**
   * Binds the file to its store. The content is treated as plain XML by the superclass, and
   * nothing here checks it.
   */
  public BCertificateFile(BIFileStore store)
  {
    super(store);
  }

  public BCertificateFile()
  {
  }
}
