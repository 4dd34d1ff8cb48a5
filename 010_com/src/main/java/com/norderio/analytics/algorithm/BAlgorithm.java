package com.norderio.analytics.algorithm;

import com.tridium.util.PxUtil;
import com.norderio.analytics.AnalyticContextWrapper;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.AnalyticDataPolicy;
import com.norderio.analytics.data.NumericValue;
import com.norderio.analytics.trend.EmptyTrend;
import com.norderio.analytics.util.BConfigurableObject;
import com.norderio.analytics.util.Utils;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import javax.baja.agent.AgentList;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;
import javax.bajax.analytics.data.BCombination;
import javax.bajax.analytics.time.BInterval;

/**
 * BAlgorithm is the main algorithm component.
 */
@NiagaraType()
@NiagaraProperty(
  name = "result",
  type = "BResultBlock",
  defaultValue = "new BResultBlock()"
)
@NiagaraProperty(
  name = "facets",
  type = "BFacets",
  defaultValue = "BFacets.NULL"
)
@NiagaraProperty(
  name = "makesTrends",
  type = "boolean",
  defaultValue = "true"
)
@NiagaraProperty(
  name = "aggregation",
  type = "BCombination",
  defaultValue = "BCombination.first"
)
@NiagaraProperty(
  name = "rollup",
  type = "BCombination",
  defaultValue = "BCombination.first"
)
@NiagaraProperty(
  name = "minInterval",
  type = "BInterval",
  defaultValue = "BInterval.none"
)
@NiagaraProperty(
  name = "maxInterval",
  type = "BInterval",
  defaultValue = "BInterval.none"
)

public class BAlgorithm extends BConfigurableObject implements Algorithm, AnalyticDataPolicy
{
  //region Property "result"

  /**
   * Slot for the {@code result} property.
   * @see #getResult
   * @see #setResult
   */
  public static final Property result = newProperty(0, new BResultBlock(), null);

  /**
   * Get the {@code result} property.
   * @see #result
   */
  public BResultBlock getResult() { return (BResultBlock)get(result); }

  /**
   * Set the {@code result} property.
   * @see #result
   */
  public void setResult(BResultBlock v) { set(result, v, null); }

  //endregion Property "result"

  //region Property "facets"

  /**
   * Slot for the {@code facets} property.
   * @see #getFacets
   * @see #setFacets
   */
  public static final Property facets = newProperty(0, BFacets.NULL, null);

  /**
   * Get the {@code facets} property.
   * @see #facets
   */
  @Override
  public BFacets getFacets() { return (BFacets)get(facets); }

  /**
   * Set the {@code facets} property.
   * @see #facets
   */
  public void setFacets(BFacets v) { set(facets, v, null); }

  //endregion Property "facets"

  //region Property "makesTrends"

  /**
   * Slot for the {@code makesTrends} property.
   * @see #getMakesTrends
   * @see #setMakesTrends
   */
  public static final Property makesTrends = newProperty(0, true, null);

  /**
   * Get the {@code makesTrends} property.
   * @see #makesTrends
   */
  public boolean getMakesTrends() { return getBoolean(makesTrends); }

  /**
   * Set the {@code makesTrends} property.
   * @see #makesTrends
   */
  public void setMakesTrends(boolean v) { setBoolean(makesTrends, v, null); }

  //endregion Property "makesTrends"

  //region Property "aggregation"

  /**
   * Slot for the {@code aggregation} property.
   * @see #getAggregation
   * @see #setAggregation
   */
  public static final Property aggregation = newProperty(0, BCombination.first, null);

  /**
   * Get the {@code aggregation} property.
   * @see #aggregation
   */
  public BCombination getAggregation() { return (BCombination)get(aggregation); }

  /**
   * Set the {@code aggregation} property.
   * @see #aggregation
   */
  public void setAggregation(BCombination v) { set(aggregation, v, null); }

