/*
 * Workbench view for a TCP/IP platform service that shows a single BTcpIpHostEditor inside a
 * scroll pane, under a title pane. When a shell exists, refresh and save buttons are added, plus
 * an audit button outside the web shell. Loading polls the service, registers for its component
 * events, leases and syncs its host settings and hands them to the host editor. Component events
 * from host or adapter settings are routed straight to that editor. Saving audits old against new
 * settings, writes the platform properties and offers a reboot through the system platform
 * service. Read-only state combines the settings flag, the system service flag and the view's own
 * flag.
 */
package com.tridium.platform.ui.tcpip;

import com.tridium.platform.BPlatform;
import com.tridium.platform.BSystemPlatformService;
import com.tridium.platform.tcpip.BTcpIpAdapterSettings;
import com.tridium.platform.tcpip.BTcpIpHostSettings;
import com.tridium.platform.tcpip.BTcpIpPlatformService;
import com.tridium.platform.ui.util.AuditUtil;
import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.workbench.shell.BNiagaraWbWebShell;

import java.util.logging.Level;

import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.util.BTitlePane;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbComponentView;

/**
 . A plugin view for the workbench that allows the
   user to edit and save the TcpIpPlatformService.
 */
@NiagaraType(
  agent  = @AgentOn(
    types = {"platform:TcpIpPlatformService"},
    requiredPermissions = "W"
  )
)
public class BTcpIpPlatformServicePlugin extends BWbComponentView
{
  
////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
    
  public static final Type TYPE = Sys.loadType(BTcpIpPlatformServicePlugin.class);

////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////
  
  public BTcpIpPlatformServicePlugin()
  {
    // Registration happens explicitly in doLoadValue instead.
    autoRegisterForComponentEvents = false;  // handleComponentEvent() is overriden
    
    // setup the view
    //----------------------------------------------
    
    hostEditor = new BTcpIpHostEditor();
    
    scrollPane = new BScrollPane(new BBorderPane(hostEditor, 10d, 10d, 10d, 10d));
    
    // Edits in the host editor mark this view modified, which is what lets doSaveValue proceed
    // past its isModified check.
    linkTo(null, hostEditor, BTcpIpHostEditor.pluginModified, setModified);
  }

  @Override protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    BTcpIpPlatformService service = (BTcpIpPlatformService)value;

    // Polling refreshes the service before its settings are read and shown.
    service.poll();

    try
    {
      // A registration failure is only logged, so the view still loads without live event updates.
      registerForComponentEvents(service, 4);
    }
    catch(Throwable t)
    {
      BPlatform.log.log(Level.WARNING, "exception occurred registering for component events", t);
    }

    BTcpIpHostSettings hostSettings = service.getSettings();
    // The settings are leased and the component space synced so the editor loads current values.
    hostSettings.lease(4);
    hostSettings.getComponentSpace().sync();

    hostEditor.loadValue(hostSettings);

    // Add some buttons
    //----------------------------------------------
    
    BWbShell shell = getWbShell();
    if (shell != null)  
    {
      BButtonPane buttons = new BButtonPane();
      buttons.add(shell.getRefreshCommand(), true, true);
      buttons.add(shell.getSaveCommand(), true, true);

      if( !(shell instanceof BNiagaraWbWebShell) )
      {
        // Kept in a field so save and read-only changes can refresh its enabled state; it is only
        // created outside the web shell, so it stays null there.
        buttons.add(auditCommand = new AuditUtil.ViewAuditCommand("ipchanges", this), true, true);
        auditCommand.setEnabled(!isReadonly() && auditCommand.auditFileExists());
      }
      
      setContent(
        new BTitlePane(
          getTypeDisplayName(cx),
          new BEdgePane(
            null, 
            new BBorderPane(buttons, 5d, 0d, 0d, 0d),
            null, 
            null,  
            new BBorderPane(scrollPane, BBorder.none, BInsets.DEFAULT))));
    }
    else
    {
      setContent(
        new BTitlePane(
          getTypeDisplayName(cx),
          new BBorderPane(scrollPane, BBorder.none, BInsets.DEFAULT)));
    }

    // Check readonly
    //---------------------------------------------

    BSystemPlatformService sys = (BSystemPlatformService)(BOrd.make("service:platform:SystemPlatformService").get(service));
    sys.lease();

    // The view is read-only if any one of the three flags is set; when the view's flag already has
    // that value, doSetReadonly is called directly so the host editor and audit command still get
    // updated.
    boolean readonly = service.getSettings().getIsReadonly() || sys.getIsServiceReadonly() || isReadonly();
    if (isReadonly() == readonly)
      doSetReadonly(readonly);
    else
      setReadonly(readonly);
  }

  @Override protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // An unmodified view returns the service untouched, skipping the audit, the save and the
    // reboot prompt.
    if (!isModified())
      return value;
    
    BTcpIpPlatformService service = (BTcpIpPlatformService)value;

    if (service.getSettings().getIsReadonly())
    {
      //Note: the Save command should never be enabled during this scenario. However,
      //we are still doing this check out of precaution, in case things get messed up
      //underneath.
      return value;
    }

    // The copy is taken before the host editor saves, so the audit compares the prior settings
    // with the edited ones.
    BTcpIpHostSettings oldSettings = (BTcpIpHostSettings)service.getSettings().newCopy();      
    BTcpIpHostSettings newSettings = (BTcpIpHostSettings)hostEditor.saveValue(cx);

    // Log the audit in the auditTable
    //--------------------------------
    
    BWbShell shell = getWbShell();
    if( shell != null && !( shell instanceof BNiagaraWbWebShell ) )
      AuditUtil.audit("ipchanges", service.getHost(), TYPE, oldSettings, newSettings);
   
    // The system service is found by ord relative to this service, then polled and leased before
    // it is used for the reboot.
    BSystemPlatformService system = (BSystemPlatformService)(BOrd.make("service:platform:SystemPlatformService").get(service));
    system.poll();
    system.lease();

    if (!service.getSettings().getIsReadonly())
    {
      service.savePlatformServiceProperties();
  
      // Cancelling skips only the reboot, since the properties have already been saved.
      if( BDialog.confirm( this, getLexicon().getText( "TcpIpPlatformServicePlugin.reboot.dlgTitle"), getLexicon().getText("TcpIpPlatformServicePlugin.reboot.dlgMessage"), BDialog.OK | BDialog.CANCEL ) == BDialog.OK )
      {
        system.reboot();
      }

      if (auditCommand != null)
      {
        // The audit button is refreshed because the save may have written an audit file.
        auditCommand.setEnabled(!isReadonly() && auditCommand.auditFileExists());
      }
    }
      
    // The service object itself is always returned, both after saving and on the early exits.
    return value;
  }

  @Override protected void doSetReadonly(boolean readonly)
  {
    hostEditor.setReadonly(readonly);
    
    if (auditCommand != null)
    {
      auditCommand.setEnabled(!readonly && auditCommand.auditFileExists());
    }
  }

  @Override public final void handleComponentEvent(BComponentEvent evt)
  {
    // Dispatch the settings events directly to the host editor.
    //---------------------------------------------------------

    if ((evt.getSourceComponent() instanceof BTcpIpHostSettings) || (evt.getSourceComponent() instanceof BTcpIpAdapterSettings))
      hostEditor.handleComponentEvent(evt);
    else
      super.handleComponentEvent(evt);
  }
  
//////////////////////////////////////////////////////////////////
// Private
//////////////////////////////////////////////////////////////////

  private final BTcpIpHostEditor hostEditor;

  private final BScrollPane scrollPane;
  
  private AuditUtil.ViewAuditCommand auditCommand;
}
