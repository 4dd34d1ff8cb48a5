package javax.baja.alarm.ext.offnormal;

import java.util.Map;

import javax.baja.alarm.ext.BAlarmSourceExt;
import javax.baja.alarm.ext.BAlarmState;
import javax.baja.alarm.ext.BLimitEnable;
import javax.baja.alarm.ext.BOffnormalAlgorithm;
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
 * BOutOfRangeAlgorithm is a subclass of BOffnormalAlgorithm that provides
 * alarm extensions for an alarm source where the out object is some numeric status type.
 *
 * <p>The source object's out is evaluated against the high and low limits,
 * with the deadband applied on the return to normal.
 */

@NiagaraType
@NiagaraProperties(
  {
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
      facets = @Facet("BFacets.make(BFacets.MIN, BFloat.make(0))")
    ),
    @NiagaraProperty(
      name = "highLimitText",
      type = "BFormat",
      defaultValue = "BFormat.DEFAULT",
      facets = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)")
    ),
    @NiagaraProperty(
      name = "lowLimitText",
      type = "BFormat",
      defaultValue = "BFormat.DEFAULT",
      facets = @Facet("BFacets.make(BFacets.MULTI_LINE, BBoolean.TRUE)")
    ),
    @NiagaraProperty(
      name = "limitEnable",
      type = "BLimitEnable",
      defaultValue = "new BLimitEnable()"
    )
  }
)
public class BOutOfRangeAlgorithm extends BOffnormalAlgorithm
{
////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "highLimit"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code highLimit} property.
 * The high limit which determines when the alarm routine is activated.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#getHighLimit
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#setHighLimit
 */
public static final Property highLimit = newProperty(0, 0, null);

/**
 * Get the {@code highLimit} property.
 * The high limit which determines when the alarm routine is activated.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#highLimit
 */
public double getHighLimit() { return getDouble(highLimit); }

/**
 * Set the {@code highLimit} property.
 * The high limit which determines when the alarm routine is activated.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#highLimit
 */
public void setHighLimit(double v) { setDouble(highLimit, v, null); }

////////////////////////////////////////////////////////////////
// Property "lowLimit"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code lowLimit} property.
 * The low limit which determines when the alarm routine is activated.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#getLowLimit
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#setLowLimit
 */
public static final Property lowLimit = newProperty(0, 0, null);

/**
 * Get the {@code lowLimit} property.
 * The low limit which determines when the alarm routine is activated.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#lowLimit
 */
public double getLowLimit() { return getDouble(lowLimit); }

/**
 * Set the {@code lowLimit} property.
 * The low limit which determines when the alarm routine is activated.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#lowLimit
 */
public void setLowLimit(double v) { setDouble(lowLimit, v, null); }

////////////////////////////////////////////////////////////////
// Property "deadband"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code deadband} property.
 * The deadband between the low or high limit on the return offnormal.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#getDeadband
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#setDeadband
 */
public static final Property deadband = newProperty(0, 0, BFacets.make("min", BFloat.make(0.0F)));

/**
 * Get the {@code deadband} property.
 * The deadband between the low or high limit on the return offnormal.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#deadband
 */
public double getDeadband() { return getDouble(deadband); }

/**
 * Set the {@code deadband} property.
 * The deadband between the low or high limit on the return offnormal.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#deadband
 */
public void setDeadband(double v) { setDouble(deadband, v, null); }

////////////////////////////////////////////////////////////////
// Property "highLimitText"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code highLimitText} property.
 * The text message sent when the highLimit is reached.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#getHighLimitText
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#setHighLimitText
 */
public static final Property highLimitText = newProperty(0, BFormat.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

/**
 * Get the {@code highLimitText} property.
 * The text message sent when the highLimit is reached.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#highLimitText
 */
public BFormat getHighLimitText() { return (BFormat)get(highLimitText); }

/**
 * Set the {@code highLimitText} property.
 * The text message sent when the highLimit is reached.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#highLimitText
 */
public void setHighLimitText(BFormat v) { set(highLimitText, v, null); }

////////////////////////////////////////////////////////////////
// Property "lowLimitText"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code lowLimitText} property.
 * The text message sent when the lowLimit is reached.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#getLowLimitText
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#setLowLimitText
 */
public static final Property lowLimitText = newProperty(0, BFormat.DEFAULT, BFacets.make("multiLine", BBoolean.TRUE));

/**
 * Get the {@code lowLimitText} property.
 * The text message sent when the lowLimit is reached.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#lowLimitText
 */
public BFormat getLowLimitText() { return (BFormat)get(lowLimitText); }

/**
 * Set the {@code lowLimitText} property.
 * The text message sent when the lowLimit is reached.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#lowLimitText
 */
public void setLowLimitText(BFormat v) { set(lowLimitText, v, null); }

////////////////////////////////////////////////////////////////
// Property "limitEnable"
////////////////////////////////////////////////////////////////

/**
 * Slot for the {@code limitEnable} property.
 * Which of the high and low limits is enabled.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#getLimitEnable
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#setLimitEnable
 */
public static final Property limitEnable = newProperty(0, new BLimitEnable(), null);

/**
 * Get the {@code limitEnable} property.
 * Which of the high and low limits is enabled.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#limitEnable
 */
public BLimitEnable getLimitEnable() { return (BLimitEnable)get(limitEnable); }

/**
 * Set the {@code limitEnable} property.
 * Which of the high and low limits is enabled.
 * @see javax.baja.alarm.ext.offnormal.BOutOfRangeAlgorithm#limitEnable
 */
public void setLimitEnable(BLimitEnable v) { set(limitEnable, v, null); }

//region Type

@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BOutOfRangeAlgorithm.class);

//endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private boolean isHighLimitEnabled()
  {
    return getLimitEnable().isHighLimitEnabled();
  }                     

