/*
 * Holds WPA-PSK security settings: authentication method, network key, pairwise cipher and group
 * cipher. Each is a READONLY Niagara property with a static Property slot and a getter and setter
 * that go through get and set. BWifiSecuritySettings.make creates this class for the WPA_PSK
 * policy, and BWifiWPA2PSKSettings extends it and adds a preauthentication flag. The annotation
 * block and the hand-written Property fields must stay in step, with the same name, default, flag
 * and facet for each slot. toDebugString reads all four properties into one line for logging.
 */
package com.tridium.platwifi.security;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.BPassword;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties({
    // The range facet lists only OPEN, so open is the single choice offered. This matches
    // toSecurityPolicyEnum, where only open authentication yields the PSK policies.
    @NiagaraProperty(
        name = "authentication",
        type = "BWifiAuthenticationMethod",
        defaultValue =  "BWifiAuthenticationMethod.open",
        flags = Flags.READONLY,
        facets = {@Facet("BFacets.make(BFacets.RANGE, " +
               "BEnumRange.make(null, new int[] { BWifiAuthenticationMethod.OPEN }," +
               " new String[] { BWifiAuthenticationMethod.open.getDisplayTag(null) }))")}
    ),
    @NiagaraProperty(
        name = "networkKey",
        type = "BPassword",
        defaultValue =  "BPassword.make(\"\")",
        flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "pairwiseCipher",
        type = "BWifiEncryptionMethod",
        defaultValue =  "BWifiEncryptionMethod.ccmpTkip",
        flags = Flags.READONLY,
        facets =
        @Facet("BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiEncryptionMethod.CCMP, BWifiEncryptionMethod.TKIP, BWifiEncryptionMethod.CCMP_TKIP }, new String[] { BWifiEncryptionMethod.ccmp.getDisplayTag(null), BWifiEncryptionMethod.tkip.getDisplayTag(null), SlotPath.escape(BWifiEncryptionMethod.ccmpTkip.getDisplayTag(null)) }))")
    ),
    @NiagaraProperty(
        name = "groupCipher",
        type = "BWifiEncryptionMethod",
        defaultValue =  "BWifiEncryptionMethod.ccmpTkip",
        flags = Flags.READONLY,
        facets =
        @Facet("BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiEncryptionMethod.CCMP, BWifiEncryptionMethod.TKIP, BWifiEncryptionMethod.CCMP_TKIP }, new String[] { BWifiEncryptionMethod.ccmp.getDisplayTag(null), BWifiEncryptionMethod.tkip.getDisplayTag(null), SlotPath.escape(BWifiEncryptionMethod.ccmpTkip.getDisplayTag(null)) }))")
    )
})
/*
 * This is the WPA security Type returned, also known as the WPA-PSK security type.
 * Note: We do not represent the use case WPA-Enterprise security type (which uses 802.1x) that could be returned.
 */
@SuppressWarnings("unused")
public class BWifiWPAPSKSettings
    extends BWifiSecuritySettings
{
////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property authentication = newProperty(Flags.READONLY,
      BWifiAuthenticationMethod.open, BFacets.make(BFacets.RANGE,
          BEnumRange.make(null, new int[] { BWifiAuthenticationMethod.OPEN },
              new String[] { BWifiAuthenticationMethod.open.getDisplayTag(null) })));

  // Casts the stored value, so it relies on the slot holding a BWifiAuthenticationMethod.
  public BWifiAuthenticationMethod getAuthentication() { return (BWifiAuthenticationMethod)get(authentication); }

  public void setAuthentication(BWifiAuthenticationMethod v) { set(authentication, v, null); }

  // The network key is stored as a BPassword rather than a String, and its default is built with
  // BPassword.make.
  public static final Property networkKey = newProperty(Flags.READONLY,
      BPassword.make(""), null);

  // The cast relies on networkKey holding a BPassword, which the slot's declared default provides.
  public BPassword getNetworkKey()
  {
    return  (BPassword)get(networkKey);
  }

  // Passes a null context to set, in the same way as the other setters in this class.
  public void setNetworkKey( BPassword v)
  {
    set(networkKey, v, null);
  }

  // Pairwise Cipher
  public static final Property pairwiseCipher = newProperty(Flags.READONLY,
      BWifiEncryptionMethod.ccmpTkip,
      BFacets.make(BFacets.RANGE,
          BEnumRange.make(null,
              new int[] { BWifiEncryptionMethod.CCMP, BWifiEncryptionMethod.TKIP, BWifiEncryptionMethod.CCMP_TKIP },
              new String[] {
                  BWifiEncryptionMethod.ccmp.getDisplayTag(null),
                  BWifiEncryptionMethod.tkip.getDisplayTag(null),
                  SlotPath.escape(BWifiEncryptionMethod.ccmpTkip.getDisplayTag(null))})));

  // Returns one of the three values in the range facet, which defaults to ccmpTkip.
  public BWifiEncryptionMethod getPairwiseCipher() { return (BWifiEncryptionMethod)get(pairwiseCipher); }

  public void setPairwiseCipher( BWifiEncryptionMethod v)
  {
    set(pairwiseCipher, v, null);
  }

  // Group Cipher
  public static final Property groupCipher = newProperty(Flags.READONLY,
      BWifiEncryptionMethod.ccmpTkip,
      BFacets.make(BFacets.RANGE,
          BEnumRange.make(null,
              new int[] { BWifiEncryptionMethod.CCMP, BWifiEncryptionMethod.TKIP, BWifiEncryptionMethod.CCMP_TKIP },
              new String[] {
                  BWifiEncryptionMethod.ccmp.getDisplayTag(null),
                  BWifiEncryptionMethod.tkip.getDisplayTag(null),
                  SlotPath.escape(BWifiEncryptionMethod.ccmpTkip.getDisplayTag(null))
              })));

  // The group cipher uses the same three-value range and ccmpTkip default as the pairwise cipher,
  // but the two are independent slots.
  public BWifiEncryptionMethod getGroupCipher() { return (BWifiEncryptionMethod)get(groupCipher); }

  public void setGroupCipher( BWifiEncryptionMethod v)
  {
    set(groupCipher, v, null);
  }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Registers the type with Sys; BWifiWPA2PSKSettings overrides getType with its own Type.
  public static final Type TYPE = Sys.loadType(BWifiWPAPSKSettings.class);

  // Builds a two-line summary: the class label ends with a newline, and the four values follow on
  // the next line, each prefixed with a short key. Each value is added through its own string
  // form, so the text shown for the key depends on how BPassword renders itself.
  public String toDebugString()
  {
    StringBuilder sb = new StringBuilder();
    // A fixed label is used, so a BWifiWPA2PSKSettings instance also prints "BWifiWPAPSKSettings:"
    // and does not show its preauthentication flag.
    sb.append("BWifiWPAPSKSettings:\n")
        .append(" auth:").append(getAuthentication())
        .append(" key:").append(getNetworkKey())
        .append(" pairwise:").append(getPairwiseCipher())
        .append(" group:").append(getGroupCipher());
    return sb.toString();
  }
}
