/*
 * Config folder that keeps all inherited BACnet config folder behaviour except one offered view.
 */
package javax.baja.bacnetAws.config;

import javax.baja.agent.AgentList;
import javax.baja.bacnet.config.BBacnetConfigFolder;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BBacnetAwsConfigFolder
  extends BBacnetConfigFolder
{
  
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBacnetAwsConfigFolder.class);

  /*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  
  /////////////////////////////////////////////////////////////
  // BAgent 
  /////////////////////////////////////////////////////////////

  public AgentList getAgents(Context cx)
  {
    AgentList al = super.getAgents(cx);
    // Removes the bacnet:BacnetConfigManager agent from the inherited agent list, so that view is
    // not offered for this folder. All other inherited agents remain, and the list returned is the
    // one super produced.
    al.remove("bacnet:BacnetConfigManager");
    return al;
  }
  
}
