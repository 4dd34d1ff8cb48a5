// Stand-in for the host framework's installables (module absent): a distribution (.dist) file.
package com.tridium.install.installable;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(
  ext = @FileExt(name = "dist")
)
public class BDistributionFile
  extends BDataFile
{
  public BDistributionFile(BIFileStore store) { super(store); }
  public BDistributionFile() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDistributionFile.class);
}
