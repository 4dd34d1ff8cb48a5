/*
 * Niagara component holding one wireless network entry as a set of wpa_supplicant-style fields
 * (ssid, proto, key_mgmt, pairwise, group, psk, scan_ssid, priority, disabled). Each field is a
 * typed property whose getter and setter go through the component's slot storage. The constructor
 * replaces some of the declared defaults, and toDebugString renders every field on a line of its
 * own. Instances are kept as children of BSupplicantNetBlockVector, which names each child slot
 * after the escaped ssid.
 */
package com.tridium.platwifi;

import javax.baja.data.BIDataValue;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Flags are 1 for the text fields and scan_ssid, and 3 for priority and disabled. The newProperty
 * calls below carry the same flags and defaults as these annotations, so edit both together.
 */
@NiagaraType
@NiagaraProperties({
 @NiagaraProperty(name = "ssid",        type = "String",   defaultValue = "New_Wireless_Network",         flags = 1),
 @NiagaraProperty(name = "proto",       type = "String",   defaultValue = "WPA RSN",                      flags = 1),
 @NiagaraProperty(name = "key_mgmt",    type = "String",   defaultValue = "WPA-PSK WPA-EAP",              flags = 1),
 @NiagaraProperty(name = "pairwise",    type = "String",   defaultValue = "CCMP TKIP",                    flags = 1),
 @NiagaraProperty(name = "group",       type = "String",   defaultValue = "CCMP TKIP",                    flags = 1),
 @NiagaraProperty(name = "psk",         type = "String",   defaultValue = "",                             flags = 1),

 @NiagaraProperty(name = "scan_ssid",   type = "int",      defaultValue = "0",                            flags = 1,
   facets = @Facet("BFacets.make(new String[] { BFacets.MIN, BFacets.MAX, BFacets.FIELD_WIDTH }, new BIDataValue[] { BInteger.make(0), BInteger.make(1), BInteger.make(3) })"))
 ,
 @NiagaraProperty(name = "priority",  type = "int", defaultValue = "0",                     flags = 3,
   facets = @Facet("BFacets.make(new String[] { BFacets.MIN, BFacets.MAX, BFacets.FIELD_WIDTH }, new BIDataValue[] { BInteger.make(0), BInteger.make(10), BInteger.make(3) })"))
 ,
 @NiagaraProperty(name = "disabled",    type = "boolean",  defaultValue = "false",                        flags = 3)
})
public class BSupplicantNetBlock
  extends BComponent
{

  //region Property "ssid"
  /**
   * Property ............ "ssid" (String)
   */

  public static final Property ssid = newProperty(1, "New_Wireless_Network", null);

  // After SlotPath escaping, the ssid becomes the slot name of this block in
  // BSupplicantNetBlockVector.sync, so two blocks with equal ssids map to the same slot.
  public String getSsid() { return getString(ssid); }
  public void setSsid(String v) { setString(ssid, v, null); }

  //endregion Property "ssid"

  //region Property "proto"
  /**
   * Property ......... "proto" (String)
   */

  public static final Property proto = newProperty(1, "WPA RSN", null);

  public String getProto() { return getString(proto); }
  public void setProto(String v) { setString(proto, v, null); }

  //endregion Property "proto"

  //region Property "key_mgmt"
  /**
   * Property ....... "key_mgmt" (String)
   */

  public static final Property key_mgmt = newProperty(1, "WPA-PSK WPA-EAP", null);

  public String getKey_mgmt() { return getString(key_mgmt); }
  public void setKey_mgmt(String v) { setString(key_mgmt, v, null); }

  //endregion Property "key_mgmt"

  //region Property "pairwise"
  /**
   * Property ....... "pairwise" (String)
   */

  public static final Property pairwise = newProperty(1, "CCMP TKIP", null);

  public String getPairwise() { return getString(pairwise); }
  public void setPairwise(String v) { setString(pairwise, v, null); }

  //endregion Property "pairwise"

  //region Property "group"
  /**
   * Property ........... "group" (String)
   */

  public static final Property group = newProperty(1, "CCMP TKIP", null);

  public String getGroup() { return getString(group); }
  public void setGroup(String v) { setString(group, v, null); }

  //endregion Property "group"

  //region Property "psk"
  /**
   * Property ............... "psk" (String)
   */

  public static final Property psk = newProperty(1, "", null);

  public String getPsk() { return getString(psk); }
  public void setPsk(String v) { setString(psk, v, null); }

  //endregion Property "psk"

  //region Property "scan_ssid"
  /**
   * Property ......... "scan_ssid" (int)
   */

  public static final Property scan_ssid = newProperty(1, 0, BFacets.make(new String[] { "min", "max", "fieldWidth" }, new BIDataValue[] { BInteger.make(0), BInteger.make(1), BInteger.make(3) }));

  // Facets give scan_ssid a range of 0 to 1 and a field width of 3 for editors.
  public int getScan_ssid() { return getInt(scan_ssid); }
  public void setScan_ssid(int v) { setInt(scan_ssid, v, null); }

  //endregion Property "scan_ssid"

  //region Property "priority"
  /**
   * Property .......... "priority" (int)
   */

  public static final Property priority = newProperty(3, 0, BFacets.make(new String[] { "min", "max", "fieldWidth" }, new BIDataValue[] { BInteger.make(0), BInteger.make(10), BInteger.make(3) }));

  // Facets bound priority to 0..10 in the same way as scan_ssid.
  public int getPriority() { return getInt(priority); }
  public void setPriority(int v) { setInt(priority, v, null); }

  //endregion Property "priority"

  //region Property "disabled"
  /**
   * Property ......... "disabled" (boolean)
   */

  public static final Property disabled = newProperty(3, false, null);

  public boolean getDisabled() { return getBoolean(disabled); }
  public void setDisabled(boolean v) { setBoolean(disabled, v, null); }

  //endregion Property "disabled"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSupplicantNetBlock.class);

  //endregion Type

  //region Constructor

  /**
   * Public constructor.
   */
  public BSupplicantNetBlock()
  {
    // The constructor overrides two declared defaults. A new block starts with an empty ssid
    // instead of New_Wireless_Network, and with key_mgmt WPA-PSK instead of WPA-PSK WPA-EAP. The
    // remaining calls restate the declared defaults.
    setSsid("");
    setProto("WPA RSN");
    setKey_mgmt("WPA-PSK");
    setPairwise("CCMP TKIP");
    setGroup("CCMP TKIP");
    setPsk("");
    setScan_ssid(0);
    setPriority(0);
    setDisabled(false);
  }

  //endregion Constructor

  //region Public Methods

  public String toDebugString()
  {
    // Builds a multi-line dump: a header line, then one name:value line per property in
    // declaration order, such as "  scan_ssid:0". The psk value is included as stored.
    StringBuilder sb = new StringBuilder("BSupplicantNetBlock:\n");
    sb.append("  ssid:")       .append(getSsid())       .append("\n")
      .append("  proto:")      .append(getProto())     .append("\n")
      .append("  key_mgmt:")   .append(getKey_mgmt())  .append("\n")
      .append("  pairwise:")   .append(getPairwise())  .append("\n")
      .append("  group:")      .append(getGroup())     .append("\n")
      .append("  psk:")        .append(getPsk())       .append("\n")
      .append("  scan_ssid:")  .append(getScan_ssid()) .append("\n")
      .append("  priority:")   .append(getPriority())  .append("\n")
      .append("  disabled:")   .append(getDisabled())  .append("\n");
    return sb.toString();
  }

  //endregion Public Methods
}
