package javax.baja.ui;

import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIActiveOrdShell is a shell that knows the ord and view it shows.
 */
@NiagaraType
public interface BIActiveOrdShell
  extends BInterface
{
  Type TYPE = Sys.loadType(BIActiveOrdShell.class);

  /**
   * The target and the view id are set separately, so a caller changing both calls both setters.
   */
  void setActiveOrdTarget(OrdTarget target);
  void setActiveViewId(String viewId);
  OrdTarget getActiveOrdTarget();
  String getActiveViewId();
}
