// Stand-in for the host framework's template module (absent): the template files of the station's template directory.
package com.tridium.template.file;

import javax.baja.file.BIFile;
import javax.baja.file.BFileSystem;
import javax.baja.naming.BOrd;

public class TemplateManager
{
  /** What is known of one template file. */
  public static class TemplateInfo
  {
    public TemplateInfo(BNtplFile file)
    {
      this.file = file;
    }

    public String getName() { return file.getTitle(); }
    public String getVersion() { return file.getVersion(); }
    public String getUid() { return file.getUID().encodeToString(); }
    public String getVendor() { return file.getVendor(); }
    public BOrd getNtpFileOrd() { return file.getOrdInSession(); }
    public BNtplFile getFile() { return file; }

    private final BNtplFile file;
  }

  /** The template of the uid in the template directory, null when there is none. */
  public TemplateInfo getTemplateByUid(javax.baja.util.BUuid uid) throws Exception
  {
    for (BIFile f : BFileSystem.INSTANCE.getChildren(NtplUtil.getTemplateDirectory()))
      if (f instanceof BNtplFile && ((BNtplFile)f).getUID().equals(uid)) return new TemplateInfo((BNtplFile)f);
    return null;
  }

  /** The template of the title and vendor in the template directory, null when there is none. */
  public TemplateInfo getTemplate(String title, String vendor) throws Exception
  {
    for (BIFile f : BFileSystem.INSTANCE.getChildren(NtplUtil.getTemplateDirectory()))
    {
      if (!(f instanceof BNtplFile)) continue;
      BNtplFile n = (BNtplFile)f;
      if (n.getTitle().equals(title) && n.getVendor().equals(vendor)) return new TemplateInfo(n);
    }
    return null;
  }
}
