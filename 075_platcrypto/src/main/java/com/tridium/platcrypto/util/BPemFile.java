package com.tridium.platcrypto.util;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BTextFile;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A PEM file: certificates, certificate requests and keys as Base64 text
 * blocks, typed by its ".pem" extension.
 */
@NiagaraType(ext = @FileExt(name = "pem"))
public class BPemFile
  extends BTextFile
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPemFile.class);

  /**
   * Makes the file over the given store; the constructor below makes it with none.
   */
  public BPemFile(BIFileStore store)
  {
    super(store);
  }

  public BPemFile()
  {
  }
}
