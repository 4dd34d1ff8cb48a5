// Stand-in for the host framework's template module (absent): the configuration a deployed template root holds, with the template's uid, version and name; its other properties are the template's configurable values.
package com.tridium.template;

import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BUuid;

public class BTemplateConfig
  extends BComponent
{
  public static final Property uid = newProperty(0, BUuid.DEFAULT, null);
  public BUuid getUID() { return (BUuid)get(uid); }
  public void setUID(BUuid v) { set(uid, v, null); }

  public static final Property version = newProperty(0, "", null);
  public String getVersion() { return getString(version); }
  public void setVersion(String v) { setString(version, v, null); }

  public static final Property templateName = newProperty(0, "", null);
  public String getTemplateName() { return getString(templateName); }
  public void setTemplateName(String v) { setString(templateName, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTemplateConfig.class);

  /** The template configuration among the root's children, or null. */
  public static BTemplateConfig getConfigForRoot(BComponent root)
  {
    BTemplateConfig[] c = root.getChildren(BTemplateConfig.class);
    return c.length == 0 ? null : c[0];
  }
}