  private boolean isLowLimitEnabled()
  {
    return getLimitEnable().isLowLimitEnabled();
  }                     

////////////////////////////////////////////////////////////////
//                Lifecycle non-service
////////////////////////////////////////////////////////////////

  public void started()
  {
    // Restores the in-alarm state after a restart, so the deadband and return-to-normal rules
    // apply instead of starting from normal. Any other parent state keeps the initial NormalState.
    BAlarmState m_currentState = ((BAlarmSourceExt)getParent()).getAlarmState();

    if (m_currentState == BAlarmState.highLimit)
      m_current = new HighAlarmState();
    if (m_currentState == BAlarmState.lowLimit)
      m_current = new LowAlarmState();
  }

////////////////////////////////////////////////////////////////
// Validation
////////////////////////////////////////////////////////////////

  public boolean isGrandparentLegal(BComponent grandparent) 
  { 
    return grandparent instanceof BNumericPoint;  
  }

  /**
   * Return the {@link BFacets} for the specified property valid 
   * for the point this AlarmExt is for.
   */
  public BFacets getSlotFacets(Slot s)
  {
    if ((s == highLimit) || (s == lowLimit))
    {
      return getPointFacets();  
    }
    else if (s == deadband)
    {
      BFacets bf = getPointFacets();
      
      // If we have units, use the differential units.
      BUnit u = (BUnit)bf.getFacet(BFacets.UNITS);
      // The deadband is a difference between two values, so it takes the differential unit, such
      // as a temperature delta instead of an absolute temperature.
      if (u != null) bf = BFacets.make(bf, BFacets.UNITS, u.getDifferentialUnit());

      // The merge keeps the deadband's own facets, including its minimum of 0.
      return BFacets.make(bf, super.getSlotFacets(deadband));
    }
    return super.getSlotFacets(s);
  }

////////////////////////////////////////////////////////////////
// Algorithm Evaluation
////////////////////////////////////////////////////////////////

