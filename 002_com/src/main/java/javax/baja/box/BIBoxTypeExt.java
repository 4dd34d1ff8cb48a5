/*
 * Agent interface for Box type extensions that report which client environment they serve and
 * encode themselves to JSON for a given context.
 */
package javax.baja.box;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public interface BIBoxTypeExt extends BIAgent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BIBoxTypeExt.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public abstract BBoxClientEnv getClientEnv();

  public abstract Object encodeToJson(Context cx) throws Exception;
}
