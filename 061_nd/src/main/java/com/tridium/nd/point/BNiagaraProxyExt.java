package com.tridium.nd.point;

import com.tridium.fox.message.FoxMessage;
import com.tridium.fox.session.FoxRequest;
import com.tridium.fox.session.FoxResponse;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nv.point.INiagaraProxyExt;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BEnumPoint;
import javax.baja.control.BNumericPoint;
import javax.baja.data.BIDataValue;
import javax.baja.driver.point.BProxyExt;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy ext of a point of a remote station: subscribed, it has the remote station's point
 * channel watch the point its id names and takes the value of each "pt" update.
 */
@NiagaraType
public class BNiagaraProxyExt
  extends BProxyExt
  implements INiagaraProxyExt
{
  /** The ord of the remote point, as the remote station resolves it. */
  public static final Property pointId = newProperty(0, "", null);
  public String getPointId() { return getString(pointId); }
  public void setPointId(String v) { setString(pointId, v, null); }

  /** The least and most time between two updates of a subscribed point, in ms. */
  public static final Property minSendTime = newProperty(0, 0, null);
  /**
   * The default of 60000 ms is one minute.
   */
  public static final Property maxSendTime = newProperty(0, 60000, null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraProxyExt.class);

  public BNiagaraStation getNiagaraStation() { return (BNiagaraStation)getDevice(); }

  /** The id the subscription's updates carry; 0 while unsubscribed. */
  public int getMessageId() { return messageId; }

  public Tuning getTuning() { return tuning; }

  public String getSubscriptionState() { return messageId == 0 ? "unsubscribed" : "subscribed"; }

  /** The subscription state as a slot managers show. */
  public static final Property subscriptionStatus = newProperty(Flags.READONLY | Flags.TRANSIENT, "unsubscribed", null);

  public String getSubscriptionError() { return subscriptionError; }

  public boolean persistFetchedTags() { return false; }

  public BComponent getProxyComponentToTag() { return getParentPoint(); }

////////////////////////////////////////////////////////////////
// Subscription
////////////////////////////////////////////////////////////////

  @Override
  public void readSubscribed(Context cx)
    throws Exception
  {
    // Ids start at 1, so 0 can mark an ext with no subscription.
    int mid = NEXT_ID.incrementAndGet();
    // Registered before the request, so a "change" that arrives before sendSync returns still
    // finds this ext.
    BY_ID.put(mid, this);
    messageId = mid;
    // The status slot mirrors messageId.
    setString(subscriptionStatus, getSubscriptionState(), null);
    FoxRequest req = channel().makeRequest("sub");
    req.add("mid", mid);
    req.add("pid", getPointId());
    req.add("t", typeCode());
    req.add("minSend", getInt(minSendTime));
    req.add("maxSend", getInt(maxSendTime));
    FoxResponse res = channel().sendSync(req);
    // The first value comes from the "pt" carried in the sub reply.
    update(channel(), res.getMessage("pt"));
  }

  @Override
  public void readUnsubscribed(Context cx)
    throws Exception
  {
    int mid = messageId;
    // Unsubscribing while not subscribed does nothing.
    if (mid == 0) return;
    // Removed before the request, so pushes still in flight for this id are dropped.
    BY_ID.remove(mid);
    messageId = 0;
    setString(subscriptionStatus, getSubscriptionState(), null);
    FoxRequest req = channel().makeRequest("unsub");
    req.add("mid", mid);
    channel().sendSync(req);
  }

  /** Takes the value of a "pt" message, or its error as the fault cause. */
  void update(BPointChannel channel, FoxMessage pt)
  {
    String err = pt.getString("err", null);
    // A message without "err" clears the last error.
    subscriptionError = err == null ? "" : err;
    if (err != null) { readFail(err); return; }
    // Set on every error-free message, even if decoding the value then fails.
    tuning.lastReadTicks = Clock.ticks();
    try
    {
      BStatus status = (BStatus)BStatus.ok.decodeFromString(pt.getString("s"));
      String v = pt.getString("v");
      BStatusValue value;
      switch (typeCode())
      {
        case "n": value = new BStatusNumeric(Double.parseDouble(v), status); break;
        case "b": value = new BStatusBoolean(Boolean.parseBoolean(v), status); break;
        // "v" holds the ordinal, so "3" gives the enum with ordinal 3.
        case "e": value = new BStatusEnum(BDynamicEnum.make(Integer.parseInt(v)), status); break;
        default: value = new BStatusString(v, status);
      }
      readOk(value);
    }
    catch (Exception e)
    {
      // A value that does not parse, such as "abc" for a numeric point, turns into a read fault.
      readFail(e.toString());
    }
  }

  /** How the remote value is sent: numeric, boolean, enum ordinal or text. */
  private String typeCode()
  {
    Object p = getParentPoint();
    // Any point that is not numeric, boolean or enum is sent as text.
    return p instanceof BNumericPoint ? "n" : p instanceof BBooleanPoint ? "b" : p instanceof BEnumPoint ? "e" : "s";
  }

  private BPointChannel channel()
  {
    return (BPointChannel)getNiagaraStation().getClientConnection().getChannels().get("point", BPointChannel.TYPE);
  }

  static BNiagaraProxyExt forMessageId(int mid) { return BY_ID.get(mid); }

////////////////////////////////////////////////////////////////
// Tags
////////////////////////////////////////////////////////////////

  /**
   * The remote station's tags of the ext's point, by a one-off subscription that fetches them;
   * none for an ext that names no remote point.
   */
  public static Map<String, BIDataValue> doFetchRawRemoteTags(List<String> tagIds, INiagaraProxyExt ext, BNiagaraStation station)
    throws Exception
  {
    // Anything other than a BNiagaraProxyExt, or a null station, gives an empty map.
    if (!(ext instanceof BNiagaraProxyExt) || station == null) return Collections.emptyMap();
    BPointChannel channel = (BPointChannel)station.getClientConnection().getChannels().get("point", BPointChannel.TYPE);
    // This id is never put in BY_ID, so changed() drops any push made for it.
    int mid = NEXT_ID.incrementAndGet();
    FoxRequest req = channel.makeRequest("sub");
    req.add("mid", mid);
    req.add("pid", ((BNiagaraProxyExt)ext).getPointId());
    req.add("t", "s");
    req.add("minSend", 0);
    // A minSend of 0 with the largest maxSend asks only for the one reply that carries the tags.
    req.add("maxSend", Integer.MAX_VALUE);
    // Tag ids are joined with ";", so "a" and "b" give "a;b".
    req.add("fetchRemoteTags", String.join(";", tagIds));
    FoxMessage pt = channel.sendSync(req).getMessage("pt");
    // Unsubscribes right after the reply so the server stops serving this one-off id.
    FoxRequest unsub = channel.makeRequest("unsub");
    unsub.add("mid", mid);
    channel.sendSync(unsub);
    Map<String, BIDataValue> tags = new HashMap<>();
    // No "pt" or no "tags" in the reply gives an empty map.
    FoxMessage list = pt == null ? null : pt.getMessage("tags");
    if (list != null) ServerEntry.messageToTags(list, channel.log, String.join(";", tagIds), ext, tags);
    return tags;
  }

  /** When the point was last read. */
  public static final class Tuning
    extends javax.baja.driver.point.Tuning
  {
    Tuning(BNiagaraProxyExt ext) { super(ext); }
    public long getLastReadTicks() { return lastReadTicks; }
    /**
     * Volatile because update writes it on one thread and readers may run on others.
     */
    volatile long lastReadTicks;
  }

  private static final AtomicInteger NEXT_ID = new AtomicInteger();
  private static final Map<Integer, BNiagaraProxyExt> BY_ID = new ConcurrentHashMap<>();
  private final Tuning tuning = new Tuning(this);
  private volatile int messageId;
  private volatile String subscriptionError = "";
}
