package com.norderio.analytics.algorithm;

import com.tridium.util.PxUtil;

import javax.baja.agent.AgentList;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.algorithm.BOutputBlock;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * BLogicFolderBlock is a grouping block.
 */
@NiagaraProperty(
  name="result",
  type="BResultBlock",
  defaultValue="new BResultBlock()"
)
@NiagaraType
public class BLogicFolderBlock
  extends BOutputBlock
{

  /*-
  class BLogicFolderBlock
  {
  properties
    result: BResultBlock
      The result output of this sub-algorithm.
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "result"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code result} property.
   * The result output of this sub-algorithm.
   * @see #getResult
   * @see #setResult
   */
  public static final Property result = newProperty(0, new BResultBlock(), null);

  /**
   * Get the {@code result} property.
   * The result output of this sub-algorithm.
   * @see #result
   */
  public BResultBlock getResult() { return (BResultBlock)get(result); }

  /**
   * Set the {@code result} property.
   * The result output of this sub-algorithm.
   * @see #result
   */
  public void setResult(BResultBlock v) { set(result, v, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLogicFolderBlock.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  @Override
  public AgentList getAgents(Context cx)
  {
    // Wire sheet views are raised first and Px views are then placed ahead of them, so a Px view,
    // if present, is the default.
    AgentList list = super.getAgents(cx);
    list.toTop("wiresheet:WebWiresheet");
    list.toTop("wiresheet:WireSheet");
    return PxUtil.movePxViewsToTop(list);
  }

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  @Override
  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // The folder has no logic of its own; trend, value and availability all come from the nested
    // result block.
    return getResult().getTrend(cx);
  }

  @Override
  public AnalyticValue getValue(AnalyticContext cx)
  {
    return getResult().getValue(cx);
  }

  @Override
  public boolean hasTrend(AnalyticContext cx)
  {
    return getResult().hasTrend(cx);
  }

  @Override
  public boolean isAvailable(BINavNode node)
  {
    return getResult().isAvailable(node);
  }

  /**
   * Shared by all instances; only the standard gears icon is used.
   */
  private static BIcon icon = BIcon.std("gears.png");

}