 /**
  * Checks to see if any algorithm specific alarms are active based on the given
  * values.  Returns the active alarm state, or null if there is no state change
  * to report.
  *
  * @param                out the out object
  * @param                toOffnormalTimeDelay
  * @param                toNormalTimeDelay
  * @return               {@link BAlarmState} or null
  */
  public BAlarmState checkAlarms(BStatusValue out, long toOffnormalTimeDelay, long toNormalTimeDelay)
  {
    BStatusNumeric status = (BStatusNumeric)out;
    if (status.getStatus().isNull())
    {
      // Already normal, so a null status has nothing new to report.
      if (m_current instanceof NormalState)
        return null;

      // A null status while in alarm honours only the to-normal delay; with no delay, or from a
      // validation state, it returns to normal at once and reports it.
      if ((toNormalTimeDelay > 0) && (m_current instanceof HighAlarmState))
        m_current = new ValidateReturnFromHighState(toNormalTimeDelay);
      else if ((toNormalTimeDelay > 0) && (m_current instanceof LowAlarmState))
        m_current = new ValidateReturnFromLowState(toNormalTimeDelay);
      else
      {
        m_current = new NormalState();
        return BAlarmState.normal;
      }
      
      // A return-to-normal validation was just started; the change is reported later, once its
      // timer has expired.
      return null;
    }

    // Only the numeric value is evaluated here; statuses other than null do not stop the check.
    return evaluate(status.getValue(), toOffnormalTimeDelay, toNormalTimeDelay);        
  }

 /**
  * Syncs the current state with the parent's alarm state, unless a validation
  * is in progress, and evaluates the value against it.
  */
  private BAlarmState evaluate(double poutNormal, long toAlarmTimeDelay, long toNormalTimeDelay)
  {                  
    BAlarmSourceExt parent = (BAlarmSourceExt)getParent();
    
    if (parent == null)
    {
      // Evaluation needs the parent's alarm state, so an unparented algorithm cannot run.
      throw new NotRunningException("OutOfRangeAlgorithm has no parent AlarmSourceExt");
    }
    
    BAlarmState m_currentState = parent.getAlarmState();
    
    // A validation state carries a running timer, so it is kept; any other state is rebuilt from
    // the parent's alarm state so that an acknowledgement or external reset is reflected before
    // evaluating.
    if (!(m_current instanceof ValidationState))
    {
      if (m_currentState == BAlarmState.highLimit)
        m_current = new HighAlarmState();
      else if (m_currentState == BAlarmState.lowLimit)
        m_current = new LowAlarmState();
      else
        m_current = new NormalState();
    }

    return m_current.evaluate(poutNormal, toAlarmTimeDelay, toNormalTimeDelay);
  }

  public void writeAlarmData(BStatusValue out, Map map)
  {
    BFacets bf = getPointFacets();

    map.put("status", BString.make(out.getStatus().toString(null)));
    map.put("deadband", BString.make(BDouble.toString(getDeadband(), bf)));      

    // Only the limit that is in alarm is always written; the other is added only when it is
    // enabled. Custom text replaces msgText only when it differs from BFormat.DEFAULT.
    if (m_current instanceof HighAlarmState)
    {
      if (!getHighLimitText().equals(BFormat.DEFAULT))
        map.put("msgText", BString.make(getHighLimitText().getFormat()));

      map.put("highLimit", BString.make(BDouble.toString(getHighLimit(), bf)));
      if (isLowLimitEnabled())
        map.put("lowLimit", BString.make(BDouble.toString(getLowLimit(), bf)));
    }

    if (m_current instanceof LowAlarmState)
    {
      if (!getLowLimitText().equals(BFormat.DEFAULT))
        map.put("msgText", BString.make(getLowLimitText().getFormat()));
      
      if (isHighLimitEnabled())
        map.put("highLimit", BString.make(BDouble.toString(getHighLimit(), bf)));
      map.put("lowLimit", BString.make(BDouble.toString(getLowLimit(), bf)));
    }
  }

////////////////////////////////////////////////////////////////
// Point Changed
////////////////////////////////////////////////////////////////

  @Override
  public void changed(Property property, Context context) 
  {
    super.changed(property, context);
    // Property edits made while stopped are ignored; when running, the point is evaluated again so
    // new limits take effect immediately.
    if (!isRunning())
    {
      return;
    }

    executePoint();
  }

////////////////////////////////////////////////////////////////
// Evaluation States
////////////////////////////////////////////////////////////////
  
  void transition(OutOfRangeState nextstate)
  {
    m_current = nextstate;
  }

  private abstract class OutOfRangeState
  {
    public OutOfRangeState()  
    {
      // Every new state cancels the previous state's timer, so only the state that starts a timer
      // owns one. Validation subclasses start theirs after this runs.
      cancelTimer();
    }
    public abstract BAlarmState evaluate(double poutNormal, long toOffnormalTimeDelay, long toNormalTimeDelay);
    public abstract String tag();
  }

