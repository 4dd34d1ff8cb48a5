// Stand-in for the tag dictionary module's smart hasPxView tag (the smart tag package is absent): a marker tag, with whether px views of the registry count.
package com.tridium.tagdictionary.tag;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BMarker;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tagdictionary.BTagInfo;

@NiagaraType
public class BHasPxViewTag
  extends BTagInfo
{
  public static final Property includePxFromRegistry = newProperty(0, false, null);

  public boolean getIncludePxFromRegistry() { return getBoolean(includePxFromRegistry); }
  public void setIncludePxFromRegistry(boolean v) { setBoolean(includePxFromRegistry, v, null); }

  public BIDataValue getDefaultValue() { return BMarker.MARKER; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHasPxViewTag.class);
}
