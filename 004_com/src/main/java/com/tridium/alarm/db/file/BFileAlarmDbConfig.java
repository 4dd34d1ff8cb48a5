/*
 * Holds the file alarm database's one setting, its record capacity: an int from 1 to 250000,
 * default 500. BFileAlarmDatabase reads it at open and applies later changes through updateConfig.
 * toString shows the capacity with its display name, and the slot is marked as one that links may
 * not target.
 */
package com.tridium.alarm.db.file;

import java.util.Collections;
import java.util.Set;

import javax.baja.alarm.BAlarmDbConfig;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIUnlinkableSlotsContainer;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BDimension;
import javax.baja.units.BUnit;

/**
 * Configuration for the File-based Alarm database.
 *
 */
@NiagaraType
    /*
   Maximum number of Alarm records this database can contain.
    */
@NiagaraProperty(
  name = "capacity",
  type = "int",
  defaultValue = "500",
  facets = {
    @Facet(name = "BFacets.UNITS", value = "BUnit.make(\"records\", BDimension.DEFAULT)"),
    @Facet(name = "BFacets.MIN", value = "1"),
    @Facet(name = "BFacets.MAX", value = "250000"),
    @Facet(name = "BFacets.RADIX", value = "10")
  }
)
public class BFileAlarmDbConfig
  extends BAlarmDbConfig
  implements BIUnlinkableSlotsContainer
{
/*+ ------------------------------------------------------------ +*/
/*+ BFileAlarmDbConfig fw slot definitions                       +*/
/*+ ------------------------------------------------------------ +*/

  /**
   * Maximum number of Alarm records this database can contain.
   */
  public static final Property capacity = newProperty(0, 500,
    BFacets.make(BFacets.make(BFacets.make(BFacets.make("units", BUnit.make("records", BDimension.DEFAULT)),
      BFacets.make("min", 1)), BFacets.make("max", 250000)), BFacets.make("radix", 10)));

  // Getter and setter go through the component's slot storage; setInt passes a null context.
  public int getCapacity() { return getInt(capacity); }

  public void setCapacity(int v) { setInt(capacity, v, null); }

/*+ ------------------------------------------------------------ +*/
/*+ FW Constructors                                              +*/
/*+ ------------------------------------------------------------ +*/

  /**
Constructor
   */
  public BFileAlarmDbConfig() {}

  // Sets capacity through the property, so the value is kept as a slot value and the default of
  // 500 is replaced.
  public BFileAlarmDbConfig(int recordCount)
  {
    setCapacity(recordCount);
  }

/*+ ------------------------------------------------------------ +*/
/*+ BFileAlarmDbConfig public methods                            +*/
/*+ ------------------------------------------------------------ +*/

  /**
   * Describe this database config.
   * @param cx Type-safe cx;
   * @return String
   */
  public String toString(Context cx)
  {
    StringBuilder out = new StringBuilder();
    // For example, a capacity of 500 gives the display name, a colon and " 500".
    out.append(capacity.getDefaultDisplayName(cx)).append(": ").append(getCapacity());
    return out.toString();
  }

/*+ ------------------------------------------------------------ +*/
/*+ Type                                                         +*/
/*+ ------------------------------------------------------------ +*/

  /**
   * {@inheritDoc}
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFileAlarmDbConfig.class);

  // Links may not target capacity, so it can only change by direct edits, which the database sees
  // through updateConfig.
  @Override
  public final Set<Slot> getUnlinkableTargetSlots(Context context)
  {
    return UNLINKABLE_TARGET_SLOTS;
  }

  // A fixed one-element set built once and returned for every context.
  private static final Set<Slot> UNLINKABLE_TARGET_SLOTS = Collections.singleton((Slot)capacity);
}
