package javax.baja.webeditors.menu;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIJavaScript;

/**
 * BIJavaScriptMenuAgent is used to associate JavaScript modules
 * with menu agents.
 * Refer to {@link javax.baja.web.js.BIJavaScript} for details.
 *
 */
@NiagaraType
public interface BIJavaScriptMenuAgent extends BIJavaScript
{
  /**
   * Type handle that registers this interface with the type system so menu agents can be
   * recognized.
   */
  public static final Type TYPE = Sys.loadType(BIJavaScriptMenuAgent.class);
}
