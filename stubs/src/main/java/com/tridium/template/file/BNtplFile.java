// Stand-in for the host framework's template module (absent): a template file (.ntpl); its title, vendor, version and uid are read as "key=value" lines of its content, its components from the value document under "bog".
package com.tridium.template.file;

import com.tridium.template.BTemplateConfig;
import com.tridium.template.TemplateConst;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.baja.file.BDataFile;
import javax.baja.file.BIFileStore;
import javax.baja.io.ValueDocDecoder;
import javax.baja.nre.annotations.FileExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BMarker;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.baja.tag.Tags;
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

  /**
   * A new instance of the template: the component of its value document, tagged as a template of
   * this file, its template configuration (added when it has none) given the template's uid,
   * version and title.
   */
  public BComponent newInstance()
    throws Exception
  {
    String bog = meta().getProperty("bog");
    if (bog == null) throw new IOException("No components in the template file " + getFileName());
    BComponent root;
    try (ValueDocDecoder decoder = new ValueDocDecoder(new ByteArrayInputStream(bog.getBytes(StandardCharsets.UTF_8))))
    {
      root = (BComponent)decoder.decodeDocument();
    }
    BTemplateConfig config = BTemplateConfig.getConfigForRoot(root);
    if (config == null) root.add("templateConfig", config = new BTemplateConfig());
    config.setUID(getUID());
    config.setVersion(getVersion());
    config.setTemplateName(getTitle());
    Tags tags = root.tags();
    tags.set(Id.newId("ntpl", "template"), BMarker.MARKER);
    tags.set(TemplateConst.TEMPLATE_UID_TAG_ID, BString.make(getUID().encodeToString()));
    tags.set(TemplateConst.TEMPLATE_TITLE_TAG_ID, BString.make(getTitle()));
    tags.set(TemplateConst.TEMPLATE_VENDOR_TAG_ID, BString.make(getVendor()));
    tags.set(TemplateConst.TEMPLATE_VERSION_TAG_ID, BString.make(getVersion()));
    tags.set(TemplateConst.TEMPLATE_FILE_TAG_ID, BString.make(getFileName()));
    return root;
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
