package javax.baja.box;

import javax.baja.agent.BIAgent;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Marker agent type for server side call handlers; it adds nothing beyond BIAgent and its own type
 * registration.
 */
@NiagaraType
public interface BIServerSideCallHandler extends BIAgent
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
  public static final Type TYPE = Sys.loadType(BIServerSideCallHandler.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
}
