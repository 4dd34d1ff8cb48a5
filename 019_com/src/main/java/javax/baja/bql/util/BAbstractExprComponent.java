package javax.baja.bql.util;

import com.tridium.bql.compiler.RuntimeCompilerException;

import javax.baja.bql.BqlQuery;
import javax.baja.collection.BITable;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BIStatus;
import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is an abstract component that holds BQL.
 */
@NiagaraType
@NiagaraProperties({
  // An executionDelay equal to BRelTime.DEFAULT, which is also its minimum, makes an
  // execute-on-change property run execute at once rather than on a timer.
  @NiagaraProperty(
    name = "status",
    type = "BStatus",
    defaultValue = "BStatus.ok",
    flags = 3
  ),
  @NiagaraProperty(
    name = "faultCause",
    type = "String",
    defaultValue = "",
    flags = 3,
    facets = @Facet(name = "BFacets.FIELD_WIDTH", value = "60")
  ),
  @NiagaraProperty(
    name = "executionDelay",
    type = "BRelTime",
    defaultValue = "BRelTime.DEFAULT",
    flags = 512,
    facets = { @Facet(name = "BFacets.MIN", value = "BRelTime.DEFAULT"), @Facet(name = "BFacets.SHOW_MILLISECONDS", value = "true") }
  ),
  @NiagaraProperty(
    name = "expr",
    type = "String",
    defaultValue = "",
    flags = 512,
    facets = { @Facet(name = "BFacets.FIELD_WIDTH", value = "60"), @Facet(name = "BFacets.MULTI_LINE", value = "true") }
  )
})
@NiagaraActions({
  @NiagaraAction(
    name = "execute",
    flags = 20
  ),
  @NiagaraAction(
    name = "rebuild",
    flags = 20
  )
})
public abstract class BAbstractExprComponent
    extends BComponent
    implements BIStatus
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "status"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code status} property.
   * @see #getStatus
   * @see #setStatus
   */
  public static final Property status = newProperty(3, BStatus.ok, null);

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

////////////////////////////////////////////////////////////////
// Property "faultCause"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code faultCause} property.
   * @see #getFaultCause
   * @see #setFaultCause
   */
  public static final Property faultCause = newProperty(3, "", BFacets.make(BFacets.FIELD_WIDTH, 60));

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

////////////////////////////////////////////////////////////////
// Property "executionDelay"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code executionDelay} property.
   * @see #getExecutionDelay
   * @see #setExecutionDelay
   */
  public static final Property executionDelay = newProperty(512, BRelTime.DEFAULT, BFacets.make(BFacets.make(BFacets.MIN, BRelTime.DEFAULT), BFacets.make(BFacets.SHOW_MILLISECONDS, true)));

  /**
   * Get the {@code executionDelay} property.
   * @see #executionDelay
   */
  public BRelTime getExecutionDelay() { return (BRelTime)get(executionDelay); }

  /**
   * Set the {@code executionDelay} property.
   * @see #executionDelay
   */
  public void setExecutionDelay(BRelTime v) { set(executionDelay, v, null); }

////////////////////////////////////////////////////////////////
// Property "expr"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code expr} property.
   * @see #getExpr
   * @see #setExpr
   */
  public static final Property expr = newProperty(512, "", BFacets.make(BFacets.make(BFacets.FIELD_WIDTH, 60), BFacets.make(BFacets.MULTI_LINE, true)));

  /**
   * Get the {@code expr} property.
   * @see #expr
   */
  public String getExpr() { return getString(expr); }

  /**
   * Set the {@code expr} property.
   * @see #expr
   */
  public void setExpr(String v) { setString(expr, v, null); }

////////////////////////////////////////////////////////////////
// Action "execute"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code execute} action.
   * @see #execute()
   */
  public static final Action execute = newAction(20, null);

  /**
   * Invoke the {@code execute} action.
   * @see #execute
   */
  public void execute() { invoke(execute, null, null); }

