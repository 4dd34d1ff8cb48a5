// Stand-in for the LonWorks driver's device interface file type (driver module absent): a .lnml file, the XML that LonXMLReader reads.
package com.tridium.lonworks.xml;

import javax.baja.file.BIFileStore;
import javax.baja.file.types.text.BXmlFile;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType(ext = @FileExt(name = "lnml"))
public class BLnmlFile
  extends BXmlFile
{
  public BLnmlFile(BIFileStore store) { super(store); }
  public BLnmlFile() {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLnmlFile.class);
}
