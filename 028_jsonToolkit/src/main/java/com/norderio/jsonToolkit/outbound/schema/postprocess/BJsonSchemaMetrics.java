package com.norderio.jsonToolkit.outbound.schema.postprocess;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** Counters of a schema's work, for debugging: requests, outputs, cache, queries and subscriptions. */
@NiagaraType
public class BJsonSchemaMetrics
  extends BComponent
{
  /**
   * Counters are read-only and transient, so they are not saved and restart at zero.
   */
  private static final int RO = Flags.READONLY | Flags.TRANSIENT;
  public static final Property requests = newProperty(RO, 0L, null);
  public static final Property outputChanges = newProperty(RO, 0L, null);
  public static final Property lastOutputChange = newProperty(RO, BAbsTime.NULL, null);
  public static final Property cacheHits = newProperty(RO, 0L, null);
  public static final Property cacheMisses = newProperty(RO, 0L, null);
  public static final Property resolveErrors = newProperty(RO, 0L, null);
  public static final Property queryFolderExecs = newProperty(RO, 0L, null);
  public static final Property queryResults = newProperty(RO, 0L, null);
  public static final Property lastQueryMillis = newProperty(RO, 0L, null);
  public static final Property queryFailures = newProperty(RO, 0L, null);
  public static final Property lastQueryFailure = newProperty(RO, "", null);
  public static final Property subscriptions = newProperty(RO, 0L, null);
  public static final Property subscriptionEvents = newProperty(RO, 0L, null);
  public static final Property propagatedEvents = newProperty(RO, 0L, null);
  public static final Property unsubscribeEvents = newProperty(RO, 0L, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BJsonSchemaMetrics.class);

  public long getRequests() { return getLong(requests); }
  public long getOutputChanges() { return getLong(outputChanges); }

  /**
   * Every updater is synchronized because inc reads and then writes. Concurrent calls would
   * otherwise lose counts.
   */
  public synchronized void incrementRequestCounter() { inc(requests); }

  /**
   * Only the count and the time of the change are kept, not the output text.
   */
  public synchronized void outputChanged(String output)
  {
    inc(outputChanges);
    set(lastOutputChange, BAbsTime.now(), null);
  }

  /** A cached target lookup; null is a miss. */
  public synchronized void cacheResult(BObject result) { inc(result == null ? cacheMisses : cacheHits); }

  public synchronized void resolveError() { inc(resolveErrors); }

  public synchronized void incrementQueryFolderExecs() { inc(queryFolderExecs); }

  /**
   * lastQueryMillis holds the duration of the latest query only, not a total.
   */
  public synchronized void queryResult(long millis)
  {
    inc(queryResults);
    setLong(lastQueryMillis, millis, null);
  }

  public synchronized void queryFail(String reason)
  {
    inc(queryFailures);
    // Only the most recent failure reason is kept.
    setString(lastQueryFailure, reason, null);
  }

  public synchronized void subscription() { inc(subscriptions); }

  /** A subscription event, counted as propagated when it leads to a generate. */
  public synchronized void subscriptionEvent(boolean propagated)
  {
    inc(subscriptionEvents);
    if (propagated) inc(propagatedEvents);
  }

  public synchronized void unsubscribeEvent() { inc(unsubscribeEvents); }

  /**
   * Not synchronized itself. Every caller shown is a synchronized method of this class.
   */
  private void inc(Property p) { setLong(p, getLong(p) + 1, null); }
}
