// Stand-in for the niagara-virtual module's slot info (nv module absent): what a remote slot is (name, ord, type, facets, display name, icon), as sent over the point channel.
package com.tridium.nv;

import com.tridium.json.JSONObject;

import javax.baja.naming.BOrd;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

public class BSlotInfo
  extends BStruct
{
  public static final Property slotName = newProperty(0, "", null);
  public String getSlotName() { return getString(slotName); }
  public void setSlotName(String v) { setString(slotName, v, null); }

  public static final Property slotOrd = newProperty(0, BOrd.NULL, null);
  public BOrd getSlotOrd() { return (BOrd)get(slotOrd); }
  public void setSlotOrd(BOrd v) { set(slotOrd, v, null); }

  public static final Property typeSpec = newProperty(0, "", null);
  public String getTypeSpec() { return getString(typeSpec); }
  public void setTypeSpec(String v) { setString(typeSpec, v, null); }

  public static final Property facets = newProperty(0, BFacets.NULL, null);
  public BFacets getFacets() { return (BFacets)get(facets); }
  public void setFacets(BFacets v) { set(facets, v, null); }

  public static final Property slotDisplayName = newProperty(0, BFormat.DEFAULT, null);
  public BFormat getSlotDisplayName() { return (BFormat)get(slotDisplayName); }
  public void setSlotDisplayName(BFormat v) { set(slotDisplayName, v, null); }

  public static final Property slotIcon = newProperty(0, BIcon.DEFAULT, null);
  public BIcon getSlotIcon() { return (BIcon)get(slotIcon); }
  public void setSlotIcon(BIcon v) { set(slotIcon, v, null); }

  public static final Property isComponent = newProperty(0, false, null);
  public boolean getIsComponent() { return getBoolean(isComponent); }

  public static final Property isFrozen = newProperty(0, false, null);
  public boolean getIsFrozen() { return getBoolean(isFrozen); }

  public static final Property slotFlags = newProperty(0, 0, null);
  public int getSlotFlags() { return getInt(slotFlags); }

  public JSONObject toJson()
    throws java.io.IOException
  {
    JSONObject o = new JSONObject();
    o.put("n", getSlotName());
    o.put("o", getSlotOrd().toString());
    o.put("t", getTypeSpec());
    if (!getFacets().isNull()) o.put("f", getFacets().encodeToString());
    return o;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSlotInfo.class);
}
