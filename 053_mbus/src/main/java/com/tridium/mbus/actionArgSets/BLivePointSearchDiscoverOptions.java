package com.tridium.mbus.actionArgSets;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Action argument component holding options for a live point search discover. maxSequentialReads
 * is a plain int slot defaulting to 10; no range check is applied here, so zero or negative values
 * are stored as given.
 */
@NiagaraType
@NiagaraProperty(
    name = "maxSequentialReads",
    type = "int",
    defaultValue = "10"
)
public class BLivePointSearchDiscoverOptions
  extends BComponent
{


/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "maxSequentialReads"

  /**
   * Slot for the <code>maxSequentialReads</code> property.
   * @see #getMaxSequentialReads
   * @see #setMaxSequentialReads
   */
  public static final Property maxSequentialReads = newProperty(0, 10, null);
  
  /**
   * Get the <code>maxSequentialReads</code> property.
   * @see #maxSequentialReads
   */
  public int getMaxSequentialReads() { return getInt(maxSequentialReads); }
  
  /**
   * Set the <code>maxSequentialReads</code> property.
   * @see #maxSequentialReads
   */
  public void setMaxSequentialReads(int v) { setInt(maxSequentialReads, v, null); }
  
  //endregion Property "maxSequentialReads"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BLivePointSearchDiscoverOptions.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
