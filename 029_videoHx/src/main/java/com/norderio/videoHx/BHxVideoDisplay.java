/*
 * Gives video display components a device-manager style view and swaps the inherited
 * manage-devices button for a command that opens the embedded display view. The constructor
 * creates one DisplayViewCommand, registers it, and keeps it in a field. getButtonCommands then
 * appends that same registered object to the filtered inherited buttons. When the command runs, it
 * builds an ord to the selected component with the BHxVideoDisplayView view and redirects the
 * browser there.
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
 * BHxVideoDisplay is the manager view for video displays. It replaces the
 * manage devices command with a command that opens the video display view.
 */

@NiagaraType(
  agent = @AgentOn(
    types = { "videoDriver:IVideoDisplay" },
    requiredPermissions = "r",
    app = "entsec"
  )
)
@NiagaraSingleton
public class BHxVideoDisplay extends BHxManageDevicesView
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
  public static final Type TYPE = Sys.loadType(BHxVideoDisplay.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/



public static final BHxVideoDisplay INSTANCE = new BHxVideoDisplay();

protected BHxVideoDisplay()
{
  // Registering the command lets this view receive its invocation. The field keeps the same
  // instance so getButtonCommands can add it to the buttons.
  registerEvent(displayViewCommand = new DisplayViewCommand(this));
}

public BTypeSpec getTypeSpec(HxOp op)
{ return BTypeSpec.make("videoDriver", "IVideoDisplay"); }

public SmartCommand [] getButtonCommands(HxOp op)
{
  // The inherited buttons are copied into a mutable Array so ManageDevicesCommand entries met in
  // the scan can be dropped before the display command is appended last.
  Array<SmartCommand> arr = new Array<>(super.getButtonCommands(op));
  for(int i  = 0; i< arr.size(); i++)
  {
    if(arr.get(i) instanceof ManageDevicesCommand)
      arr.remove(i);
  }
  arr.add(displayViewCommand);
  return arr.trim();
}

SmartCommand displayViewCommand;

public static class DisplayViewCommand extends SmartCommand
{
  public DisplayViewCommand(BHxView view)
  {super(view);}

  public String getName(HxOp op)
  {return "videoDisplayView";}

  public boolean isDefaultAction()
  {return true;}

  /**
   * The command is enabled in every state because handle only redirects and changes nothing on the
   * component.
   */
  public BCommandEnablePolicy getEnablePolicy()
  {return BCommandEnablePolicy.always;}

  /**
   * Returning true keeps the command available on read-only operations as well.
   */
  public boolean readonlyEnablePolicy(HxOp op)
  {return true;}

  public void handle(HxOp op)
    throws Exception
  {

    // The cast assumes the op targets a BComponent. For a component at slot path P, the ord is
    // "local:|station:|", then P, then "|view:" followed by the BHxVideoDisplayView type.
    BOrd ord= BOrd.make("local:|station:|"+((BComponent)op.get()).getSlotPath()+"|view:"+BHxVideoDisplayView.TYPE);
    redirect(op, op.toUri(ord));
  }
}
}
