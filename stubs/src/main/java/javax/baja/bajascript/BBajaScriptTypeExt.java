// Stand-in for the BajaScript module's type extension (module absent): an agent that names the JavaScript module extending a type in BajaScript, encoded into the box registry.
package javax.baja.bajascript;

import com.tridium.box.env.BBajaScriptClientEnv;
import com.tridium.json.JSONObject;

import javax.baja.box.BBoxClientEnv;
import javax.baja.box.BIBoxTypeExt;
import javax.baja.sys.BSingleton;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BIWebResource;
import javax.baja.web.js.JsInfo;

public abstract class BBajaScriptTypeExt
  extends BSingleton
  implements BIBoxTypeExt
{
  /** The JavaScript module that extends the type. */
  public abstract JsInfo getTypeExtJs(Context cx);

  public BBoxClientEnv getClientEnv() { return BBajaScriptClientEnv.INSTANCE; }

  /** {"id": module id, "dg": built files to load first}. */
  public Object encodeToJson(Context cx)
  {
    JsInfo js = getTypeExtJs(cx);
    JSONObject o = new JSONObject().put("id", js.getJsId());
    BIWebResource.DependencyGraph deps = js.resolveDependencies();
    if (!deps.isEmpty()) o.put("dg", deps.toJSON());
    return o;
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBajaScriptTypeExt.class);
}
