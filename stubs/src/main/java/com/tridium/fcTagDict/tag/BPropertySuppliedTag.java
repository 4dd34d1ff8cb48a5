// Stand-in for the cloud tag dictionary module's tag (module absent): a tag whose value joins named properties with a separator.
package com.tridium.fcTagDict.tag;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagInfo;

public class BPropertySuppliedTag
  extends BTagInfo
{
  public static final Property separator = newProperty(0, "", null);
  public static final Property propertyNames = newProperty(0, "", null);
  public String getSeparator() { return getString(separator); }
  public void setSeparator(String v) { setString(separator, v, null); }
  public String getPropertyNames() { return getString(propertyNames); }

  /** The property names, kept comma separated. */
  public void setPropertyNamesFromArray(String... names) { setString(propertyNames, String.join(",", names), null); }

  public BIDataValue getDefaultValue() { return BString.DEFAULT; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BPropertySuppliedTag.class);
}
