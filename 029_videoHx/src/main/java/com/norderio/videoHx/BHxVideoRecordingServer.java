/*
 * Serves as the manager view for video recording servers. It reports the recording-server type
 * spec to the base manager and removes the manage-devices button from the inherited buttons. It
 * also defines a navigation command that redirects to the selected component's station ord with no
 * view suffix.
 */
package com.norderio.videoHx;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.manager.BHxManageDevicesView;
import com.norderio.entsecHx.securityUtilHx.manager.ManageDevicesCommand;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * BHxVideoRecordingServer is the manager view for video recording servers.
 */

@NiagaraType(
  agent = @AgentOn(
    types = { "videoDriver:IVideoRecordingServer", "xprotect:XProtectRecordingServer" },
    requiredPermissions = "r",
    app = "entsec"
  )
)
@NiagaraSingleton
public class BHxVideoRecordingServer extends BHxManageDevicesView
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /**
   * Return the Type registered for this class.
   */

  @Override
  public Type getType()
  {
  	return TYPE;
  }
  public static final Type TYPE = Sys.loadType(BHxVideoRecordingServer.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/



public static final BHxVideoRecordingServer INSTANCE = new BHxVideoRecordingServer();

protected BHxVideoRecordingServer()
{
}

// The base manager is given the videoDriver IVideoRecordingServer type spec through this method.
public BTypeSpec getTypeSpec(HxOp op)
{ return BTypeSpec.make("videoDriver", "IVideoRecordingServer"); }

public SmartCommand [] getButtonCommands(HxOp op)
{
  // The inherited buttons are copied so ManageDevicesCommand entries met in the scan can be
  // removed. No other command is appended afterward.
  Array<SmartCommand> arr = new Array<>(super.getButtonCommands(op));
  for(int i  = 0; i< arr.size(); i++)
  {
    if(arr.get(i) instanceof ManageDevicesCommand)
      arr.remove(i);
  }
  return arr.trim();
}



// This command is enabled in every state, including read-only ops, and is flagged as a default
// action. It only redirects the browser.
public static class BHxVideoRecordingServerViewCommand extends SmartCommand
{
  public BHxVideoRecordingServerViewCommand(BHxView view)
  {super(view);}

  public String getName(HxOp op)
  {return "videoRecordingServerView";}

  public boolean isDefaultAction()
  {return true;}

  public BCommandEnablePolicy getEnablePolicy()
  {return BCommandEnablePolicy.always;}

  public boolean readonlyEnablePolicy(HxOp op)
  {return true;}

  public void handle(HxOp op)
    throws Exception
  {

    // The cast assumes a BComponent target. Because the ord ends at the slot path with no "|view:"
    // part, the station opens the component's default view.
    BOrd ord= BOrd.make("local:|station:|"+((BComponent)op.get()).getSlotPath());
    redirect(op, op.toUri(ord));
  }
}
}
