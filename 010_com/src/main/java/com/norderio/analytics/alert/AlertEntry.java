/*
 * Evaluates one alert against one node on each run and keeps a matching alarm record in step with
 * the result. run builds an AnalyticContext from the alert's settings. It then either trends the
 * alert's time range and measures runtime or counts true samples, or reads a single value, and
 * passes the outcome to setInAlert. setInAlert raises an alarm on entering alert when the alert
 * has alarming on, and returns that alarm to normal on leaving. The static alarmMap must be filled
 * by loadOpenAlarms before entries are built, since each constructor claims its open alarm by
 * alert id; clearRemainingAlarms then clears whatever no entry claimed and drops the map.
 */
package com.norderio.analytics.alert;

import com.norderio.analytics.Analytics;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.algorithm.missingdata.BMissingDataStrategy;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.data.Values;
import com.norderio.analytics.poll.AnalyticConfigurable;
import com.norderio.analytics.util.Alarms;
import com.norderio.analytics.util.Utils;

import java.util.HashMap;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BSourceState;
import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nav.BINavNode;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Clock;
import javax.baja.sys.Cursor;
import javax.baja.util.BFormat;
import javax.baja.util.BUuid;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.time.BAnalyticTimeRange;
import javax.bajax.analytics.time.Interval;
import javax.bajax.analytics.time.TimeRange;

public class AlertEntry implements AnalyticConfigurable, Comparable<Object>
{
  public AlertEntry(BAnalyticAlert alert, NodeInfo info)
  {
    this.alert = alert;
    nodeInfo = info;
    // Takes over an alarm still open from before, matched by alert id, and removes it from the map
    // so clearRemainingAlarms leaves it alone.
    alarmRecord = alarmMap.remove(getAlertId());
  }

  @Override
  public int compareTo(Object obj)
  {
    if (obj == this)
    {
      return 0;
    }

    if (!(obj instanceof AlertEntry))
    {
      // Any object that is not an AlertEntry makes this entry sort first.
      return -1;
    }

    AlertEntry other = (AlertEntry) obj;

    // Entries order by node ord text, then by alert path when the nodes match.
    int ret = getNodeOrd().toString(null).compareTo(other.getNodeOrd().toString(null));
    if (ret == 0)
    {
      ret = alert.toPathString().compareTo(other.getAlert().toPathString());
    }

    return ret;
  }

  public static void clearRemainingAlarms()
  {
    for (BUuid uuid : alarmMap.values())
    {
      try
      {
        BAlarmRecord rec = Alarms.getAlarm(uuid);
        if (rec != null)
        {
          Alarms.clear(rec, Utils.lex("invalidRecord"));
          Alarms.save(rec);
        }
      }
      catch (Exception e)
      {
        // Swallow the exception
      }
    }

    // With the map dropped, loadOpenAlarms must run again before another entry is constructed.
    alarmMap = null;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (obj == this)
    {
      return true;
    }

    if (!(obj instanceof AlertEntry))
    {
      return false;
    }

    // Equality and hashCode both rest on the alert id, so two entries for the same alert path and
    // node are equal.
    return getAlertId().equals(((AlertEntry) obj).getAlertId());
  }

  public String getAlertId()
  {
    if (alertId == null)
    {
      // The id joins the hex hash codes of the alert path and the node ord text. For example,
      // hashes 255 and 16 give "ff_10". It is cached after first use and written to each alarm's
      // alertId facet, which is how loadOpenAlarms matches records back to entries.
      alertId = Integer.toHexString(alert.toPathString().hashCode()) + "_"
        + Integer.toHexString(getNodeOrd().toString(null).hashCode());
    }

    return alertId;
  }

  public BAnalyticAlert getAlert()
  {
    return alert;
  }

  public double getTotalCost()
  {
    return totalCost;
  }

  @Override
  public boolean getEnabled()
  {
    return alert.getEnabled();
  }

  public BINavNode getNode()
  {
    return nodeInfo.getNode();
  }

  public NodeInfo getNodeInfo()
  {
    return nodeInfo;
  }

  public BOrd getNodeOrd()
  {
    return Utils.getNodeOrd(getNode());
  }

  @Override
  public int hashCode()
  {
    return getAlertId().hashCode();
  }

  public boolean isInAlert()
  {
    return inAlert;
  }

