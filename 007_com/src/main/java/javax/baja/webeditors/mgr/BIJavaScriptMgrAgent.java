package javax.baja.webeditors.mgr;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

/**
 * BIJavaScriptMgrAgent is used to associate JavaScript modules
 * with manager agents.
 * Refer to {@link javax.baja.web.js.BIJavaScript} for details.
 *
 */
@NiagaraType
public interface BIJavaScriptMgrAgent extends BIJavaScript
{
  /**
   * Type handle that registers this interface with the type system so manager agents can be
   * recognized.
   */
  public static final Type TYPE = Sys.loadType(BIJavaScriptMgrAgent.class);
}