  private abstract class ValidationState extends OutOfRangeState
   {
    public ValidationState()  
    {
      super();
    }
  }

  private class NormalState extends OutOfRangeState
  {
    public NormalState()  
    {
      super();
    }

    public String tag()
    {
      return "Normal";
    }

    public BAlarmState evaluate(double poutNormal, long toOffnormalTimeDelay, long toNormalTimeDelay)
    {
      // The low check comes first, so when lowLimit is above highLimit a low value is reported as
      // low rather than high.
      if ((poutNormal < getLowLimit())  && isLowLimitEnabled())
      {
        if (toOffnormalTimeDelay == 0)
        {
          transition(new LowAlarmState());
          return BAlarmState.lowLimit;
        }

        transition(new ValidateLowAlarmState(toOffnormalTimeDelay));
      }
      else if (((poutNormal >= getLowLimit()) && (poutNormal <= getHighLimit())))
      {
        // within limits, stay normal
      }
      else if (poutNormal > getHighLimit() && isHighLimitEnabled())
      {
        if (toOffnormalTimeDelay == 0)
        {
          transition(new HighAlarmState());
          return BAlarmState.highLimit;
        }

        transition(new ValidateHighAlarmState(toOffnormalTimeDelay));
      }
      return null;
    }
  }

  private class ValidateHighAlarmState extends ValidationState
  {
   public ValidateHighAlarmState(long toOffnormalTimeDelay)
    {
      super();
      startTimer(toOffnormalTimeDelay);
    }

    public String tag()
    {
      return "ValidateHighAlarmState";
    }

    /**
     * Leaving the high band before the timer expires cancels the pending alarm; a jump below an
     * enabled low limit starts low validation instead.
     */
    public     BAlarmState evaluate(double poutNormal, long toOffnormalTimeDelay, long toNormalTimeDelay)
    {
      if ((poutNormal < getLowLimit()) && isLowLimitEnabled())
      {
        if (toOffnormalTimeDelay == 0)
        {
          transition(new LowAlarmState());
          return BAlarmState.lowLimit;
        }

        transition(new ValidateLowAlarmState(toOffnormalTimeDelay));
      }
      else if ((poutNormal > getHighLimit()) && isHighLimitEnabled())
      {
        // Stays here while the timer runs; the high alarm is reported only on the first evaluation
        // after expiry.
        if (isTimerExpired())
        {
          transition(new HighAlarmState());        
          return BAlarmState.highLimit;
        }
      }
      else if (poutNormal <= getHighLimit())
      {
        transition(new NormalState());
      }
      return null;    
    }
  }

  private class HighAlarmState extends OutOfRangeState
  {
   public HighAlarmState()  
    {
      super();
    }

    public String tag()
    {
      return "HighAlarmState";
    }

    public BAlarmState evaluate(double poutNormal, long toOffnormalTimeDelay, long toNormalTimeDelay)
    {
      // Deadband worked example: highLimit 80 and deadband 5 keep the alarm for any value above
      // 75; 75 or lower starts the return to normal. Disabling the high limit while in alarm
      // returns to normal at once.
      if ((poutNormal > (getHighLimit() - getDeadband())))
      {
        if (!isHighLimitEnabled())
        {
          transition(new NormalState());
          return BAlarmState.normal;      
        }
      }
      else if ((poutNormal < getLowLimit()) && isLowLimitEnabled())
      {
        if (toOffnormalTimeDelay == 0)
        {
          transition(new NormalState());
          return BAlarmState.normal;
        }

        // Crossing straight to an enabled low limit uses the to-offnormal delay as the validation
        // time.
        transition(new ValidateReturnFromHighState(toOffnormalTimeDelay));
      }
      else if (poutNormal <= getHighLimit() - getDeadband())
      {
        if (toNormalTimeDelay == 0)
        {
          transition(new NormalState());
          return BAlarmState.normal;      
        }
        transition(new ValidateReturnFromHighState(toNormalTimeDelay));
      }
      return null;
    }
  }

  private class ValidateReturnFromHighState extends ValidationState
  {
   public ValidateReturnFromHighState(long toNormalTimeDelay)
    {
      super();
      startTimer(toNormalTimeDelay);
    }

