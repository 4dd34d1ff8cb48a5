package javax.baja.web.mobile;

import javax.baja.agent.BIAgent;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Mobile gateway extension point
 *
 */
@NiagaraType
public abstract class BMobileWebViewExt
    extends BSingleton
    implements BIAgent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }

  /**
   * Abstract singleton extension point; subclasses supply the gateway's script and style ords for
   * each profile and view.
   */
  public static final Type TYPE = Sys.loadType(BMobileWebViewExt.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

//////////////////////////////////////////////////////////////////////////
// Abstracts
//////////////////////////////////////////////////////////////////////////

   /** 
   * Get the gateway javaScript resources
   */
  public abstract BOrd[] getJavaScriptResources(BMobileWebProfile profile, BIMobileWebView webView, Context cx);
 
   /** 
   * Get the gateway css files
   */
  public abstract BOrd[] getCssResources(BMobileWebProfile profile, BIMobileWebView webView, Context cx);
}
