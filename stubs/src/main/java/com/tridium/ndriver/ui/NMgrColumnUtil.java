// Stand-in for the host framework's ndriver manager UI (ndriver UI absent): NMgrColumnUtil, only the members the web UI parts call.
package com.tridium.ndriver.ui;

public class NMgrColumnUtil
{
  public static void getColumnsFor(javax.baja.sys.BComponent component, javax.baja.nre.util.Array<javax.baja.workbench.mgr.MgrColumn> array) { }
}
