/*
 * Feeds analytic data into a block chain from present values only, never from history. Each path
 * that builds or takes a context turns history off: the shared field context, the caller's context
 * in getTrend, and the context super builds in prepare. isAvailable first looks for a data source
 * on the node, then asks the first input block, and only at FINER logging records a trace message
 * for the current request. started hides the hisTotalization slot when the block starts.
 */
package com.norderio.analytics.algorithm;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.data.AnalyticDataSource;
import com.norderio.analytics.data.NodeInfo;
import com.norderio.analytics.util.Utils;

import java.util.List;
import java.util.logging.Level;

import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Slot;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.tag.Id;
import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;

@NiagaraType
/**
 * A data source block for values and tags
 */
public class BValueTagDataSourceBlock
  extends BDataSourceBlock
{

  /*@<type>@*/
  /** {@inheritDoc} */
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueTagDataSourceBlock.class);
  /*@</type>@*/


  @Override
  public void started()
    throws Exception
  {
    super.started();
    // Hide this attribute (toggles the hidden flag, 4)
    Slot hisTot = getSlot("hisTotalization");
    // XOR flips only the bit worth 4 against the slot's default flags and leaves every other
    // default bit as declared.
    setFlags(hisTot, hisTot.getDefaultFlags()  ^ 4);
  }

  public boolean isAvailable(BINavNode node) {
    // The lookup uses the shared cx field, which has history off, not a context from the caller.
    Id id = getDataId();
    // check data source
    NodeInfo info = NodeInfo.get(node, true);
    AnalyticDataSource source = info.getAnalyticDataSource(id, true, cx);
    if (source != null) {
      return true;
    }

    // check p1
    AlgorithmBlock fb = getInput(0);
    // With no direct source, the answer comes from the first input block, so a chain is available
    // if anything upstream is.
    if (fb != null) {
      return fb.isAvailable(node);
    }
    // only record a trace message for the missing source when finer logging is on
    if(Utils.log().isLoggable(Level.FINER)) {
      BINavNode parent = getNavParent();
      String debugTrace = prepareLogMessage(node, getDataId(), parent);
      // Only a non-empty message is added to the per-request message list, which keeps nulls and
      // blanks out of it.
      if(debugTrace != null && !debugTrace.isEmpty()){
        ((List) BAnalyticService.RequestContext.getReqMessages().get()).add(debugTrace);
      }
    }
    return false;
  }

  /**
   * Built once for each block and reused by every isAvailable call.
   */
  private AnalyticContext cx = new AnalyticContext().setHistory(false);

  public AnalyticTrend getTrend(AnalyticContext cx)
  {
    // The caller's own context is changed, and that change remains after the call. A null context
    // goes to super unchanged.
    if(cx!=null)
      cx.setHistory(false);

    return super.getTrend(cx);
  }

  @Override
  protected AnalyticContext prepare(AnalyticContext cx)
  {
    AnalyticContext ret = super.prepare(cx);
    // Whatever context super builds, history is turned off before it is returned.
    ret.setHistory(false);
    return ret;
  }
}
