package com.tridium.history;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryId;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.BHistorySpace;
import javax.baja.history.BIHistory;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.naming.OrdTarget;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFormat;

/**
 * BHistory is a history of a history space, known by its config.
 */
@NiagaraType
public class BHistory
  extends BObject
  implements BIHistory, javax.baja.bql.Queryable, javax.baja.category.BICategorizable
{
  /** Asks for the display name "/device/history" rather than the history name alone. */
  public static final Context FULL_DISPLAY_NAME_CX = new BasicContext(BFacets.make("fullDisplayName", true));

  public BHistory(BHistorySpace space, BHistoryConfig config)
  {
    this.space = space;
    this.config = config;
  }

  @Override
  public BHistoryId getId() { return config.getId(); }

  @Override
  public BHistoryConfig getConfig() { return config; }

  @Override
  public BHistorySpace getSpace() { return space; }

  /** The records from start to end, both included; null start or end leaves that side open. */
  public Cursor<BHistoryRecord> timeQueryCursor(BAbsTime start, BAbsTime end, boolean descending, Context cx)
  {
    return space.timeQueryCursor(this, start, end, descending, cx);
  }

  /** BQL selects from all the history's records. */
  @Override
  public BObject bqlQuery(OrdTarget base, OrdQuery query)
  {
    // With a null start and end, both sides are open, so the query spans every record in ascending
    // order.
    return new BHistoryTimeQuery(this, null, null, false, base);
  }

  /** Subscribes to changes of the history's config. */
  public void subscribe(Subscriber subscriber, Context cx)
  {
    // A subscriber is added only when it is absent, so it sits in the list once and a single
    // unsubscribe removes it.
    if (!subscribers.contains(subscriber)) subscribers.add(subscriber);
  }

  public void unsubscribe(Subscriber subscriber, Context cx)
  {
    subscribers.remove(subscriber);
  }

  /** Sets the pattern the history's display name is made with, kept on its config. */
  public static void setHistoryDisplayNameFormat(BIHistory history, BFormat format, Context cx)
  {
    BHistoryConfig c = history.getConfig();
    // The config has no such property until the first call, so it must be added once; later calls
    // only set it.
    if (c.get(DISPLAY_NAME_FORMAT) == null) c.add(DISPLAY_NAME_FORMAT, format, 0, cx);
    else c.set(DISPLAY_NAME_FORMAT, format, cx);
  }

  /** The display-name pattern, or null when none is set. */
  public static BFormat getHistoryDisplayNameFormat(BIHistory history)
  {
    Object f = history.getConfig().get(DISPLAY_NAME_FORMAT);
    // A value of another type under that name counts as no format.
    return f instanceof BFormat ? (BFormat)f : null;
  }

  private static final String DISPLAY_NAME_FORMAT = "displayNameFormat";

////////////////////////////////////////////////////////////////
// Navigation
////////////////////////////////////////////////////////////////

  @Override
  public String getNavName() { return getId().getHistoryName(); }

  @Override
  public String getNavDisplayName(Context cx)
  {
    BFormat format = getHistoryDisplayNameFormat(this);
    // A format kept on the config wins over the context's fullDisplayName facet.
    if (format != null) return format.format(config, cx);
    // With a null context, or without the facet, only the history name is shown.
    if (cx != null && cx.getFacets().getb("fullDisplayName", false)) return getId().encodeToString();
    return getNavName();
  }

  @Override
  public BINavNode getNavParent() { return space; }

  /** The history's categories: those the category service's ord map holds for its ord, as for its root folder's. */
  @Override
  public javax.baja.category.BCategoryMask getCategoryMask()
  {
    return com.tridium.util.HistoryCategoryUtil.getCategoryMask(getNavOrd(), Sys.getStation().getStationName());
  }

  @Override
  public javax.baja.category.BCategoryMask getAppliedCategoryMask()
  {
    return com.tridium.util.HistoryCategoryUtil.getAppliedCategoryMask(getNavOrd(), Sys.getStation().getStationName());
  }

  @Override
  public boolean hasNavChildren() { return false; }

  @Override
  public BINavNode getNavChild(String navName) { return null; }

  @Override
  public BINavNode[] getNavChildren() { return new BINavNode[0]; }

  /**
   * The ord holds the whole encoded id, so it names both the device and the history.
   */
  @Override
  public BOrd getNavOrd() { return BOrd.make("history:" + getId().encodeToString()); }

  @Override
  public BIcon getNavIcon() { return BIcon.NULL; }

  @Override
  public boolean equals(Object o)
  {
    // Histories are equal only when they belong to the very same space object; hashCode uses the
    // id alone, which stays consistent because equal histories share an id.
    return o instanceof BHistory && ((BHistory)o).space == space && ((BHistory)o).getId().equals(getId());
  }

  @Override
  public int hashCode() { return getId().hashCode(); }

  @Override
  public String toString(Context cx) { return getId().encodeToString(); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHistory.class);

  private final BHistorySpace space;
  private final BHistoryConfig config;
  private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
}
