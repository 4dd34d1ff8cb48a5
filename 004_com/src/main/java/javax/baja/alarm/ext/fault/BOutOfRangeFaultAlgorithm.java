/*
 * Decides whether a numeric point's output is out of range by running its value through a small
 * state machine of inner state objects. checkFault passes the numeric value to evaluate, which
 * rebuilds the active state in current from the parent alarm extension's state and the persisted
 * inHighState/inLowState flags, then lets that state compare the value to the limits. A state
 * returns fault, normal or null, and switches current through transition. Each limit-state
 * constructor rewrites the two flags so the active side survives a restart. writeAlarmData then
 * reads current to choose which limits and message text to report.
 */
package javax.baja.alarm.ext.fault;

import java.util.Map;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BFaultAlgorithm;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.control.BNumericPoint;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BFloat;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.NotRunningException;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.BFormat;

/**
 * Besides the user-set limits, deadband, message texts and enable switches, two flags record which
 * limit side is active so started and evaluate can restore it.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "highLimit",
    type = "double",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "lowLimit",
    type = "double",
    defaultValue = "0"
  ),
  @NiagaraProperty(
    name = "deadband",
    type = "double",
    defaultValue = "0",
    facets = {
      @Facet("BFacets.make(BFacets.MIN, BFloat.make(0))")
    }
  ),
  @NiagaraProperty(
    name = "highLimitText",
    type = "BFormat",
    defaultValue = "BFormat.DEFAULT",
    facets = {
      @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)")
    }
  ),
  @NiagaraProperty(
    name = "lowLimitText",
    type = "BFormat",
    defaultValue = "BFormat.DEFAULT",
    facets = {
      @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)")
    }
  ),
  @NiagaraProperty(
    name = "limitEnable",
    type = "BLimitEnable",
    defaultValue = "new BLimitEnable()"
  ),
  @NiagaraProperty(
    name = "inHighState",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  ),
  @NiagaraProperty(
    name = "inLowState",
    type = "boolean",
    defaultValue = "false",
    flags = 4
  )
})
public class BOutOfRangeFaultAlgorithm
        extends BFaultAlgorithm
{
  private boolean isHighLimitEnabled()
  {
    // Every high-side test in the state classes and in writeAlarmData goes through this switch
    // from the limitEnable struct.
    return getLimitEnable().isHighLimitEnabled();
  }

  private boolean isLowLimitEnabled()
  {
    return getLimitEnable().isLowLimitEnabled();
  }

  // Restores the active limit state after a start: if the parent extension is still in fault, the
  // persisted flags choose High or Low; otherwise current keeps its initial NormalState.
  public void started()
  {
    // The parent is assumed to be a BAlarmSourceExt; any other parent makes this cast throw
    // ClassCastException.
    BAlarmSourceExt ex = (BAlarmSourceExt)getParent();
    BAlarmState currentState = ex.getAlarmState();

    if (currentState == BAlarmState.fault)
    {
      if (getInHighState())
        current = new HighAlarmState();
      else if (getInLowState())
        current = new LowAlarmState();
    }
  }

  public boolean isGrandparentLegal(BComponent grandparent)
  {
    // The grandparent must be a numeric point, which is what lets checkFault treat the output as a
    // BStatusNumeric.
    return (grandparent instanceof BNumericPoint);
  }


  public BFacets getSlotFacets(Slot slot)
  {
    // The limits are compared directly with the point's value, so they take the point's own
    // facets, such as units and precision.
    if (slot == highLimit || slot == lowLimit)
      return getPointFacets();

    if (slot == deadband)
    {
      BFacets facets = getPointFacets();
      BUnit unit = (BUnit)facets.getFacet(BFacets.UNITS);

      // A deadband is a difference between two readings, so the point's unit is replaced by its
      // differential unit; without units the point facets are used unchanged.
      if (unit != null)
        facets = BFacets.make(facets, BFacets.UNITS, unit.getDifferentialUnit());

      // Merges in the slot's declared facets, which add the minimum of 0.
      return BFacets.make(facets, super.getSlotFacets(deadband));
    }

    return super.getSlotFacets(slot);
  }

  public BAlarmState checkFault(BStatusValue out)
  {
    // Safe only because isGrandparentLegal restricts this algorithm to numeric points.
    BStatusNumeric snuOut = (BStatusNumeric)out;
    return evaluate(snuOut.getValue());
  }

  private BAlarmState evaluate(double presentValue)
  {
    BAlarmSourceExt ex = (BAlarmSourceExt)getParent();

    // Raised when the algorithm is detached from an alarm extension, since the current alarm state
    // cannot be read.
    if (ex == null)
      throw new NotRunningException("OutOfRangeFaultAlgorithm has no parent AlarmSourceExt");

    BAlarmState currentState = ex.getAlarmState();

    if (currentState == BAlarmState.fault)
    {
      // When the extension is in fault but neither flag is set, current is left as it was.
      if (getInHighState())
        current = new HighAlarmState();
      else if (getInLowState())
        current = new LowAlarmState();
    }
    else
    {
      // Any non-fault extension state restarts the machine at NormalState, which also clears both
      // flags.
      current = new NormalState();
    }

    // The returned value is the state's verdict: fault or normal on a transition, null when the
    // state does not change.
    return current.evaluate(presentValue);
  }

  public void writeAlarmData(BStatusValue out, Map map)
  {
    BFacets facets = getPointFacets();

    // Status and deadband are always written; limits and message text depend on the state left by
    // the last evaluate.
    map.put("status", BString.make(out.getStatus().toString(null)));

    map.put("deadband", BString.make(BDouble.toString(getDeadband(), facets)));

    if (current instanceof HighAlarmState)
    {
      // A message text is added only when the user changed it from the default format.
      if (!getHighLimitText().equals(BFormat.DEFAULT))
        map.put("msgText", BString.make(getHighLimitText().getFormat()));

      map.put("highLimit", BString.make(BDouble.toString(getHighLimit(), facets)));

      // In the high state the high limit is always reported, and the low limit only when its check
      // is enabled; the low state mirrors this.
      if (isLowLimitEnabled())
        map.put("lowLimit", BString.make(BDouble.toString(getLowLimit(), facets)));
    }
    else if (current instanceof LowAlarmState)
    {
      if (!getLowLimitText().equals(BFormat.DEFAULT))
        map.put("msgText", BString.make(getLowLimitText().getFormat()));

      if (isHighLimitEnabled())
        map.put("highLimit", BString.make(BDouble.toString(getHighLimit(), facets)));

      map.put("lowLimit", BString.make(BDouble.toString(getLowLimit(), facets)));
    }
  }

  public void changed(Property p, Context cx)
  {
    // The superclass handles the change first; while running, any property change re-executes the
    // point so new limits or deadband apply at once.
    super.changed(p, cx);

    if (!isRunning())
      return;

    executePoint();
  }

  ////////////////////////////////////////////////////////////////
  // OutOfRangeState implementation
  ////////////////////////////////////////////////////////////////

  /////////
  //base states
  /////////
  private abstract class OutOfRangeState
  {
    public abstract String tag();
    public abstract BAlarmState evaluate(double value);
  }

  private class NormalState extends OutOfRangeState
  {
    public NormalState()
    {
      // Entering the normal state clears both persisted flags, so a restart begins in normal.
      setInHighState(false);
      setInLowState(false);
    }

    public String tag()
    {
      return "Normal";
    }

    public BAlarmState evaluate(double value)
    {
      // The low test comes first. With low 10, high 90 and low enabled, a value of 5 goes to
      // LowAlarmState and reports fault.
      if (value < getLowLimit() && isLowLimitEnabled())
      {
        transition(new LowAlarmState());
        // A value outside a disabled limit falls through to null, so it never faults.
        return BAlarmState.fault;
      }
      else if (value >= getLowLimit() && value <= getHighLimit())
        return null;
      else if (value > getHighLimit() && isHighLimitEnabled())
      {
        // With high 90 and high enabled, a value of 95 enters HighAlarmState and reports fault.
        transition(new HighAlarmState());
        return BAlarmState.fault;
      }
      else
        return null;
    }
  }

  private class HighAlarmState extends OutOfRangeState
  {
    public HighAlarmState()
    {
      // Marks the high side as active and the low side as inactive, so started can return here
      // after a restart.
      setInHighState(true);
      setInLowState(false);
    }

    public String tag()
    {
      return "HighAlarmState";
    }

    public BAlarmState evaluate(double value)
    {
      // The deadband keeps the fault until the value drops clearly below the limit: with high 90
      // and deadband 5, values above 85 stay in fault and return null.
      if (value > (getHighLimit() - getDeadband()))
        return null;
      else if (value < getLowLimit() && isLowLimitEnabled())
      {
        // A jump straight below an enabled low limit switches to the low fault without passing
        // through normal.
        transition(new LowAlarmState());
        return BAlarmState.fault;
      }
      else if (value <= (getHighLimit() - getDeadband()))
      {
        transition(new NormalState());
        // With high 90 and deadband 5, a value of 85 or less returns to normal.
        return BAlarmState.normal;
      }
      else
        return null;
    }
  }

  private class LowAlarmState extends OutOfRangeState
  {
    public LowAlarmState()
    {
      setInHighState(false);
      setInLowState(true);
    }

    public String tag()
    {
      return "LowAlarmState";
    }

    public BAlarmState evaluate(double value)
    {
      // Mirrors the high state: with low 10 and deadband 5, values below 15 stay in the low fault.
      if (value < (getLowLimit() + getDeadband()))
        return null;
      else if (value > getHighLimit() && isHighLimitEnabled())
      {
        // A jump above an enabled high limit switches straight to the high fault.
        transition(new HighAlarmState());
        return BAlarmState.fault;
      }
      else if (value >= (getLowLimit() + getDeadband()))
      {
        // With low 10 and deadband 5, a value of 15 or more returns to normal.
        transition(new NormalState());
        return BAlarmState.normal;
      }
      else
        return null;
    }
  }

  /////////
  //Validate states
  /////////
  private class ValidateHighAlarmState extends OutOfRangeState
  {
    public String tag()
    {
      return "ValidateHighAlarmState";
    }

    public BAlarmState evaluate(double value)
    {
      if (value < getLowLimit() && isLowLimitEnabled())
      {
        transition(new LowAlarmState());
        return BAlarmState.fault;
      }
      else if (value > getHighLimit() && isHighLimitEnabled())
      {
        transition(new HighAlarmState());
        return BAlarmState.fault;
      }
      else if (value <= getHighLimit())
      {
        transition(new NormalState());
        return BAlarmState.normal;
      }
      else
        return null;
    }
  }

  private class ValidateLowAlarmState extends OutOfRangeState
  {
    public String tag()
    {
      return "ValidateLowAlarmState";
    }

    public BAlarmState evaluate(double value)
    {
      if (value < getLowLimit() && isLowLimitEnabled())
      {
        transition(new LowAlarmState());
        return BAlarmState.fault;
      }
      else if (value > getHighLimit() && isHighLimitEnabled())
      {
        transition(new HighAlarmState());
        return BAlarmState.fault;
      }
      else if (value >= getLowLimit())
      {
        transition(new NormalState());
        return BAlarmState.normal;
      }
      else
        return null;
    }
  }

  /////////
  //Validate return from Limit Transition States
  /////////
  private class ValidateReturnFromHighState extends OutOfRangeState
  {
    public String tag()
    {
      return "ValidateReturnFromHighState";
    }

    public BAlarmState evaluate(double value)
    {
      if (value > (getHighLimit() - getDeadband()) && isHighLimitEnabled())
      {
        transition(new HighAlarmState());
        return BAlarmState.fault;
      }
      else if (value < getLowLimit() && isLowLimitEnabled())
      {
        transition(new LowAlarmState());
        return BAlarmState.fault;
      }
      else if (value < (getHighLimit() - getDeadband()))
      {
        transition(new NormalState());
        return BAlarmState.normal;
      }
      else
        return null;
    }
  }

  private class ValidateReturnFromLowState extends OutOfRangeState
  {
    public String tag()
    {
      return "ValidateReturnFromLowState";
    }

    public BAlarmState evaluate(double value)
    {
      if (value <= (getLowLimit() + getDeadband()) && isLowLimitEnabled())
        transition(new LowAlarmState());
      else if (value > getHighLimit() && isHighLimitEnabled())
      {
        transition(new HighAlarmState());
        return BAlarmState.fault;
      }
      else if (value > (getLowLimit() + getDeadband()))
      {
        transition(new NormalState());
        return BAlarmState.normal;
      }

      return null;
    }
  }


  void transition(OutOfRangeState state)
  {
    // Only replaces the reference; the new state's constructor has already updated the persisted
    // flags.
    current = state;
  }

  // Building this initial NormalState runs its constructor, which writes both flags false when the
  // algorithm object is created.
  OutOfRangeState current = new NormalState();

  ////////////////////////////////////////////////////////////////
  // Property: inHighState
  // start-up alarm state (state we were in when stopped)
  ////////////////////////////////////////////////////////////////
  public static final Property inHighState = newProperty(4, false, null);
  /**
   * Get the start-up high state (state we were in when stopped)
   */
  public boolean getInHighState() { return getBoolean(inHighState); }
  /**
   * Set the start-up high state (state we were in when stopped)
   */
  public void setInHighState(boolean v) { setBoolean(inHighState, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property: inLowState
  // start-up alarm state (state we were in when stopped)
  ////////////////////////////////////////////////////////////////
  public static final Property inLowState = newProperty(4, false, null );
  /**
   * Get the start-up low state (state we were in when stopped)
   */
  public boolean getInLowState() { return getBoolean(inLowState); }
  /**
   * Set the start-up low state (state we were in when stopped)
   */
  public void setInLowState(boolean v) { setBoolean(inLowState, v, null); }

//////////////////////////////////////////////
// Properties
//////////////////////////////////////////////

  public static final Property highLimit = newProperty(0, 0.0, null);
  // Compared inclusively: a value equal to the high limit counts as in range in NormalState.
  public double getHighLimit() { return getDouble(highLimit); }
  public void setHighLimit(double v) { setDouble(highLimit, v, null); }

  public static final Property lowLimit = newProperty(0, 0.0, null);
  public double getLowLimit() { return getDouble(lowLimit); }
  public void setLowLimit(double v) { setDouble(lowLimit, v, null); }

  // The MIN facet of 0 declared here is merged into the facets returned by getSlotFacets for the
  // deadband.
  public static final Property deadband = newProperty(0,
    0.0, BFacets.make(BFacets.MIN, BFloat.make(0)));
  public double getDeadband() { return getDouble(deadband); }
  public void setDeadband(double v) { setDouble(deadband, v, null); }

  public static final Property highLimitText = newProperty(0, BFormat.DEFAULT,
    BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));
  public BFormat getHighLimitText() { return (BFormat)get(highLimitText); }
  public void setHighLimitText(BFormat v) { set(highLimitText, v, null); }

  public static final Property lowLimitText = newProperty(0, BFormat.DEFAULT,
    BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE));
  public BFormat getLowLimitText() { return (BFormat)get(lowLimitText); }
  public void setLowLimitText(BFormat v) { set(lowLimitText, v, null); }

  // Holds the per-side switches read by isHighLimitEnabled and isLowLimitEnabled; a disabled side
  // never causes a fault.
  public static final Property limitEnable =
    newProperty(0, new BLimitEnable(), null);
  public BLimitEnable getLimitEnable()
  {
    return (BLimitEnable)get(limitEnable);
  }

  public void setLimitEnable(BLimitEnable v)
  {
    set(limitEnable, v, null);
  }

//////////////////////////////////////////////
// Type
//////////////////////////////////////////////

  public Type getType() { return TYPE; }
  // Loaded through Sys.loadType, so getType returns the registered Type for this class.
  public static final Type
    TYPE = Sys.loadType(BOutOfRangeFaultAlgorithm.class);
}
