package com.tridium.httpClient.datatypes.payload;

import com.tridium.httpClient.comm.client.BIHttpCommClient;
import com.tridium.httpClient.util.HttpClientUtils;
import com.tridium.util.ModuleThreadPool;
import com.tridium.util.PrefixLogUtil;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.logging.Level;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.report.BReport;
import javax.baja.report.BReportSource;
import javax.baja.sys.Action;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.IPropertyValidator;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.CannotValidateException;
import javax.baja.util.IFuture;

/**
 * This component allows for the most recent sent report from an export component to be used as the payload source.
 */
@NiagaraType
@NiagaraProperty(
  name = "reportSourceOrd",
  type = "BOrd",
  defaultValue = "BOrd.DEFAULT"
)
@NiagaraAction(
  name = "routeReport",
  parameterType = "BReport",
  defaultValue = "new BReport()",
  flags = 20
)
public class BReportPayloadSource
  extends BAbstractPayloadSource
{
//region Property "reportSourceOrd"

  /**
   * Slot for the {@code reportSourceOrd} property.
   * @see #getReportSourceOrd
   * @see #setReportSourceOrd
   */
  public static final Property reportSourceOrd = newProperty(0, BOrd.DEFAULT, null);

  /**
   * Get the {@code reportSourceOrd} property.
   * @see #reportSourceOrd
   */
  public BOrd getReportSourceOrd() { return (BOrd)get(reportSourceOrd); }

  /**
   * Set the {@code reportSourceOrd} property.
   * @see #reportSourceOrd
   */
  public void setReportSourceOrd(BOrd v) { set(reportSourceOrd, v, null); }

//endregion Property "reportSourceOrd"

//region Action "routeReport"

  /**
   * Slot for the {@code routeReport} action.
   * @see #routeReport(BReport parameter)
   */
  public static final Action routeReport = newAction(20, new BReport(), null);

  /**
   * Routes the report to the send method.
   * @param parameter {@code BReport} the parameter value
   */
  public void routeReport(BReport parameter) { invoke(routeReport, parameter, null); }

//endregion Action "routeReport"

//region Type
  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BReportPayloadSource.class);
//endregion Type

//region Members
  private ReportSourceSubscriber subscriber;
  /**
   * Set only for the span of one send under sendMutex; null means no report is pending.
   */
  private BReport currentReport;

  /**
   * Serializes sends so one report cannot replace another mid send.
   */
  private final Object sendMutex = new Object();
//endregion Members

//region Static Factoring

  /**
   * Factory method which initializes an instance of this class.
   *
   * @param reportSourceOrd The report source ord reference to push reports from.
   * @return an instance of {@code BReportPayloadSource}
   */
  public static BReportPayloadSource make(BOrd reportSourceOrd)
  {
    BReportPayloadSource source = new BReportPayloadSource();
    source.setReportSourceOrd(reportSourceOrd);
    return source;
  }
//endregion Static Factoring

