// Stand-in for the host framework's loadable Px view (agent module absent): a Px view whose content is loaded, and may go stale, after it is made.
package com.tridium.agent;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BInterface;

public interface BILoadablePxView
  extends BInterface
{
  boolean isPxViewModified(BAbsTime time);
  void reloadPxView();
  boolean isPxViewLoading();
}
