package com.tridium.history.util;

import com.tridium.bql.util.BDynamicTimeRange;
import com.tridium.history.BHistory;
import com.tridium.history.BHistoryDeltaQuery;
import com.tridium.history.BHistoryTimeQuery;
import com.tridium.json.JSONObject;
import com.tridium.json.JSONWriter;
import com.tridium.json.quick.QuickJSONWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrdList;
import javax.baja.naming.OrdTarget;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.timezone.BTimeZone;
import javax.baja.util.LexiconText;

/**
 * Utility methods to help with Histories interaction.
 *
 */
public final class HistoryUtil
{

  private HistoryUtil()
  {
  }

  /**
   * Given a BIHistory obj and a context, based on BHistoryConfig get the source component.
   *
   * @param p_history The history to get the source from.
   * @param p_cx      The Context.
   * @return The source component object.
   */
  public static BComponent getSourceComponent(BIHistory p_history, Context p_cx)
  {
    BHistoryConfig config = null;
    BComponent newSourceComponent = null;
    try
    {
      config = p_history.getConfig();
      if (config != null)
      {
        BOrdList sourceOrds = config.getSource();
        int len = sourceOrds.size();
        // only the last source ord is resolved
        int i = len - 1;
        if (i > -1)
        {
          // The ord is resolved relative to the history itself, so the history must be a BObject
          // or the cast fails and null is returned.
          OrdTarget target = sourceOrds.get(i).resolve((BObject) p_history, p_cx);

          // A target that cannot be read leaves the result null rather than throwing.
          if (target.canRead())
          {
            BObject obj = target.get();
            if (obj instanceof BComponent)
            {
              newSourceComponent = (BComponent) obj;
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      if (logger.isLoggable(Level.FINE))
      {
        logger.log(Level.FINE, "Cannot obtain source for BIHistory:" + p_history, e);
      }
    }
    return newSourceComponent;
  }

  /**
   * Convenience method to update (increment or decrement) a count stored in a Map.
   *
   * @param p_src                   The source which should decrement/increment
   * @param p_historySource         The history source assoc with the original source(maybe same)
   * @param p_change                positive or negative
   * @param p_subscriptionCounter   map to hold this source or the history objects subscription
   *                                info
   */
  public static void updateSubscriptionCounter(BInterface p_src, BComponent p_historySource,
          int p_change, Map<BInterface, HistorySourceSubscriptionCount> p_subscriptionCounter)
  {
    // Delegates with p_subscribeHistory false, so this overload never creates a history
    // subscription.
    updateSubscriptionCounter(p_src, p_historySource, p_change, p_subscriptionCounter, false);
  }

  /**
   * Convenience method to update (increment or decrement) a count stored in a Map.
   *
   * @param p_src                   The source which should decrement/increment
   * @param p_historySource         The history source assoc with the original source(maybe same)
   * @param p_change                positive or negative
   * @param p_subscriptionCounter   map to hold this source or the history objects subscription
   *                                info
   * @param p_subscribeHistory      Whether to subscribe to this changes in history obj.
   */
  public static void updateSubscriptionCounter(BInterface p_src, BComponent p_historySource,
          int p_change, Map<BInterface, HistorySourceSubscriptionCount> p_subscriptionCounter,
          boolean p_subscribeHistory)
  {
    // All reads and writes of the map happen under its own lock, so concurrent increments and
    // decrements cannot lose counts.
    synchronized (p_subscriptionCounter)
    {
      BInterface originalSrc = p_src;
      Subscriber subscriber = null;
      HistorySourceSubscriptionCount info = p_subscriptionCounter.get(p_src);
      int newCount = p_change;
      if (info != null)
      {
        // The original source and subscriber from the first entry are kept across updates; only
        // the count changes.
        originalSrc = info.originalSrc;
        subscriber = info.subscriber;
        newCount += info.count;
        // A count that drops to zero or below removes the entry and, if this class subscribed to a
        // BHistory, unsubscribes it. For example, a count of 2 with a change of -2 removes the
        // entry.
        if (newCount <= 0)
        {
          if (subscriber != null && originalSrc instanceof BHistory)
          {
            BHistory history = (BHistory) originalSrc;
            history.unsubscribe(subscriber, null);
          }
          p_subscriptionCounter.remove(p_src);
          return;
        }
      }

      // A negative change for a source with no entry is ignored rather than stored as a negative
      // count.
      if (newCount < 0)
      {
        return;
      }

      // A subscription is created at most once per entry; later updates reuse the stored
      // subscriber.
      if (p_subscribeHistory && (p_src instanceof BHistory) && subscriber == null)
      {
        // are we suppose to subscribe?
        BHistory history = (BHistory) p_src;
        subscriber = new HistoryUtilSubscriber();
        // subscribe to this objects changes in the history obj config.
        // we only subscribe if this appears to be a bhistory config item
        history.subscribe(subscriber, null);
      }
      // A new entry object replaces the old one on every update, so a held reference shows a stale
      // count.
      p_subscriptionCounter.put(p_src,
              new HistorySourceSubscriptionCount(originalSrc, p_historySource, newCount,
                      subscriber));
    }
  }

  /**
   * Given a BDynamicTimeRange, builds a display string of its start and end times, using
   * lexicon text for an open start or end.
   *
   * @param p_scope The time range.
   */
  public static String getRangeStr(BDynamicTimeRange p_scope, Context p_cx)
  {
    BAbsTime now = BAbsTime.now(), start, end;
    BTimeZone z;
    // The time zone comes from the fixed start time and is used for both ends of the range.
    z = p_scope.getFixedStartTime().getTimeZone();

    start = p_scope.getStartTime(now, z);
    end = p_scope.getEndTime(now, z);

    StringBuilder s = new StringBuilder();
    // A null or null-valued start is shown as the epoch text, and a missing end is shown as the
    // now text.
    if (start != null && !start.isNull())
    {
      s.append(start.toString(p_cx));
    }
    else
    {
      s.append(EPOCH_LEX_TEXT.getText(p_cx));
    }
    // "to" is padded with two spaces on each side, for example "start  to  end".
    s.append("  ").append(TO_LEX_TEXT.getText(p_cx)).append("  ");
    if (end != null && !end.isNull())
    {
      s.append(end.toString(p_cx));
    }
    else
    {
      s.append(NOW_LEX_TEXT.getText(p_cx));
    }

    return s.toString();
  }

  /**
   * Metadata class used to associate the original, resolved source and the count to the actual
   * source.
   *
   */
  public static class HistorySourceSubscriptionCount
  {
    BInterface originalSrc;
    BComponent historySource;
    int count;
    Subscriber subscriber;

    /**
     * constructor.
     *
     * @param originalSrc @param historySource @param count
     * @param subscriber  The subscriber for this source, if one was created, will be unsubscribed
     *                    when count goes to zero
     */
    HistorySourceSubscriptionCount(BInterface originalSrc, BComponent historySource, int count,
            Subscriber subscriber)
    {
      this.historySource = historySource;
      this.count = count;
      this.originalSrc = originalSrc;
      this.subscriber = subscriber;
    }

    /**
     * Getter.
     *
     * @return the value.
     */
    public BComponent getHistorySource()
    {
      return historySource;
    }

    /**
     * Getter.
     *
     * @return the value.
     */
    public int getCount()
    {
      return count;
    }
  }

  /**
   * Dummy subscriber used if we created the subscription to history obj and should track the
   * subscription.
   *
   */
  static class HistoryUtilSubscriber extends Subscriber
  {

    /**
     * Takes no action on events; it exists only so the history stays subscribed while the count is
     * positive.
     */
    public void event(BComponentEvent p_event)
    {
    }
  }

  /**
   * Writes one JSON object with a single key "w" holding the warning details, followed by a
   * newline, so each warning stands on its own line.
   */
  public static void writeArchiveLimitExceededWarning(Writer out, BObject historyObject) throws IOException
  {
    JSONWriter jsonWriter = QuickJSONWriter.make(out);
    jsonWriter.object();
    JSONObject warningDetails = new JSONObject();
    warningDetails.put("module", "history");
    warningDetails.put("title", "archiveHistoryProvider.limitNotificationTitle");
    // With no station running, the title argument is an empty string.
    warningDetails.put("titleArgs", (Sys.getStation() != null) ? Sys.getStation().getStationName() : "");
    warningDetails.put("msg", "archiveHistoryProvider.limitNotificationMessage");
    // msgArgs is null when the object is not a history or a time or delta query.
    warningDetails.put("msgArgs", retrieveHistoryId(historyObject));
    warningDetails.put("coaleseable", "\n");
    jsonWriter.key("w").value(warningDetails);
    jsonWriter.endObject();

    out.append('\n');
  }

  private static BHistoryId retrieveHistoryId(BObject o)
  {
    if (o instanceof BIHistory) return ((BIHistory) o).getId();
    if (o instanceof BHistoryTimeQuery) return ((BHistoryTimeQuery) o).getHistory().getId();
    if (o instanceof BHistoryDeltaQuery) return ((BHistoryDeltaQuery) o).getHistory().getId();

    return null;
  }

  private static final Logger logger = Logger.getLogger("history");

  private static final LexiconText EPOCH_LEX_TEXT =  LexiconText.make("bql", "dynamicTimeRangeFE.epoch");
  private static final LexiconText TO_LEX_TEXT =     LexiconText.make("bql", "dynamicTimeRangeFE.to");
  private static final LexiconText NOW_LEX_TEXT =    LexiconText.make("bql", "dynamicTimeRangeFE.now");
}
