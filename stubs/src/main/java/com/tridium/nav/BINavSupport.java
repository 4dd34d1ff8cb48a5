// Stand-in for the workbench's navigation tree support (workbench absent): none is installed in a station.
package com.tridium.nav;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BINavSupport
  extends BInterface
{
  Type TYPE = Sys.loadType(BINavSupport.class);

  /** The installed nav support, or null when there is no workbench. */
  static BINavSupport getNavSupport() { return null; }

  /** Work that refreshes the nav tree under the node. */
  Runnable makeNavTreeWork(Object node);

  void runNavTreeWork(Runnable work);
}