//region Concrete Methods
  @Override
  public void started()
  {
    if (isRunning())
    {
      subscribe();
    }
  }

  @Override
  public void stopped()
  {
    unsubscribe();
  }

  @Override
  public void changed(Property property, Context context)
  {
    if (isRunning() && property.equals(reportSourceOrd))
    {
      // Drops the old subscription before subscribing the new ord, so only one source is followed.
      unsubscribe();
      subscribe();
    }
  }

  @Override
  public IPropertyValidator getPropertyValidator(Property property, Context context)
  {
    if (property.equals(reportSourceOrd))
    {
      // Rejects an ord that does not resolve to a report source when the property is edited.
      return (validatable, context1) -> {
        BOrd proposedOrd = validatable.getProposedValue(reportSourceOrd).as(BOrd.class);

        checkOrdIsExportSource(proposedOrd);
      };
    }
    return null;
  }

  private static void checkOrdIsExportSource(BOrd ord)
  {
    BReportSource reportSource = getReportSource(ord);

    if (reportSource == null)
    {
      throw new CannotValidateException("Source ord must be a Report Source component");
    }
  }

  private static BReportSource getReportSource(BOrd ord)
  {
    BObject object = ord.get(Sys.getStation());
    BReportSource reportSource = null;
    if (object instanceof BReportSource)
    {
      reportSource = object.as(BReportSource.class);
    }
    return reportSource;
  }

  private void subscribe()
  {
    // The default ord means no source is configured, so nothing is subscribed and no error is
    // raised.
    if (!getReportSourceOrd().equals(BOrd.DEFAULT))
    {
      if (subscriber == null)
      {
        subscriber = new ReportSourceSubscriber();
      }
      BReportSource reportSource = getReportSource(getReportSourceOrd());
      if (reportSource == null)
      {
        String warning = String.format("Report Payload ord [%s] is not a report source in [%s]",
                                       getReportSourceOrd(), getSlotPath());
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.WARNING, warning, this);
        // Logged and then thrown, so started or changed fails for a bad ord.
        throw new CannotValidateException(warning);
      }
      subscriber.subscribe(reportSource);
    }
  }

  private void unsubscribe()
  {
    if (subscriber != null)
    {
      subscriber.unsubscribeAll();
    }
  }

  @Override
  public IFuture post(Action action, BValue argument, Context cx)
  {
    // Actions run on the module thread pool, so the blocking send in doRouteReport stays off the
    // calling thread.
    return ModuleThreadPool.getInstance(TYPE).post(this, action, argument, cx);
  }

  class ReportSourceSubscriber
    extends Subscriber
  {
    @Override
    public void event(BComponentEvent event)
    {
      // only react to events fired on the report source's out slot
      if ((event.getId() == 5) && event.getSlotName().equals(BReportSource.out.getName()))
      {
        BReport report = event.getValue().as(BReport.class);
        routeReport(report);
      }
    }
  }

  /**
   * Send the new report out. Triggered when a new report is received and triggers an HTTP send which will grab the current report.
   *
   * @param report The report that was just published.
   */
  public void doRouteReport(BReport report)
  {
    // Reports that arrive while stopped are dropped.
    if (!isRunning())
    {
      return;
    }
    synchronized (sendMutex)
    {
      currentReport = report;
      BIHttpCommClient client = HttpClientUtils.getParent(this, BIHttpCommClient.class);
      if (client != null)
      {
        String msg = String.format("Report Payload Source [%s] triggering http send in [%s]",
          getReportSourceOrd(), getSlotPath());
        PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.FINE, msg, this);
        try
        {
          // Blocks until the send ends; prepareToSend, length and getStream read currentReport
          // during this call.
          client.sendSync();
        }
        catch (Exception e)
        {
          msg = String.format("Report Payload Source [%s] send failed in [%s]",
            getReportSourceOrd(), getSlotPath());
          PrefixLogUtil.logWithPrefix(HttpClientUtils.MAIN_LOGGER, Level.SEVERE, msg, e, this);
        }
        // Cleared after the send, even on failure, so a later send without a routed report fails
        // in prepareToSend; it is not cleared when no client is found.
        currentReport = null;
      }
    }
  }

  @Override
  public void prepareToSend()
  {
    // the report is set by doRouteReport before the send is triggered
    if (currentReport == null)
    {
      // A send started any other way than through routeReport has no report and fails here.
      throw new BajaRuntimeException("No report exists to send");
    }
  }

  @Override
  public InputStream getStream()
  {
    // A report with null content sends an empty body of length 0, matching length().
    return new ByteArrayInputStream(hasReportToPublish() ? currentReport.getContent() : EMPTY_BYTE_ARRAY);
  }

  @Override
  public long length()
  {
    return hasReportToPublish() ? currentReport.getContent().length : 0L;
  }

  public boolean hasReportToPublish()
  {
    return currentReport != null && currentReport.getContent() != null;
  }

  @Override
  public String identifierForLogs()
  {
    return getReportSourceOrd().encodeToString();
  }

  private static final byte[] EMPTY_BYTE_ARRAY = new byte[0];

//endregion Concrete Methods

//region Misc Methods
  @Override
  public BIcon getIcon()
  {
    return BIcon.std("export.png");
  }
//endregion Misc Methods
}
