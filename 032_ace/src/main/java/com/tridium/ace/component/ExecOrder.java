package com.tridium.ace.component;

import com.tridium.ace.sys.BAceApp;
import com.tridium.driver.util.DrUtil;

import java.util.ArrayList;

import javax.baja.nre.util.IntHashMap;
import javax.baja.sys.BComponent;
import javax.baja.util.BWsAnnotation;

/**
 * ExecOrder sorts a set of components into
 * execution order according to their links.
 *
 */
public class ExecOrder {

  /**
   * Sorts all BAceComponent descendants of an app into execution order.
   * The execOrder for the set's components can only be
   * sorted inside the context of the complete set of components and their links.
   *
   * @param app BAceApp whose descendants are to be sorted into execution order
   * @param force boolean to force all components to be resorted
   */
  public static void sort(BAceApp app, boolean force) {
    // Collects every BAceComponent under the app, so orders are computed against the whole set of
    // links and not a subset.
    BAceComponent[] comps = (BAceComponent[]) DrUtil.getDecendantsByClass(app, BAceComponent.class);
    ExecOrder orderMgr = new ExecOrder();
    orderMgr.doSort(comps, force);
  }

  /**
   * Sorts the given components into execution order.
   * The execOrder for the set's components can only be
   * sorted inside the context of the complete set of components and their links.
   *
   * @param comps BAceComponent[] array to be resorted for execution order
   * @param force boolean to force all components to be resorted
   */
  public static void sort(BAceComponent[] comps, boolean force) {
    ExecOrder orderMgr = new ExecOrder();
    orderMgr.doSort(comps, force);
  }

  /**
   * utility to sort a set of BAceComponent properly for execution order.
   *
   * @param comps BAceComponent[] array to be resorted for execution order
   * @param force boolean to force all components to be resorted
   */
  private void doSort(BAceComponent[] comps, boolean force) {
    //Inventory all the components and the linking
    ArrayList<CompInfo> wrkLst = new ArrayList<>();
    for (BAceComponent cp : comps) {
      // Components with a negative object id are left out of the map, so a link whose source has
      // such an id cannot be looked up later.
      if (cp.getObjectId() < 0) {
        continue;  // components without an object id are skipped
      }
      CompInfo ci = getCompInfo(cp);
      if (force) ci.setOrder(INVALID_ORDER); // set to inactive
      // Without force, only components still at INVALID_ORDER are reordered; those already ordered
      // stay fixed and act as sources.
      if (force ||ci.getOrder() == INVALID_ORDER) {
        wrkLst.add(ci); //something wrong with this component order
      }
      compInfoMap.put(ci.getOid(), ci);
    }
    // Captured before any removal, so every reordered component is written back at the end even
    // after it leaves the work list.
    CompInfo[] updateList= wrkLst.toArray(new CompInfo[0]);  // push all these out in the end

    // Eliminate the zero sources and assign execution Order 1
    for (int i = wrkLst.size()-1; i >= 0; i--) {
      CompInfo ci = wrkLst.get(i);
      if (ci.lnkSrcOids.length == 0)  { // zero sources, execution order is first
        ci.setOrder(1);  // standard order for executable
        wrkLst.remove(i);
      } else if (ci.getOrder() >= 1) { // has good order already
        wrkLst.remove(i);
      }
    }
    this.sort(wrkLst); // assign orders to all whose sources are already ordered

    // now fix up the links that are out of order
    while ( wrkLst.size() > 0) {
      // there are still some to sort
      // pick the one with the smallest annotation position
      CompInfo ci = wrkLst.get(0);
      // When no candidate has all sources ordered, which a link cycle causes, the one placed
      // highest and leftmost in the workspace is forced first.
      for (int i = 1; i < wrkLst.size(); i++) {
        CompInfo tmp = wrkLst.get(i);
        if (ci.annPQ > tmp.annPQ) { ci = tmp; }
      }
      // now place the new leader according to the sources
      int order = 0;
      for (int oid : ci.lnkSrcOids) {
        CompInfo src = (CompInfo) compInfoMap.get(oid);
        if (src == null) { continue; }  // source outside the sorted set adds no constraint
        int otherOrder = src.getOrder();
        if ( otherOrder > order) {
          order = otherOrder;
        }
      }
      // One past the highest source order, e.g. sources at 3 and 5 give 6; capped at maxExeOrder,
      // so later components may share the top order.
      order++;
      // but don't place more than max execution order order
      if (order > maxExeOrder) { order = maxExeOrder; }
      ci.setOrder(order);
      wrkLst.remove(ci);
      // put the remaining in order
      this.sort(wrkLst);
    }

    // push the good news out to the components
    for (CompInfo ci : updateList) {
      ci.update();
    }
  }

