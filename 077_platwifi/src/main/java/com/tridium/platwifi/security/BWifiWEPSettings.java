package com.tridium.platwifi.security;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds a WEP network's settings: up to four key strings and the index of the active key. Every
 * property is READONLY, so the values are set in code rather than by users.
 */
@NiagaraType
@NiagaraProperties({
    // Each facet limits what the UI offers to a subset of the full enum range. Here authentication
    // is restricted to open only, and encryption to WEP-40 or WEP-104.
    @NiagaraProperty(
        name = "authentication",
        type = "BWifiAuthenticationMethod",
        defaultValue =  "BWifiAuthenticationMethod.open",
        flags = Flags.READONLY,
        facets =
        @Facet("BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiAuthenticationMethod.OPEN }, new String[] { BWifiAuthenticationMethod.open.getDisplayTag(null) }))")
    ),
    @NiagaraProperty(
        name = "encryption",
        type = "BWifiEncryptionMethod",
        defaultValue =  "BWifiEncryptionMethod.wep40",
        flags = Flags.READONLY,
        facets =
        @Facet("BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiEncryptionMethod.WEP_40, " +
               "BWifiEncryptionMethod.WEP_104, }, new String[] { BWifiEncryptionMethod.wep40.getDisplayTag(null), " +
               "BWifiEncryptionMethod.wep104.getDisplayTag(null) }))")
    ),
    @NiagaraProperty(
        name = "key1",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "key2",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY
    ),
        @NiagaraProperty(
        name = "key3",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY
    ),
        @NiagaraProperty(
        name = "key4",
        type = "String",
        defaultValue = "",
        flags = Flags.READONLY
    ),
        @NiagaraProperty(
        name = "keyIndex",
        type = "int",
        defaultValue = "1",
        flags = Flags.READONLY
    ),
})
/*
This is the WEP security Type returned.
 */
public class BWifiWEPSettings
    extends BWifiSecuritySettings
{
/*+ ------------ BEGIN TJC GENERATED CODE ------------ +*/
////////////////////////////////////////////////////////////////
// Property "authentication"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code authentication} property.
   * @see #getAuthentication
   * @see #setAuthentication
   */
  public static final Property authentication = newProperty(Flags.READONLY, BWifiAuthenticationMethod.open, BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiAuthenticationMethod.OPEN }, new String[] { BWifiAuthenticationMethod.open.getDisplayTag(null) })));

  /**
   * Get the {@code authentication} property.
   * @see #authentication
   */
  public BWifiAuthenticationMethod getAuthentication() { return (BWifiAuthenticationMethod)get(authentication); }

  /**
   * Set the {@code authentication} property.
   * @see #authentication
   */
  public void setAuthentication(BWifiAuthenticationMethod v) { set(authentication, v, null); }

////////////////////////////////////////////////////////////////
// Property "encryption"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code encryption} property.
   * @see #getEncryption
   * @see #setEncryption
   */
  public static final Property encryption = newProperty(Flags.READONLY, BWifiEncryptionMethod.wep40, BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiEncryptionMethod.WEP_40, BWifiEncryptionMethod.WEP_104, }, new String[] { BWifiEncryptionMethod.wep40.getDisplayTag(null), BWifiEncryptionMethod.wep104.getDisplayTag(null) })));

  /**
   * Get the {@code encryption} property.
   * @see #encryption
   */
  public BWifiEncryptionMethod getEncryption() { return (BWifiEncryptionMethod)get(encryption); }

  /**
   * Set the {@code encryption} property.
   * @see #encryption
   */
  public void setEncryption(BWifiEncryptionMethod v) { set(encryption, v, null); }

////////////////////////////////////////////////////////////////
// Property "key1"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code key1} property.
   * @see #getKey1
   * @see #setKey1
   */
  public static final Property key1 = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code key1} property.
   * @see #key1
   */
  public String getKey1() { return getString(key1); }

  /**
   * Set the {@code key1} property.
   * @see #key1
   */
  public void setKey1(String v) { setString(key1, v, null); }

////////////////////////////////////////////////////////////////
// Property "key2"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code key2} property.
   * @see #getKey2
   * @see #setKey2
   */
  public static final Property key2 = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code key2} property.
   * @see #key2
   */
  public String getKey2() { return getString(key2); }

  /**
   * Set the {@code key2} property.
   * @see #key2
   */
  public void setKey2(String v) { setString(key2, v, null); }

////////////////////////////////////////////////////////////////
// Property "key3"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code key3} property.
   * @see #getKey3
   * @see #setKey3
   */
  public static final Property key3 = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code key3} property.
   * @see #key3
   */
  public String getKey3() { return getString(key3); }

  /**
   * Set the {@code key3} property.
   * @see #key3
   */
  public void setKey3(String v) { setString(key3, v, null); }

////////////////////////////////////////////////////////////////
// Property "key4"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code key4} property.
   * @see #getKey4
   * @see #setKey4
   */
  public static final Property key4 = newProperty(Flags.READONLY, "", null);

  /**
   * Get the {@code key4} property.
   * @see #key4
   */
  public String getKey4() { return getString(key4); }

  /**
   * Set the {@code key4} property.
   * @see #key4
   */
  public void setKey4(String v) { setString(key4, v, null); }

////////////////////////////////////////////////////////////////
// Property "keyIndex"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code keyIndex} property.
   * @see #getKeyIndex
   * @see #setKeyIndex
   */
  public static final Property keyIndex = newProperty(Flags.READONLY, 1, null);

  /**
   * Get the {@code keyIndex} property.
   * @see #keyIndex
   */
  public int getKeyIndex() { return getInt(keyIndex); }

  /**
   * Set the {@code keyIndex} property.
   * @see #keyIndex
   */
  public void setKeyIndex(int v) { setInt(keyIndex, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // The declared properties (authentication, encryption, key1 to key4, keyIndex) are generated
  // from the annotations above, so edit the annotations and regenerate instead of changing the
  // generated slots by hand.
  public static final Type TYPE = Sys.loadType(BWifiWEPSettings.class);
/*+ ------------ END TRIDIUM GENERATED CODE ------------ +*/
}
