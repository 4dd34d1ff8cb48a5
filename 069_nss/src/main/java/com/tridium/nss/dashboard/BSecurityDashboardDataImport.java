/*
 * Fetches a remote station's security dashboard data as a driver descriptor that may only live
 * under a security dashboard device extension. An execute is posted to the station's worker.
 * doExecute asks the retriever chosen by the parent extension for JSON, refreshes the parent's
 * HTTPS port, and then always passes the outcome to handleRetrievedData. Success stores the data
 * on the parent; both success and failure are forwarded to the parent's executeOk/executeFail.
 * Whether the remote station supports the dashboard is tracked for the parent's selection logic,
 * and timing statistics are gathered for the spy page.
 */
package com.tridium.nss.dashboard;

import com.tridium.json.JSONObject;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nre.diagnostics.DiagnosticUtil;
import com.tridium.nss.BSecurityService;

import java.util.concurrent.CompletionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.driver.util.BDescriptor;
import javax.baja.driver.util.BDescriptorState;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.IllegalChildException;
import javax.baja.sys.IllegalParentException;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BIRestrictedComponent;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;
import javax.baja.util.Lexicon;

@NiagaraType
public final class BSecurityDashboardDataImport
  extends BDescriptor
  implements BIRestrictedComponent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecurityDashboardDataImport.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private JSONObject retrieveRemoteData(Context cx)
  {
    try
    {
      return dataRetriever.getRemoteDashboardData(cx);
    }
    catch (DashboardException e)
    {
      // Wrapping the checked exception in CompletionException lets handleRetrievedData unwrap it
      // to test for the not-supported case.
      throw new CompletionException("Could not retrieve remote dashboard data", e);
    }
  }

  private void handleRetrievedData(JSONObject data, Throwable thrown)
  {
    try
    {
      // A null throwable means both the retrieval and the HTTPS port refresh completed. A
      // throwable from either call is treated as a failed import, even if data was already
      // retrieved.
      if (thrown == null)
      {
        remoteStationSupported.set(true);
        getSecurityDashboardDeviceExt().setDashboardData(BDashboardData.make(data));
        executeOk();
      }
      else
      {
        if (thrown instanceof CompletionException)
        {
          thrown = thrown.getCause();
        }

        // A station without dashboard support is recorded as unsupported and is not logged as a
        // warning. getBestReachableStation skips extensions whose importer has this flag false.
        if (thrown instanceof DashboardNotSupportedException)
        {
          remoteStationSupported.set(false);
        }
        else
        {
          LOGGER.log(Level.WARNING, "Failed to retrieve data for " + getSlotPathOrd(), thrown);
          remoteStationSupported.set(true);
        }
        executeFail(thrown);
      }
    }
    catch (Exception e)
    {
      // Errors raised while storing the data or reporting success are themselves reported as a
      // failure.
      executeFail(e);
    }
  }

  private BAbstractSecurityDashboardDeviceExt getSecurityDashboardDeviceExt()
  {
    return (BAbstractSecurityDashboardDeviceExt) getDeviceExt();
  }

  /**
   * The execute action runs on the station's worker instead of the caller's thread, and no future
   * is returned. A posting error marks a failure unless the state is idle, then is rethrown.
   */
  protected IFuture postExecute(Action action, BValue arg, Context cx)
  {
    try
    {
      ((BNiagaraStation) getDevice()).getWorker().postAsync(new Invocation(this, action, arg, cx));
    }
    catch (Exception e)
    {
      if (getState() != BDescriptorState.idle)
      {
        executeFail(e);
      }
      throw e;
    }
    return null;
  }

  /**
   * Implementation of the execute action: retrieves the remote dashboard data
   * and hands it to the parent device ext.
   */
  public void doExecute()
  {
    doExecute(null);
  }

  public void doExecute(Context cx)
  {
    // An unoperational importer goes idle without contacting the station, and this path records no
    // statistics.
    if (isUnoperational())
    {
      setState(BDescriptorState.idle);
      return;
    }
    long startTicks = Clock.ticks();
    Throwable t = null;
    try
    {
      JSONObject result = null;
      // A zero start means diagnostics are not loggable, which is why complete is skipped below.
      long start = DiagnosticUtil.startIfLoggable("securityDashboardDataImport_execute");
      try
      {
        executeInProgress();
        result = retrieveRemoteData(cx);
        ((BAbstractSecurityDashboardDeviceExt) getDeviceExt()).refreshHttpsPort();
      }
      catch (Throwable throwable)
      {
        t = throwable;
      }
      finally
      {
        if (start != 0)
        {
          DiagnosticUtil.complete(start, "securityDashboardDataImport_execute", toPathString());
        }
        // This runs in finally so every attempt ends in executeOk or executeFail, whatever was
        // thrown.
        handleRetrievedData(result, t);
      }

    }
    catch (Exception e)
    {
      if (getState() != BDescriptorState.idle)
      {
        executeFail(e);
      }
      throw e;
    }
    finally
    {
      // Any throwable from retrieval or the port refresh counts the attempt as failed in the
      // statistics.
      updateStatistics(startTicks, (t != null));
    }
  }

  @Override
  public void executeOk()
  {
    // Forwarding to the parent lets the extension update its own status, such as the reachable
    // status of a routed station.
    super.executeOk();
    ((BAbstractSecurityDashboardDeviceExt) getParent()).executeOk();
  }

  @Override
  public void executeFail(final Throwable ex)
  {
    super.executeFail(ex);
    ((BAbstractSecurityDashboardDeviceExt) getParent()).executeFail(ex);
  }

  @Override
  public boolean isUnoperational()
  {
    // The system-wide unoperational check also stops imports when the whole security dashboard is
    // unavailable, not just this descriptor.
    return super.isUnoperational() || BAbstractSecurityDashboardDeviceExt.isSystemSecurityDashboardUnoperational();
  }

  @Override
  public void started() throws Exception
  {
    super.started();
    // Without a license the importer fails right at start with the lexicon message, but the
    // retriever below is still assigned.
    if (!BSecurityService.isSystemSecurityDashboardLicensed())
    {
      executeFail(NOT_LICENSED);
    }
    // The retriever type comes from the parent extension, either the direct fox retriever or the
    // routed one.
    this.dataRetriever = getSecurityDashboardDeviceExt().getDataRetriever();
  }

  ///////////////////////////////////////////////////////////////////////////
  // Access
  ///////////////////////////////////////////////////////////////////////////

  /*
   * Only allowed under a security dashboard device ext, and only once per parent.
   */
  public void checkParentForRestrictedComponent(BComponent parent, Context cx)
  {
    if (!parent.getType().is(BAbstractSecurityDashboardDeviceExt.TYPE))
    {
      throw new IllegalParentException("baja", "IllegalParentException.parentAndChild", new Object[] { parent.getType(), getType() });
    }

    // A second importer under the same parent is rejected, which gives the one-per-parent rule.
    for (SlotCursor<Property> slots = parent.getProperties(); slots.next(getClass());)
    {
      if ((slots.get() != this) && ((getPropertyInParent() == null) || getPropertyInParent().isDynamic()))
      {
        throw new IllegalChildException("nss", "securityDashboardDeviceExt.duplicateDashboardExt", new Object[] { getType() });
      }
    }
  }

  @Override
  public void spy(SpyWriter out)
    throws Exception
  {
    if (isRunning())
    {
      out.startProps();
      out.trTitle("SecurityDashboardDataImport Statistics", 2);
      out.prop("Total failed execute attempts", String.valueOf(failedAttempts));
      out.prop("Total successful execute attempts", String.valueOf(successfulExecutes));
      out.prop("Total successful execute time", BRelTime.make(totalExecuteTime));
      // The average covers successful executes only. For example, a total of 900 over 3 successes
      // gives 300, and it is 0 when none succeeded.
      long avgExecute = successfulExecutes > 0 ? totalExecuteTime / successfulExecutes : 0;
      out.prop("Avg successful execute time", BRelTime.make(avgExecute));

      // Long.MAX_VALUE is a marker meaning no successful execute yet, so 0 is shown instead.
      long min = minExecuteTime != Long.MAX_VALUE ? minExecuteTime : 0;
      out.prop("Min successful execute time", BRelTime.make(min));
      out.prop("Max successful execute time", BRelTime.make(maxExecuteTime));
      out.endProps();
    }
    super.spy(out);
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  private static final BIcon icon = BIcon.make(BIcon.std("shield.png"), BIcon.std("badges/import.png"));
  private static final Logger LOGGER = Logger.getLogger("securityDashboard");
  private static final String NOT_LICENSED = Lexicon.make(BSecurityDashboardDataImport.class).getText("securityDashboard.exception.systemNotLicensed");
  private IRemoteDashboardDataRetriever dataRetriever;

  /**
   * This field is package-visible so getBestReachableStation can read it. It starts true, so an
   * extension qualifies until the station is found to lack support.
   */
  final AtomicBoolean remoteStationSupported = new AtomicBoolean(true);


  private long failedAttempts;
  private long successfulExecutes;
  private long totalExecuteTime;
  private long minExecuteTime = Long.MAX_VALUE;
  private long maxExecuteTime;

  private void updateStatistics(long startTicks, boolean failedAttempt)
  {
    if (failedAttempt)
    {
      failedAttempts++;
    }
    else
    {
      long duration = Clock.ticks() - startTicks;
      successfulExecutes++;
      totalExecuteTime += duration;
      // The <= and >= comparisons make the first successful duration set both min and max.
      if (duration <= minExecuteTime)
      {
        minExecuteTime = duration;
      }
      if (duration >= maxExecuteTime)
      {
        maxExecuteTime = duration;
      }
    }
  }
}
