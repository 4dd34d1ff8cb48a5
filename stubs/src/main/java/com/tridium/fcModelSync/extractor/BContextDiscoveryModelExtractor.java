// Stand-in for the cloud model sync module's model extractor (module absent): the settings of a station model export.
package com.tridium.fcModelSync.extractor;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BContextDiscoveryModelExtractor
  extends BComponent
{
  public static final Property scope = newProperty(0, BOrd.NULL, null);
  public static final Property isIncludeTags = newProperty(0, false, null);
  public static final Property isExportCloudOnlyPoints = newProperty(0, false, null);
  public static final Property rootEntityTag = newProperty(0, "", null);
  public static final Property entityIdTag = newProperty(0, "", null);
  public static final Property entityTypeTag = newProperty(0, "", null);
  public static final Property entityRelations = newProperty(0, "", null);
  public static final Property proxyPointReferenceTag = newProperty(0, "", null);

  public BOrd getScope() { return (BOrd)get(scope); }
  public void setScope(BOrd v) { set(scope, v, null); }
  public void setIsIncludeTags(boolean v) { setBoolean(isIncludeTags, v, null); }
  public void setIsExportCloudOnlyPoints(boolean v) { setBoolean(isExportCloudOnlyPoints, v, null); }
  public void setRootEntityTag(String v) { setString(rootEntityTag, v, null); }
  public void setEntityIdTag(String v) { setString(entityIdTag, v, null); }
  public void setEntityTypeTag(String v) { setString(entityTypeTag, v, null); }
  public void setEntityRelations(String v) { setString(entityRelations, v, null); }
  public void setProxyPointReferenceTag(String v) { setString(proxyPointReferenceTag, v, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BContextDiscoveryModelExtractor.class);
}