  public static void loadOpenAlarms()
  {
    alarmMap = new HashMap<>();

    try (Cursor<BAlarmRecord> cur = Alarms.openAlarms())
    {
      while (cur.next())
      {
        BAlarmRecord rec = cur.get();

        // Only records not in the normal source state are mapped, and only those carrying an
        // alertId facet as written by makeAlarm.
        if (rec.getSourceState() != BSourceState.normal)
        {
          // may be alarm
          BObject alertId = rec.getAlarmFacet("alertId");
          if (alertId != null)
          {
            // A later record with the same alert id replaces an earlier one in the map.
            alarmMap.put(alertId.toString(null), rec.getUuid());
          }
        }
      }
    }
    catch (Exception x)
    {
      Utils.log().log(Level.SEVERE, Utils.lex("scanningOpenAlarms"), x);
    }
  }

  @Override
  public void updateConfig()
  {
    // Update alert also for consistency
    if (alert != null)
    {
      alert.updateConfig();
    }
  }

  @Override
  public void run()
  {
    // After a failure, run skips as many calls as there have been failures in a row. The first
    // failure skips one call and a second consecutive one skips two; a successful run resets the
    // count.
    if (skip > 0)
    {
      skip--;
      return;
    }

    try
    {
      BAnalyticService svc = BAnalyticService.getInstance();
      if (!svc.isOperational())
      {
        // A service that is not operational gets one config refresh, and the run is abandoned if
        // that does not bring it up.
        alert.updateConfig();
        if (!svc.isOperational())
        {
          return;
        }
      }

      AnalyticContext cx = new AnalyticContext();

      cx.setData(alert.getDataId());
      cx.setNode(nodeInfo.getNode());

      // The previous state is kept so the alert's count changes only on a transition.
      boolean last = inAlert;

      if (alert.getInterval().getHasValue())
      {
        cx.setInterval((Interval) alert.getInterval().getValue());
      }
      if (alert.getDataFilter().length() > 0)
      {
        cx.setDataFilter(alert.getDataFilter());
      }
      if (alert.getTotalize().getHasValue())
      {
        // The totalize flag is copied into hisTotEnabled.
        cx.setHisTotEnabled(((BBoolean) alert.getTotalize().getValue()).getBoolean());
      }

      BMissingDataStrategy mds = alert.getMissingDataStrategy();
      if (mds.getEnabled())
      {
        cx.setMissingDataStrategy(mds);
      }

      if (alert.getTimeRange().getHasValue())
      {
        // Need to trend data at this point
        TimeRange tr = (TimeRange) alert.getTimeRange().getValue();

        // Start and end are both resolved against the same instant so the range is consistent.
        long now = System.currentTimeMillis();
        BAbsTime start = BAbsTime.make(tr.getStart(now));
        BAbsTime end = BAbsTime.make(tr.getEnd(now) + 1);

        cx.setTimeRange(BAnalyticTimeRange.make(start, end));

        AnalyticTrend trend = Analytics.getTrend(cx);

        if (alert.getAlertMode().isRuntime())
        {
          // In runtime mode the measured milliseconds are converted by the alert mode, tested
          // against it, and used to scale the cost. Zero runtime clears the alert outright.
          long millis = Utils.runtimeMillis(trend);
          if (millis > 0)
          {
            double val = alert.getAlertMode().convertMillis(millis);
            setInAlert(alert.getAlertMode().isAlert(val));
            totalCost = alert.getCost() * val;
          }
          else
          {
            setInAlert(false);
          }
        }
        else
        {
          // In count mode the number of true samples drives both the test and the cost. For
          // example, a cost of 2.5 and 4 true samples gives 10.
          int count = Utils.countToTrue(trend);
          setInAlert(alert.getAlertMode().isAlert(count));
          totalCost = alert.getCost() * count;
        }
      }
      else
      {
        AnalyticValue val = Analytics.getValue(cx);
        // Without a time range, a single value alerts only when its status permits and it reads
        // true; the cost is the alert's flat cost.
        setInAlert(processAlertOn(val) && val.toBoolean());
        totalCost = alert.getCost();
      }

      if (last != inAlert)
      {
        if (inAlert)
        {
          alert.plusAlertCount();
        }
        else
        {
          alert.minusAlertCount();
        }
      }

      // Cost is zeroed when not alerting, so getTotalCost reports a cost only for active alerts.
      if (!inAlert)
      {
        totalCost = 0;
      }

      exceptions = 0;
    }
    catch (Exception x)
    {
      exceptions++;
      skip = exceptions;
      if (exceptions == 1)
      {
        // The stack trace is printed only for the first failure in a streak.
        x.printStackTrace();
      }
    }
  }