  //endregion Property "aggregation"

  //region Property "rollup"

  /**
   * Slot for the {@code rollup} property.
   * @see #getRollup
   * @see #setRollup
   */
  public static final Property rollup = newProperty(0, BCombination.first, null);

  /**
   * Get the {@code rollup} property.
   * @see #rollup
   */
  public BCombination getRollup() { return (BCombination)get(rollup); }

  /**
   * Set the {@code rollup} property.
   * @see #rollup
   */
  public void setRollup(BCombination v) { set(rollup, v, null); }

  //endregion Property "rollup"

  //region Property "minInterval"

  /**
   * Slot for the {@code minInterval} property.
   * @see #getMinInterval
   * @see #setMinInterval
   */
  public static final Property minInterval = newProperty(0, BInterval.none, null);

  /**
   * Get the {@code minInterval} property.
   * @see #minInterval
   */
  public BInterval getMinInterval() { return (BInterval)get(minInterval); }

  /**
   * Set the {@code minInterval} property.
   * @see #minInterval
   */
  public void setMinInterval(BInterval v) { set(minInterval, v, null); }

  //endregion Property "minInterval"

  //region Property "maxInterval"

  /**
   * Slot for the {@code maxInterval} property.
   * @see #getMaxInterval
   * @see #setMaxInterval
   */
  public static final Property maxInterval = newProperty(0, BInterval.none, null);

  /**
   * Get the {@code maxInterval} property.
   * @see #maxInterval
   */
  public BInterval getMaxInterval() { return (BInterval)get(maxInterval); }

  /**
   * Set the {@code maxInterval} property.
   * @see #maxInterval
   */
  public void setMaxInterval(BInterval v) { set(maxInterval, v, null); }

  //endregion Property "maxInterval"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlgorithm.class);

  //endregion Type

  //region Agents

  @Override
  public AgentList getAgents(Context cx)
  {
    AgentList list = super.getAgents(cx);
    list.toTop("wiresheet:WebWiresheet");
    list.toTop("wiresheet:WireSheet");
    return PxUtil.movePxViewsToTop(list);
  }

  //endregion Agents

  //region Entry Points

  @Override
  public Id getDataId()
  {
    // Computed once from the component name and cached; updateConfig clears it so a rename takes
    // effect.
    refId.compareAndSet(null, Id.newId("alg", getName()));
    return refId.get();
  }

  @Override
  public BCombination getDefaultAggregation()
  {
    return getAggregation();
  }

  @Override
  public BCombination getDefaultRollup()
  {
    return getRollup();
  }

