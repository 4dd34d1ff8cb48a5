// Stand-in for the host framework's template module (absent): a template file (.ntpl); its title, vendor, version and uid are read as "key=value" lines of its content.
package com.tridium.template.file;

import java.io.InputStream;
import java.util.Properties;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

@NiagaraType(
  ext = @FileExt(name = "ntpl")
)
public class BNtplFile
  extends BDataFile
{
  public BNtplFile(BIFileStore store) { super(store); }
  public BNtplFile() {}

  public String getTitle() { return meta().getProperty("title", getFileName()); }
  public String getVendor() { return meta().getProperty("vendor", ""); }
  public String getVersion() { return meta().getProperty("version", "0"); }
  public BUuid getUID()
  {
    try { return BUuid.make(meta().getProperty("uid", "")); }
    catch (IllegalArgumentException e) { return BUuid.DEFAULT; }
  }

  private Properties meta()
  {
    Properties p = new Properties();
    try (InputStream in = getInputStream())
    {
      p.load(in);
    }
    catch (Exception e)
    {
      // an unreadable file has no metadata
    }
    return p;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtplFile.class);
}
