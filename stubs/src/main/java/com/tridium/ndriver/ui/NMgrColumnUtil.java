// Stand-in for the host framework's ndriver manager UI (ndriver UI absent): NMgrColumnUtil, only the members the web UI parts call.
package com.tridium.ndriver.ui;

import com.tridium.ndriver.util.SfUtil;

import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.workbench.mgr.MgrColumn;

public class NMgrColumnUtil
{
  /** A column for each property the driver marks for the managers' edit (SfUtil), read-only when marked so. */
  public static void getColumnsFor(javax.baja.sys.BComponent component, javax.baja.nre.util.Array<MgrColumn> array)
  {
    for (Property p : component.getPropertiesArray())
    {
      BFacets f = component.getSlotFacets(p);
      if (f.get(SfUtil.MGR_EDIT_READONLY) != null) array.add(new MgrColumn.Prop(p.getName(), p, 0));
      else if (f.get(SfUtil.MGR_EDIT) != null || f.get(SfUtil.MGR_EDIT_UNSEEN) != null) array.add(new MgrColumn.Prop(p.getName(), p, 1));
    }
  }
}
