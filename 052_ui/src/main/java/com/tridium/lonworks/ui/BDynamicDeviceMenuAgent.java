/*
 * Extends the standard component menu for a dynamic LonWorks device with an "import XML" command.
 * The command is added only when the target lives in a component space. When run, the command
 * pre-fills import parameters from the device and lets the user edit them in a field-editor
 * dialog. It then refreshes the device, stores the chosen XML file and starts the import.
 */
package com.tridium.lonworks.ui;

import com.tridium.workbench.nav.BComponentMenuAgent;

import javax.baja.lonworks.BDynamicDevice;
import javax.baja.lonworks.datatypes.BImportParameters;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BDynamicDeviceMenuAgent is the menu agent
 * for a DynamicDevice
 *
 */

@NiagaraType(
    agent= @AgentOn(types = "lonworks:DynamicDevice", requiredPermissions = "r")
)
@NiagaraSingleton
public class BDynamicDeviceMenuAgent extends BComponentMenuAgent
{               
/**
 * Singleton instance;
 */
  public static final BDynamicDeviceMenuAgent INSTANCE = new BDynamicDeviceMenuAgent();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDynamicDeviceMenuAgent.class);


///////////////////////////////////////////////////////////////////////////
// doMakeMenu
///////////////////////////////////////////////////////////////////////////

  public BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
  {
    BMenu menu = super.doMakeMenu(owner, target, cx);
    // A target outside any component space gets only the base menu, since the command needs that
    // space to refresh the device.
    if (((BComponent) target).getComponentSpace() != null)
    {                
      // ACTIONS
      menu.add(null, new BSeparator());
      addImport(menu, owner, target);
    }
   return menu;
  }
  
  /**
   * Adds import XML off-line option.
   */
  private void addImport(BMenu menu, BWidget owner, BObject target)
  {
    ImportCommand cmd = new ImportCommand(owner, target);
    menu.add("importXml", cmd);
  }
  
  public static class ImportCommand extends Command
  {
    public ImportCommand(BWidget owner, BObject target)
    {
      // Label and icon are looked up under this key in the lonworks module lexicon.
      super(owner, BDynamicDevice.TYPE.getModule().getLexicon(), "dynamicDevice.importXml");
      this.dev = (BDynamicDevice) target;
    }
    
    public CommandArtifact doInvoke()
    {
      BImportParameters arg = new BImportParameters();
      // The dialog starts from the device's current XML file and the network's use-Lon-objects
      // setting.
      arg.setXmlFile(dev.getXmlFile());
      
      arg.setUseLonObjects(dev.getLonNetwork().netmgmt().getUseLonObjects());
      String title = dev.getLexicon().getText("dynamicDevice.importXml.title");

      try
      {
        // A null return means the user cancelled. Any exception from the dialog also abandons the
        // command silently.
        arg = (BImportParameters)BWbFieldEditor.dialog(getShell(), title, arg);
      }
      catch (Exception e)  { return null; }
      if (arg == null) return null;
      
      // Refreshes the device through its component space at unlimited depth before the XML file is
      // set and the import runs.
      dev.getComponentSpace().update(dev, Integer.MAX_VALUE);
      dev.setXmlFile(arg.getXmlFile());
      // Calls the import directly. If that throws UnresolvedException, it falls back to invoking
      // the importXml action with the same parameters.
      try { dev.doImportXml(arg); } catch(UnresolvedException e) { dev.importXml(arg); }
      return null;
    }
    
    BDynamicDevice dev;
  }
  
}