    public String tag()
    {
      return "ValidateReturnFromHighState";
    }

    public BAlarmState evaluate(double poutNormal, long toOffnormalTimeDelay, long toNormalTimeDelay)
    {
      // While the return timer runs, nothing is reported, even if the value goes back up into the
      // high band.
      if ((toNormalTimeDelay > 0) && !isTimerExpired())
      {
         return null;
      }

      // Going back above highLimit minus deadband after expiry drops back to the alarm state
      // without reporting, because the alarm is still active.
      if ((poutNormal > (getHighLimit() - getDeadband())) && isHighLimitEnabled())
      {
        transition(new HighAlarmState());
      }
      else if ((poutNormal <= (getHighLimit() - getDeadband())) && isTimerExpired())
      {
        transition(new NormalState());
        return BAlarmState.normal;      
      }
      return null;
    }
  }

  private class ValidateLowAlarmState extends ValidationState
  {
    public ValidateLowAlarmState(long toOffnormalTimeDelay)
    {
      super();
      startTimer(toOffnormalTimeDelay);
    }

    public String tag()
    {
      return "ValidateLowAlarmState";
    }

    public     BAlarmState evaluate(double poutNormal, long toOffnormalTimeDelay, long toNormalTimeDelay)
    {
      // Mirrors ValidateHighAlarmState: the low alarm is reported only after the timer expires
      // while the value is still below an enabled low limit.
      if ((poutNormal < getLowLimit()) && isLowLimitEnabled())
      {
        if (isTimerExpired())
        {
          transition(new LowAlarmState());        
          return BAlarmState.lowLimit;
        }
      }
      else if ((poutNormal > getHighLimit()) && isHighLimitEnabled())
      {
        if (toOffnormalTimeDelay == 0)
        {
          transition(new HighAlarmState());
          return BAlarmState.highLimit;
        }

        transition(new ValidateHighAlarmState(toOffnormalTimeDelay));        
      }
      else if (poutNormal >= getLowLimit())
      {
        transition(new NormalState());
      }
      return null;    
    }
  }

  private class LowAlarmState extends OutOfRangeState
  {
   public LowAlarmState()  
    {
      super();
    }

    public String tag()
    {
      return "LowAlarmState";
    }

    public BAlarmState evaluate(double poutNormal, long toOffnormalTimeDelay, long toNormalTimeDelay)
    {
      // Deadband worked example: lowLimit 20 and deadband 5 keep the alarm for any value below 25;
      // at 25 or above the return to normal starts.
      if ((poutNormal < (getLowLimit() + getDeadband())))
      {
        if (!isLowLimitEnabled())
        {
          transition(new NormalState());
          return BAlarmState.normal;      
        }
      }
      else if ((poutNormal > getHighLimit()) && isHighLimitEnabled())
      {
        if (toNormalTimeDelay == 0)
        {
          transition(new NormalState());
          return BAlarmState.normal;      
        }
        transition(new ValidateReturnFromLowState(toNormalTimeDelay));
      }
      else if (poutNormal >= (getLowLimit() + getDeadband()))
      {
        if (toNormalTimeDelay == 0)
        {
          transition(new NormalState());
          return BAlarmState.normal;      
        }
        transition(new ValidateReturnFromLowState(toNormalTimeDelay));
      }
      return null;
    }
  }

  private class ValidateReturnFromLowState extends ValidationState
  {
   public ValidateReturnFromLowState(long toNormalTimeDelay)
    {
      super();
      startTimer(toNormalTimeDelay);
    }

    public String tag()
    {
      return "ValidateReturnFromLowState";
    }

    public BAlarmState evaluate(double poutNormal, long toOffnormalTimeDelay, long toNormalTimeDelay)
    {
      // Unlike the high-side version, this state does not wait out the timer: a value below
      // lowLimit plus deadband returns to the alarm state immediately.
      if ((poutNormal < (getLowLimit() + getDeadband())) && isLowLimitEnabled())
      {
        transition(new LowAlarmState());
      }
      else if ((poutNormal >= (getLowLimit() + getDeadband())) && isTimerExpired())
      {
        transition(new NormalState());
        return BAlarmState.normal;      
      }
      return null;
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  OutOfRangeState m_current = new NormalState();
}
