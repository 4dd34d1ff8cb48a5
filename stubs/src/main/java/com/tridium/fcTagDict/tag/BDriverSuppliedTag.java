// Stand-in for the cloud tag dictionary module's tag (module absent): a tag whose value a driver slot of the point's proxy supplies.
package com.tridium.fcTagDict.tag;

import javax.baja.data.BIDataValue;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagInfo;

public class BDriverSuppliedTag
  extends BTagInfo
{
  public static final Property slotName = newProperty(0, "", null);
  public String getSlotName() { return getString(slotName); }
  public void setSlotName(String v) { setString(slotName, v, null); }

  public BIDataValue getDefaultValue() { return BString.DEFAULT; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDriverSuppliedTag.class);
}
