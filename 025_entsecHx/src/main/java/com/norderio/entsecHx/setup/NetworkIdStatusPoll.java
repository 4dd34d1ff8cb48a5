package com.norderio.entsecHx.setup;

import com.tridium.nrio.BNrioDevice;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.norderio.accessDriver.BAccessDoor;
import com.norderio.accessDriver.BAccessElevator;
import com.norderio.accessDriver.BAccessNetwork;
import com.norderio.accessDriver.BAccessReader;
import com.norderio.accessDriver.BIAccessDevice;
import com.norderio.entsec.access.BAccessControlService;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Sys;

/**
 * NetworkIdStatusPoll is a view command that polls the status of
 * the modules, doors, elevators and readers on the network
 * by firing itself each second.
 *
 */
public class NetworkIdStatusPoll extends Command
{
  /**
   * Binds the command to the hosting view; the poll reply re-fires this command's id against the
   * same path.
   */
  public NetworkIdStatusPoll(BHxView view)
  {
    super(view);
  }

  /**
   * handle poll
   */
  public void handle(HxOp op)
    throws Exception
  {
    String fadeRate = op.getCookie("fadeRate");
    
    // The default fade rate.
    int iFadeRate = 5;

    // A non-numeric fadeRate cookie throws NumberFormatException out of handle; with no cookie the
    // step stays 5.
    if(fadeRate != null) iFadeRate = Integer.parseInt(fadeRate);

    // The access control service.
    BAccessControlService service = 
      (BAccessControlService)Sys.getService(BAccessControlService.TYPE);

    BAccessNetwork network = 
      (BAccessNetwork) Sys.getService(BAccessNetwork.TYPE);

    HtmlWriter out = op.getHtmlWriter();

    // Only direct children of the network that implement BIAccessDevice are polled as modules;
    // doors and elevators are looked up under each module's points.
    BIAccessDevice[] modules = (BIAccessDevice[])network.getChildren(BIAccessDevice.class);

    for(int i=0; i<modules.length; i++)
    {

      updateModule(modules[i],iFadeRate,op);

      BAccessDoor[] doors = 
        (BAccessDoor [])modules[i].getPoints().getChildren(BAccessDoor.class);

      for(int j=0; j<doors.length; j++) updateComponent(doors[j],service,iFadeRate,op);

      BAccessElevator[] elevators = 
        (BAccessElevator[])modules[i].getPoints().getChildren(BAccessElevator.class);

      for(int j=0; j<elevators.length; j++) updateComponent(elevators[j],service,iFadeRate,op);

    }

    // Readers come from the network as a whole rather than from each module, so they are updated
    // after all modules in one pass.
    BAccessReader[] readers = BAccessNetwork.getReaders(network);

    for(int i=0; i<readers.length; i++)
    {
      updateComponent(readers[i],service,iFadeRate,op);
    }

    // Ends the reply with a script that fires this command again after 1000 ms, so each answered
    // poll schedules the next one; a failed reply stops the cycle.
    out.w( "setTimeout(\"" );
    out.w( "hx.fireEvent('" ).w( op.getPath() );
    out.w( "','" ).w( getId() );
    out.w( "')" );
    out.w( "\",1000);" );    
  }

  /**
   * Update module
   */
  public static void updateModule(BIAccessDevice module, int fadeRate, HxOp op)
    throws Exception
  {
    // The handle names the page elements: the visible field is the bare handle, with "hidden" and
    // "wink" prefixes for its partners.
    String handle = ((BComponent)module).getHandle().toString();
    String info = module.toStatusString(op);

    HtmlWriter out = op.getHtmlWriter();

    String oldValue = op.getFormValue("hidden" + handle);
    // No hidden field means this module is not on the page, so nothing is written for it.
    if (oldValue == null) return;

    String currentValue = HxTabUtil.safeForFormValue(info);

    out.w("try{");
    out.w("var input = $$('").w(handle).w("');");
    // Fade from current color to default color.
    out.w("var bg = color.parseBG(input.style.backgroundColor);");
    // Each poll lowers red and green by fadeRate and raises blue by four times fadeRate; with
    // fadeRate 5, a yellow #FFFF00 becomes #FAFA14 after one poll. The fade stops once red would
    // fall to 204 or below.
    out.w("if(bg[0] - ").w(fadeRate).w(" > 204){");
    out.w("var newBg = '#' + color.toHex(bg[0] - ").w(fadeRate);
    out.w(") + color.toHex(bg[1] - ").w(fadeRate).w(")");
    out.w(" + color.toHex(bg[2] - (-").w(fadeRate*4).w("));");
    out.w("input.style.backgroundColor = newBg;}");
    // Once faded out, settle on the default color.
    out.w("if(bg[0] - ").w(fadeRate).w(" <= 204)");
    // 204 is hex CC, so this snaps to the neutral grey once red has come down that far.
    out.w("{input.style.backgroundColor = '#CCCCCC';}");
    // A changed status restarts the fade from yellow; it is written after the fade step so it wins
    // on this poll.
    if(!oldValue.equals(currentValue)){
      // Change background to Yellow.
      out.w("$$('").w(handle).w("')");
      out.w(".style.backgroundColor='#FFFF00';"); 
    }
    // Always refresh the form value.
    out.w("$$('").w(handle);
    out.w("').value='").w(currentValue).w( "';" );

    // The hidden field holds the value compared on the next poll, so it must be refreshed even
    // when nothing changed.
    out.w("$$('hidden").w(handle);
    out.w("').value='").w(currentValue).w( "';" );

    // Change winkbutton text to red (if wink is enabled).
    out.w("$$('wink").w(handle).w("').firstChild");
    // The wink button shows red while the winkCancel slot is visible on the module.
    if(!Flags.isHidden((BComponent)module, BNrioDevice.winkCancel)) 
      out.w(".style.color='red';");
    else
      out.w(".style.color='black';");
    // The whole script is in try/catch so a missing element for one component does not stop the
    // updates for the rest.
    out.w("}catch(err){}");
  }

