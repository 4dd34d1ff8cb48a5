package javax.baja.alarm;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAlarmPriorities holds the priority (1 highest, 255 lowest) an alarm class gives to each
 * source state transition.
 */
@NiagaraType
public class BAlarmPriorities
  extends BStruct
{
  /**
   * Each priority defaults to 255, the lowest, and its facets bound it to 1..255.
   */
  public static final Property toOffnormal = newProperty(0, 255, BFacets.makeInt(1, 255));
  public int getToOffnormal() { return getInt(toOffnormal); }
  public void setToOffnormal(int v) { setInt(toOffnormal, v, null); }

  public static final Property toFault = newProperty(0, 255, BFacets.makeInt(1, 255));
  public int getToFault() { return getInt(toFault); }
  public void setToFault(int v) { setInt(toFault, v, null); }

  public static final Property toNormal = newProperty(0, 255, BFacets.makeInt(1, 255));
  public int getToNormal() { return getInt(toNormal); }
  public void setToNormal(int v) { setInt(toNormal, v, null); }

  public static final Property toAlert = newProperty(0, 255, BFacets.makeInt(1, 255));
  public int getToAlert() { return getInt(toAlert); }
  public void setToAlert(int v) { setInt(toAlert, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlarmPriorities.class);

  public static final BAlarmPriorities DEFAULT = new BAlarmPriorities();

  /**
   * The priority of the transition into a source state.
   */
  public int getPriority(BSourceState state)
  {
    // Any state other than offnormal, fault or alert, normal included, gets the toNormal priority.
    switch (state.getOrdinal())
    {
      case BSourceState.OFFNORMAL: return getToOffnormal();
      case BSourceState.FAULT: return getToFault();
      case BSourceState.ALERT: return getToAlert();
      default: return getToNormal();
    }
  }
}