  // Decides from the value's status whether it may raise an alert
  private boolean processAlertOn(AnalyticValue val)
  {
    // A value may alert when it is valid, or when its status is both alarm and fault.
    boolean ret = false;

    if (val.isValid())
    {
      ret = true;
    }
    else if (Values.isAlarm(val.getStatus())
      && Values.isFault(val.getStatus()))
    {
      ret = true;
    }

    return ret;
  }

  protected BUuid makeAlarm()
  {
    // A fresh record with a new id is sourced at the alert's slot path and starts in the fault
    // state.
    BAlarmRecord rec = new BAlarmRecord(BUuid.make());

    rec.setSource(BOrdList.make(alert.getSlotPathOrd()));
    rec.setTimestamp(Clock.time());
    rec.setLastUpdate(Clock.time());
    rec.setAlarmData(alert.getAlarmData());
    rec.setAlarmClass(BFormat.format(alert.getAlarmClass(), this));
    rec.setSourceState(BSourceState.fault);

    // Format string alarm data values against this entry
    BFacets data = rec.getAlarmData();
    // The alert's alarm data is merged and each string value is formatted against this entry; only
    // values the formatting changed are written back.
    data = BFacets.make(alert.getAlarmData(), data);
    for (String key : data.list())
    {
      BObject obj = data.get(key);
      if (obj instanceof BString)
      {
        String cur = obj.toString(null);
        String nxt = BFormat.format(cur, this, null);
        if (!cur.equals(nxt))
        {
          rec.addAlarmFacet(key, BString.make(nxt));
        }
      }
    }

    rec.addAlarmFacet("alertId", BString.make(getAlertId()));
    rec.addAlarmFacet("node", BString.make(getNodeOrd().toString(null)));
    rec.addAlarmFacet("msgText", BString.make(BFormat.format(alert.getAlarmMessage(), this, null)));
    // Set the source name, falling back to the default format if the configured one fails
    String sourceName = getAlert().getSourceName().format(this);
    // A "%err:" marker in the formatted text signals a formatting failure, so the default source
    // name format is used and a note is attached.
    if (sourceName.contains("%err:"))
    {
      sourceName = BFormat.format(BAnalyticAlert.sourceName.getDefaultValue().toString(), this);
      rec.addAlarmFacet("notes", BString.make(Utils.lex("problemWithAlertSourceNameBFormatMessage", new String[]
                                              {
                                                alert.getName()
      })).toDataValue());
      Utils.log().log(Level.SEVERE, Utils.lex("problemWithAlertSourceNameBFormatMessage", new String[]
                     {
                       alert.getName()
      }));
    }
    rec.addAlarmFacet("sourceName", BOrdList.make(sourceName).toDataValue());
    // Set the alert name facet
    rec.addAlarmFacet("alertName", BString.make(alert.getName().toString()));

    Alarms.save(rec);

    // The returned id is what setInAlert keeps to find the record later.
    return rec.getUuid();
  }

  private void setInAlert(boolean alerting)
  {
    if (alerting == inAlert)
    {
      return;
    }

    inAlert = alerting;
    // An alarm is made only when the alert has alarming enabled, and an existing record, such as
    // one claimed in the constructor, is reused rather than duplicated.
    if (alerting && alert.getAlarm())
    {
      if (alarmRecord == null)
      {
        alarmRecord = makeAlarm();
      }
    }
    else if (!alerting && alarmRecord != null)
    {
      try
      {
        BAlarmRecord rec = Alarms.getAlarm(alarmRecord);
        if (rec != null)
        {
          Alarms.toNormal(rec);
          Alarms.save(rec);
        }
      }
      catch (Exception x)
      {
        x.printStackTrace();
      }
      // The id is dropped even if the lookup failed, so the next alert raises a new alarm.
      alarmRecord = null;
    }
  }

  private int exceptions = 0;
  private boolean inAlert;
  private NodeInfo nodeInfo;
  private BAnalyticAlert alert;
  private int skip = 0;
  private double totalCost;
  private String alertId;
  private BUuid alarmRecord;
  /**
   * Shared by all entries between loadOpenAlarms and clearRemainingAlarms.
   */
  private static HashMap<String, BUuid> alarmMap;
}