  /**
   * update component
   */
  public static void updateComponent(BComponent component,
                                     BAccessControlService service,
                                     int fadeRate,
                                     HxOp op)
    throws Exception
  {
    String currentValue = null;

    // Reader
    if (component instanceof BAccessReader) 
      currentValue = getBadgeInfo((BAccessReader)component,service);
    // Module
    else if (component instanceof BIAccessDevice)
      currentValue = ((BIAccessDevice)component).toStatusString(op);
    // Door
    else if (component instanceof BAccessDoor)
      currentValue = ((BAccessDoor)component).toStatusString(op);
    // Elevator
    else if (component instanceof BAccessElevator)
      currentValue = ((BAccessElevator)component).toStatusString(op);

    // currentValue stays null for a component of none of the four kinds; the equals below then
    // throws NullPointerException.
    currentValue = HxTabUtil.safeForFormValue(currentValue);

    HtmlWriter out = op.getHtmlWriter();

    String oldValue = op.getFormValue("hidden" + component.getHandle());
    if (oldValue == null) return;

    out.w("try{");
    out.w("var input = $$('").w(component.getHandle()).w("');");
    // Fade from current color to default color.
    out.w("var bg = color.parseBG(input.style.backgroundColor);");
    // Same fade as updateModule, but the colour parts are passed through parseInt before the
    // arithmetic.
    out.w("if(parseInt(bg[0]) - ").w(fadeRate).w(" > 204){");
    out.w("var newBg = '#' + color.toHex(parseInt(bg[0]) - ").w(fadeRate);
    out.w(") + color.toHex(parseInt(bg[1]) - ").w(fadeRate).w(")");
    out.w(" + color.toHex(parseInt(bg[2]) - (-").w(fadeRate*4).w("));");
    out.w("input.style.backgroundColor = newBg;}");
    // Once faded out, settle on the default color.
    out.w("if(parseInt(bg[0]) - ").w(fadeRate).w(" <= 204)");
    out.w("{input.style.backgroundColor = '#CCCCCC';}");
    if(!currentValue.equals(oldValue)){
      // Change background to Yellow.
      out.w("$$('").w(component.getHandle()).w("')");
      out.w(".style.backgroundColor='#FFFF00';"); 
    }
    // Always refresh the form value.
    out.w("$$('").w(component.getHandle());
    out.w("').value='").w(currentValue).w( "';" );

    out.w("$$('hidden").w(component.getHandle());
    out.w("').value='").w(currentValue).w( "';" );

    // For a reader, color the output test button by its override state.
    if (component instanceof BAccessReader)
    {
      BAccessReader reader = (BAccessReader)component;
      out.w("$$('outputTest").w(reader.getHandle()).w("').firstChild");
      // The output test button turns red when any of the green, red or beeper outputs is
      // overridden.
      boolean isOverriden = reader.getGreen().getStatus().isOverridden() ||
                            reader.getRed().getStatus().isOverridden() ||
                            reader.getBeeper().getStatus().isOverridden();
      // Change outputTest button text to red (if Output is overriden).
      if (isOverriden) out.w(".style.color='red';");
      else out.w(".style.color='black';");
    }
    out.w("}catch(err){}");
  }
  
  /**
   * Get most recent badge activity as a String.
   *
   * @param reader The reader to generate badge information.
   * @param service The access control service (unused).
   *
   * @return a String containing the most recent badge activity
   */
  public static String getBadgeInfo(BAccessReader reader, BAccessControlService service)
  {
    // Builds the status followed by the last person name, if any, and a word for each output that
    // is currently true, for example "ok Smith valid green".
    StringBuffer buffer = new StringBuffer();
    buffer.append(reader.getStatus());
    String newBadge = reader.getLastPersonName();
    // getLastPersonName must not return null here; an empty name adds nothing.
    if (newBadge.length() > 0)
    {
      buffer.append(" ").append(newBadge);
    }
    if (reader.getValidBadge().getOut().getValue()) buffer.append(" valid");
    if (reader.getInvalidBadge().getOut().getValue()) buffer.append(" invalid");
    if (reader.getGreen().getOut().getValue()) buffer.append(" green");
    if (reader.getRed().getOut().getValue()) buffer.append(" red");
    if (reader.getBeeper().getOut().getValue()) buffer.append(" beep");

    return buffer.toString();
  }

}
