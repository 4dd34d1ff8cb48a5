/*
 * Hx view for video alarm recipients in the entsec app, built on the generic alarm recipient view.
 * It swaps in the video alarm class link editor and titles the page with the viewed object's type
 * display name. It shows two buttons: the inherited save command, and an up-level command that
 * redirects to the alarm setup page.
 */
package com.norderio.videoHx.alarm;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.alarm.BHxAlarmRecipientView;

import javax.baja.hx.BHxView;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType (
    agent = @AgentOn(
      types = { "videoDriver:VideoAlarmRecipient" },
      app = "entsec",
      requiredPermissions = { "r" })
)
@NiagaraSingleton
public class BHxVideoAlarmRecipientView extends BHxAlarmRecipientView
{
  
  public static final BHxVideoAlarmRecipientView INSTANCE = new BHxVideoAlarmRecipientView();
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxVideoAlarmRecipientView.class);
  
  protected BHxVideoAlarmRecipientView() 
  {
    super();
    
    // The same command instance is both registered as an event of this view and kept in upLevel,
    // so the button returned by getButtonCommands is the registered one.
    registerEvent(upLevel = new UpLevelCmd(this));
  }

  public SmartCommand[] getButtonCommands(HxOp op)
  {
    return new SmartCommand[]{ save, upLevel };
  }
  
  @Override
  public String getPageTitle(HxOp op) throws Exception
  {
    return op.get().getTypeDisplayName(op);
  }
  
  @Override
  public BHxView getAlarmClassLinkFE(HxOp op)
  {
    return BHxVideoAlarmClassLinkFE.INSTANCE;
  }
  
  private SmartCommand upLevel;
  
  private class UpLevelCmd extends SmartCommand
  {
    
    public UpLevelCmd(BHxView view)
    {
      super(view);
    }
    
    public String getName(HxOp op)
    {
      return "nav.alarmSetup";
    }
    
    public BCommandEnablePolicy getEnablePolicy()
    {
      return BCommandEnablePolicy.always;
    }
    
    @Override
    public void handle(HxOp op) throws Exception
    {
      // Converts the fixed alarm setup ord into a URI through the current op before redirecting
      // there.
      redirect(op.toUri(BOrd.make("entsecnav:/setup/alarms")), op);
    }
  }
  
}