  @Override
  public BIcon getIcon()
  {
    return Utils.iconAlgorithm;
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // Until the service is steady, and while trends or the component are disabled, callers get an
    // empty trend instead of evaluating the blocks.
    if (!BAnalyticService.getInstance().isSteady() || !getMakesTrends() || !getEnabled())
      return new EmptyTrend(cx);
    // Intervals compare by ordinal, so a request finer than minInterval is raised to it and one
    // coarser than maxInterval is lowered to it.
    if (getMinInterval() != BInterval.none && cx.getInterval(true).getOrdinal() < getMinInterval().getOrdinal())
    {
      // The caller's context is wrapped so the interval change does not alter the context the
      // caller keeps.
      cx = new AnalyticContextWrapper(cx);
      cx.setInterval(getMinInterval());
    }
    else if (getMaxInterval() != BInterval.none && cx.getInterval(true).getOrdinal() > getMaxInterval().getOrdinal())
    {
      cx = new AnalyticContextWrapper(cx);
      cx.setInterval(getMaxInterval());
    }
    return getResult().getTrend(cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    // 64 is the same status bit as 0x40 used in BBiMathBlock for a null result.
    if (!BAnalyticService.getInstance().isSteady() || !getEnabled())
      return new NumericValue(0.0, 64); // null status
    if (getMinInterval() != BInterval.none && cx.getInterval(true).getOrdinal() < getMinInterval().getOrdinal())
    {
      cx = new AnalyticContextWrapper(cx);
      cx.setInterval(getMinInterval());
    }
    else if (getMaxInterval() != BInterval.none && cx.getInterval(true).getOrdinal() > getMaxInterval().getOrdinal())
    {
      cx = new AnalyticContextWrapper(cx);
      cx.setInterval(getMaxInterval());
    }
    return getResult().getValue(cx);
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    if (!getEnabled())
      return false;
    if (!getMakesTrends())
      return false;
    return getResult().hasTrend(cx);
  }

  public boolean isParentLegal(BComponent parent)
  {
    // Any parent is allowed while not running, so loading and copying are not blocked; once
    // running only an algorithm folder may hold it.
    if (!isRunning())
      return true;
    return (parent instanceof BAlgorithmFolder);
  }

  @Override
  public boolean isAvailable(BINavNode node)
  {
    if (!getEnabled())
      return false;
    // Per-thread set of nodes already on the current call stack; a repeat visit returns false to
    // break recursion through nested algorithms.
    if (preventLoops.get() == null)
      preventLoops.set(new HashSet<>());
    else if (preventLoops.get().contains(node))
      return false;
    HashSet<BINavNode> noloops = preventLoops.get();
    try
    {
      noloops.add(node);
      return getResult().isAvailable(node);
    }
    finally
    {
      noloops.remove(node);
      // Clearing the set once empty leaves nothing behind in the thread local between top-level
      // calls.
      if (noloops.size() == 0)
        preventLoops.set(null);
    }
  }
  
  //endregion Entry Points

  //region Lifecycle

  @Override
  public void started() throws Exception
  {
    // Registration runs before the super start so the status and fault cause are set before the
    // component counts as started.
    updateConfig();
    if (Sys.atSteadyState())
      atSteadyState();
    super.started();
  }

  @Override
  public void stopped() throws Exception
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    // The service can be absent at shutdown, and registeredId is null when registration failed, so
    // both are checked.
    if ((svc != null) && (registeredId != null))
      svc.unregisterAlgorithm(registeredId, this);
    registeredId = null;
    super.stopped();
  }

  //endregion Lifecycle

  //region Support

  @Override
  protected void configOk()
  {
    if (!getStatus().isOk())
      setStatus(BStatus.ok);
    if (getFaultCause().length() > 0)
      setFaultCause("");
  }

  protected void configFail(String reason)
  {
    // Only an ok status is changed to fault, so an existing non-ok status is kept.
    if (getStatus().isOk())
      setStatus(BStatus.fault);
    // Logging only on a changed reason keeps repeated config passes from filling the log.
    if (!getFaultCause().equals(reason))
    {
      Utils.log().severe(() -> toPathString() + ": " + reason);
      setFaultCause(reason);
    }
  }

  /**
   * Synchronized so a rename and a start cannot interleave the unregister and register steps.
   */
  protected synchronized void updateConfig()
  {
    BAnalyticService svc = BAnalyticService.getInstance();
    if (registeredId != null)
    {
      svc.unregisterAlgorithm(registeredId, this);
      registeredId = null;
    }
    // Reset the cached id so it is recomputed from the current name.
    refId.set(null);
    Id tmp = getDataId();
    // Registration fails when the id is already taken by another algorithm with the same name, and
    // the component is then marked faulted.
    if (svc.registerAlgorithm(tmp, this))
    {
      registeredId = tmp;
      configOk();
    }
    else
      configFail(Utils.lex("duplicateDataId"));
  }

  private volatile AtomicReference<Id> refId = new AtomicReference<>();
  /**
   * Not static, so each algorithm instance tracks its own visited nodes per thread.
   */
  private ThreadLocal<HashSet<BINavNode>> preventLoops = new ThreadLocal<>();
  private volatile Id registeredId;

  //endregion Support
}
