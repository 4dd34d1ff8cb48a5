/*
 * Holds WPA2 security settings as a component derived from BWifiWPASettings. It adds a read-only
 * preauthenticationSupported flag and declares an encryption slot whose default is CCMP and whose
 * choices are limited to CCMP, TKIP and the combined value. The annotation block and the
 * hand-written static Property fields describe the same slots, so a change to a name, default,
 * flag or range must be made in both places. Every value here goes through the component's get and
 * set calls on its Property slots.
 */
package com.tridium.platwifi.security;

import javax.baja.naming.SlotPath;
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

@NiagaraType
@NiagaraProperties({
    // This slot matches the preauthenticationSupported field declared below; the default here and
    // the default there must agree.
    @NiagaraProperty(
        name = "preauthenticationSupported",
        type = "boolean",
        defaultValue = "false",
        flags = Flags.READONLY
    ),
    @NiagaraProperty(
        name = "encryption",
        type = "BWifiEncryptionMethod",
        defaultValue =  "BWifiEncryptionMethod.ccmp",
        flags = Flags.READONLY,
        facets =
        @Facet("BFacets.make(BFacets.RANGE, BEnumRange.make(null, new int[] { BWifiEncryptionMethod.CCMP, " +
               "BWifiEncryptionMethod.TKIP, BWifiEncryptionMethod.CCMP_TKIP }, new String[] { " +
               "BWifiEncryptionMethod.ccmp.getDisplayTag(null), BWifiEncryptionMethod.tkip.getDisplayTag(null), " +
               "SlotPath.escape(BWifiEncryptionMethod.ccmpTkip.getDisplayTag(null)) }))"),
        override = true
    ),
})
// This is the WPA2 security Type returned.
public class BWifiWPA2Settings
    extends BWifiWPASettings
{

////////////////////////////////////////////////////////////////
// Properties
////////////////////////////////////////////////////////////////

  public static final Property preauthenticationSupported = newProperty(Flags.READONLY, false, null);

  // Reads the slot as a boolean, which stays false until a setter changes it.
  public boolean getPreauthenticationSupported() { return getBoolean(preauthenticationSupported);
  }

  // Passes a null context to setBoolean, just as the other setters in these settings classes do.
  public void setPreauthenticationSupported( boolean v)
  {
    setBoolean(preauthenticationSupported, v, null);
  }

  // The range facet offers only these three ordinals as choices. The combined tag passes through
  // SlotPath.escape so that it is valid as a range tag, while the other two display tags are used
  // as they stand.
  public static final Property encryption = newProperty(Flags.READONLY,
      BWifiEncryptionMethod.ccmp,
      BFacets.make(BFacets.RANGE,
          BEnumRange.make(null,
              new int[] { BWifiEncryptionMethod.CCMP, BWifiEncryptionMethod.TKIP, BWifiEncryptionMethod.CCMP_TKIP },
              new String[] {
                  BWifiEncryptionMethod.ccmp.getDisplayTag(null),
                  BWifiEncryptionMethod.tkip.getDisplayTag(null), SlotPath.escape(
                  BWifiEncryptionMethod.ccmpTkip.getDisplayTag(null))
              })));

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  // Registers this class with Sys so that getType can return the same Type on every call.
  public static final Type TYPE = Sys.loadType(BWifiWPA2Settings.class);
}