////////////////////////////////////////////////////////////////
// Action "rebuild"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code rebuild} action.
   * @see #rebuild()
   */
  public static final Action rebuild = newAction(20, null);

  /**
   * Invoke the {@code rebuild} action.
   * @see #rebuild
   */
  public void rebuild() { invoke(rebuild, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * The type for this class, javax.baja.bql.util:AbstractExprComponent.
   * @see #getType
   * @return The static type for an instance of this class.
   */
  public static final Type TYPE = Sys.loadType(BAbstractExprComponent.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  // resolved base target and compiled query for the expression
  private OrdTarget target;
  // A null query means nothing is compiled yet, so doExecute calls doRebuild before running.
  private BqlQuery query;

  // Routes framework callbacks to fwChanged, modified or fwStopped, then always passes them on to
  // the superclass.
  @Override
  public Object fw(int type, Object a, Object b, Object c, Object d)
  {
    switch (type)
    {
      // Only this case carries a changed Property in a.
      case 2:
        fwChanged((Property)a);
        break;
      case 3:
      case 4:
      case 5:
      case 11:
        modified();
        break;
      case 12:
        fwStopped();
        break;
    }
    return super.fw(type, a, b, c, d);
  }

  private void fwChanged(Property prop)
  {
    if (!isRunning())
    {
      return;
    }
    // doExecute writes status and faultCause itself, so changes to them never trigger rebuild or
    // execute again.
    if ((prop == status) || (prop == faultCause))
    {
    }
    else
    {
      // A new expression is compiled before any execute below, so execute uses the new query.
      if (prop == expr)
      {
        rebuild();
      }
      if (Flags.isExecuteOnChange(this, prop))
      {
        BRelTime delay = getExecutionDelay();
        if (delay.equals(BRelTime.DEFAULT))
        {
          execute();
        }
        else
        {
          // A timer that is still pending absorbs further changes. With a 500ms delay, five quick
          // edits give one execute, 500ms after the first.
          if (executionTicket.isExpired())
          {
            executionTicket = Clock.schedule(this, delay, execute, null);
          }
        }
      }
    }
  }

  // Drops any pending delayed execute so it cannot fire after the component stops.
  private void fwStopped()
  {
    executionTicket.cancel();
  }

  // Rebuild runs before execute so the run uses the current expression. Does nothing unless the
  // component is running.
  private void modified()
  {
    if (isRunning())
    {
      rebuild();
      execute();
    }
  }

  // Runs the compiled query against target and hands the table to updateOutputs. Every outcome
  // ends in setting status and faultCause. A blank expr leaves query null, so nothing runs and
  // status becomes ok.
  public final void doExecute(Context cx)
  {
    Exception failX = null;

    try
    {
      if (query == null) doRebuild();
      if (query != null)
      {
        // Resolves relative to this component's own ord, as set in doRebuild.
        BITable<?> result = (BITable<?>)query.resolve(target).get();
        updateOutputs(result, cx);
      }
    }
    catch (RuntimeCompilerException e)
    {
      // parser error
      failX = new Exception(e.toDisplay());
    }
    catch (Exception e)
    {
      // Any other failure, including one thrown by updateOutputs, is kept so it can be shown in
      // faultCause.
      failX = e;
    }

    if (failX == null)
    {
      setStatus(BStatus.ok);
      setFaultCause("");
    }
    else
    {
      // faultCause gets the exception's toString, which includes its class name.
      setStatus(BStatus.make(18));
      setFaultCause(failX.toString());
    }
  }

  // Recompiles expr. A blank or whitespace-only expr leaves query null, so doExecute does nothing.
  public final void doRebuild()
  {
    query = null;
    if (getExpr().trim().length() > 0)
    {
      // The query base is this component itself, found through its space's absolute ord plus its
      // handle.
      target = BOrd.make(getSpace().getAbsoluteOrd(), getHandleOrd()).resolve();
      // The expression is wrapped in braces before being compiled.
      query = BqlQuery.make('{' + getExpr() + '}');
    }
  }

  protected abstract void updateOutputs(BITable<?> result, Context cx)
    throws Exception;

  // Starts as an expired ticket, so the first delayed change always schedules a run.
  private volatile Clock.Ticket executionTicket = Clock.expiredTicket;
}
