package com.norderio.analytics.util;

import com.norderio.analytics.BAnalyticService;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

@NiagaraType
@NiagaraProperties({
        @NiagaraProperty(name = "enabled", type = "boolean", defaultValue = "true"),
        @NiagaraProperty(name = "status", type = "BStatus", defaultValue = "BStatus.ok", flags = 11),
        @NiagaraProperty(name = "faultCause", type = "String", defaultValue = "", flags = 11)
})
/*
Base class for runtime analytics client objects so they can have status and fault checking.  The
"enabled" property turns processing of the object on and off.

Subclasses can define fault conditions and call configOk and configFault(reason) to
update the status and fault cause in response to inputs.  Actions are run on the analytic service queue.
 */
public class BConfigurableObject
        extends BComponent
        implements BIStatus
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "enabled"

  /**
   * Slot for the {@code enabled} property.
   * @see #getEnabled
   * @see #setEnabled
   */
  public static final Property enabled = newProperty(0, true, null);
  
  /**
   * Get the {@code enabled} property.
   * @see #enabled
   */
  public boolean getEnabled() { return getBoolean(enabled); }
  
  /**
   * Set the {@code enabled} property.
   * @see #enabled
   */
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  //endregion Property "enabled"

  //region Property "status"

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(11, BStatus.ok, null);
  
  /**
   * Get the {@code status} property.
   * @see #status
   */
  public BStatus getStatus() { return (BStatus)get(status); }
  
  /**
   * Set the {@code status} property.
   * @see #status
   */
  public void setStatus(BStatus v) { set(status, v, null); }

  //endregion Property "status"

  //region Property "faultCause"

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(11, "", null);
  
  /**
   * Get the {@code faultCause} property.
   * @see #faultCause
   */
  public String getFaultCause() { return getString(faultCause); }
  
  /**
   * Set the {@code faultCause} property.
   * @see #faultCause
   */
  public void setFaultCause(String v) { setString(faultCause, v, null); }

  //endregion Property "faultCause"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConfigurableObject.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
    // status bits that make this object inoperational
    private static int inoperational = 87;


    // Changes are ignored entirely while the component is not running. A change to enabled
    // recomputes the status and is not passed to super.changed.
    @Override
    public void changed(Property prop, Context cx) {
        if (isRunning()) {
            if (prop.equals(enabled)) {
                updateConfig();
            }
            else
                super.changed(prop, cx);
        }
    }

    // Every queued action and runnable runs on the analytic service queue, so BAnalyticService
    // must have an instance.
    public void enqueue(Runnable r)
    {
        BAnalyticService.getInstance().enqueue(r);
    }

    // Actions that arrive while the component is not running are dropped silently. The result is
    // always null, so callers cannot wait for completion.
    @Override
    public IFuture post(Action action, BValue arg, Context cx)
    {
        if (isRunning()) {
            enqueue(new Invocation(this, action, arg, cx));
        }
        return null;
    }

    /**
     * Force the status to ok and clear the fault
     */
    protected void configOk()
    {
        // Status bits 0 mean ok. Passing null clears any fault cause.
        updateConfig(0, null);
    }

    /**
     * Mark this object faulted and log the cause.  The cause is only set and
     * logged when it differs from the current one.  To get any messages after
     * the first, you need to call configOk() to reset the state
     */
    protected void configFault(String cause)
    {
        // The value 2 is the fault bit. updateConfig logs only when this bit is set and the cause
        // text has changed.
        updateConfig( 2, cause );
    }

    /**
     * Check the operational status of the object
     * @return  true if none of the inoperational status bits are set and the
     * analytic service is operational.
     */
    protected boolean isOperational()
    {
        // Any of the bits in inoperational, which include the disabled value 1 and the fault value
        // 2 set by this class, makes the object inoperational.
        if ((getStatus().getBits() & inoperational) != 0)
        {
            return false;
        }
        try {
            // An exception while reading the analytic service state is treated as not operational.
            return BAnalyticService.getInstance().isOperational();
        } catch(Exception x) {
            return false;
        }
    }

    /**
     * Set the status from the enabled property and clear the fault cause
     */
    protected void updateConfig()
    {
        // A disabled object gets status bits 1, and any fault cause is cleared.
        updateConfig(getEnabled() ? 0 : 1, null);
    }

    /**
     * Update the status and optional fault cause.
     */
    protected void updateConfig(int bits, String faultCause)
    {
        // Status is written only when it changes, to avoid firing change events that are not
        // needed.
        if( getStatus().getBits() != bits )
            setStatus(BStatus.make(bits));
        // A null or empty cause clears the stored one. A repeated identical cause is neither
        // stored again nor logged again.
        if( (faultCause == null) || (faultCause.length() == 0) )
        {
            if( getFaultCause().length() > 0 )
            {
                setFaultCause("");
            }
        }
        else if( !getFaultCause().equals(faultCause))
        {
            setFaultCause(faultCause);
            if( (bits & 2) != 0 ) {
                Utils.log().severe(() -> toPathString() + ": " + faultCause );
            }

        }
    }
}