  private void sort(ArrayList<CompInfo> wrkLst) {
    // put them in line and fix out of place links
    for (int order = 2; order <= maxExeOrder; order++) {
      for (int i = wrkLst.size()-1; i >= 0; i--) {
        CompInfo ci = wrkLst.get(i);
        if (orderGood(ci, order)) {
          // if order is good, remove from wrkLst
          ci.setOrder(order);
          wrkLst.remove(ci);
        }
      }
    }
  }

  private boolean orderGood(CompInfo ci, int order ) {
    // being in order means that all sources' orders were < than this order
    for (int oid : ci.lnkSrcOids) {
      CompInfo src = (CompInfo) compInfoMap.get(oid);
      if (src == null) { continue; }  // source outside the sorted set adds no constraint
      int otherOrder = src.getOrder();
      // An unordered source blocks placement until it is ordered itself, leaving cyclic groups for
      // the tie-break loop.
      if (otherOrder <= INVALID_ORDER  // order still inactive, or
      ||  otherOrder >= order ) { // order >= this order
        return false;
      }
    }
    return true;
  }

  private CompInfo getCompInfo(BAceComponent cp) {
    CompInfo ci = new CompInfo(cp);
    // annotation position used to choose between unordered components
    BWsAnnotation ann = (BWsAnnotation) ci.cp.get("wsAnnotation");
    if (ann != null) {
      // Packs p into the upper bits and q into the lower 31 bits, so comparison orders by p first
      // and then by q, e.g. p=1,q=5 gives 2147483653.
      ci.annPQ = (long) ann.p << 31 | ann.q;
    }
    // collect the distinct object ids of the link sources
    BAceLink[] la = (BAceLink[]) cp.getChildren(BAceLink.class);
    int[] oids = new int[la.length];
    int i = 0;
    for (BAceLink lk : la) {
      // Links are activated so that their source component can be resolved.
      if (!lk.isActive()) {
        lk.activate();
      }
      BComponent c = lk.getSourceComponent();
      // Sources that are not BAceComponents add no ordering constraint.
      if (c instanceof BAceComponent) {
        int oid = ((BAceComponent) c).getObjectId();
        boolean dup = false;
        for (int n = 0; n < i; n++) {
          if (oid == oids[n]) {
            dup = true;
          }
        }
        // Duplicate sources are stored once, and the array is then trimmed to the count kept.
        if (!dup) {
          oids[i++] = oid;
        }
      }
    }
    if (i < oids.length) {
      int[] a = new int[i];
      System.arraycopy(oids, 0, a, 0, i);
      oids = a;
    }
    ci.lnkSrcOids = oids;
    return ci;
  }

  /**
   * inline static class to hold and update the information
   * relevant to sorting the execution order for a BAceCompomnent
   */
  static class CompInfo {
    CompInfo(BAceComponent cp) {
      this.cp = cp;
      this.order = cp.getExecOrder();
    }
    private BAceComponent cp;
    private int order;

    long annPQ = 0;
    int[] lnkSrcOids;

    int     getOid()      { return cp.getObjectId(); }

    void    setOrder(int order)  { this.order = order; }
    int     getOrder()    { return order; }

    @Override
    public String toString() {
      return cp.getName() + "{" + getOid() + "}" + getOrder();
    }

    void update() { cp.setExecOrder(this.order, null); }
  }

  /**
   * Order 0 means unordered; doSort recomputes any component still holding it.
   */
  private static final int INVALID_ORDER = 0; // this order triggers sort
  private static int maxExeOrder = BAceComponent.getMaxExecutionOrder();
  private static final int ORDER_INCREMENT = 1;
  IntHashMap compInfoMap = new IntHashMap();

  /**
   * Lazily finds the highest object id on first call, then hands out increasing ids, e.g. ids 3
   * and 7 give 8, then 9.
   */
  int getNextOid(BAceComponent[] comps) {
    if (maxOid == -1) {
      for (BAceComponent cp : comps) {
        int oid = cp.getObjectId();
        if (oid > maxOid) {
          maxOid = oid;
        }
      }
    }
    return ++maxOid;
  }
  int maxOid = -1;
}
