package javax.baja.web.mobile;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This interface represents an agent
 * that serves a web view to mobile.
 *
 */
@NiagaraType
public interface BIMobileWebOperationalView
  extends BIMobileWebView
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  public static final Type TYPE = Sys.loadType(BIMobileWebOperationalView.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//////////////////////////////////////////////////////////////////////////
// Method
//////////////////////////////////////////////////////////////////////////

  /**
   * Determine if this view is currently operational.
   */
  boolean isOperational(Context cx);

}
