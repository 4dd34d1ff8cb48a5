/*
 * Adds import-XML and extract-XIF commands to the menu for the local LonWorks device, placed ahead
 * of the first action item. Unmounted targets, and targets without a component space, get the base
 * menu unchanged. The extract command remembers the chosen file name in BLonXmlOptions, asks the
 * device for the XIF text and writes it under an "xif" folder in the Niagara user home. The import
 * command asks for parameters, refreshes the device and runs the import.
 */
package com.tridium.lonworks.ui;

import com.tridium.lonworks.ui.tool.BLonXmlOptions;
import com.tridium.workbench.nav.BComponentMenuAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;

import javax.baja.lonworks.BLocalLonDevice;
import javax.baja.lonworks.datatypes.BLocalExtractXifParameter;
import javax.baja.lonworks.datatypes.BLocalImportXmlParameter;
import javax.baja.naming.UnresolvedException;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraSingleton;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BActionMenuItem;
import javax.baja.ui.BMenu;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

/**
 * BLocalDeviceMenuAgent is the menu agent
 * for a LocalLonDevice
 *
 */

@NiagaraType(
    agent= @AgentOn(types = "lonworks:LocalLonDevice", requiredPermissions = "r")
)
@NiagaraSingleton
public class BLocalDeviceMenuAgent extends BComponentMenuAgent
{               
/**
 * Singleton instance;
 */
  public static final BLocalDeviceMenuAgent INSTANCE = new BLocalDeviceMenuAgent();
  
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLocalDeviceMenuAgent.class);


  ///////////////////////////////////////////////////////////////////////////
   // doMakeMenu
   ///////////////////////////////////////////////////////////////////////////

     public BMenu doMakeMenu(BWidget owner, BObject target, Context cx)
     {
       BMenu menu = super.doMakeMenu(owner, target, cx);
       // An unmounted component returns the base menu with none of the added commands.
       if(!((BComponent) target).isMounted())
       {
         return menu;
       }
       
       if (((BComponent) target).getComponentSpace() != null)
       {                
         // ***************   REORDERING     ***********************
         
         ImportCommand icmd = new ImportCommand(owner, target);
         menu.add("importXml", icmd);
         
         ExtractXifCommand ecmd = new ExtractXifCommand(owner, target);
         menu.add("ExtractXif", ecmd);
         menu.add(null, new BSeparator());
         
         // move the three items just added in front of the first action item
         Property [] props = menu.getDynamicPropertiesArray();
         int i;
         // The bound props.length - 3 keeps the search off the three new items themselves.
         for (i = 0; i < props.length - 3 ; i++)
         {
           if (!props[i].getType().is(BActionMenuItem.TYPE))
             continue;
           // Reordering logic
           Property firstMoved = props[props.length - 3];
           Property secondMoved = props[props.length - 2];
           Property thirdMoved = props[props.length - 1];
            
           // shift the array elements
           System.arraycopy(props, i, props , i + 3, props.length - i - 3);
           
           // now overwrite the values at the beginning
           props[i]      = firstMoved;
           props[i + 1]  = secondMoved;
           props[i + 2]  = thirdMoved;
           break;
         }
         menu.reorder(props);
         
         return menu;
       }
      return menu;           
     }
     
     public static class ExtractXifCommand extends Command
     {
       public ExtractXifCommand(BWidget owner, BObject target)
       {
         super(owner, BLocalLonDevice.TYPE.getModule().getLexicon(), "localDevice.extractXif");
         this.dev = (BLocalLonDevice) target;
       }

       public CommandArtifact doInvoke()
       {
         // The options object supplies the last-used XIF file name as the dialog default and
         // stores the new one.
         BLonXmlOptions opts = BLonXmlOptions.make();

         BLocalExtractXifParameter arg = new BLocalExtractXifParameter();
         arg.setFileName(opts.getLocalXif());
         String title = dev.getLexicon().getText("localDevice.extractXif.title");
         try { arg = (BLocalExtractXifParameter)BWbFieldEditor.dialog(getShell(), title, arg); }
         catch (Exception e)  { return null; }
         if (arg == null) return null;
         String xifName = arg.getFileName();
           
         // Save new filename into options
         opts.setLocalXif(xifName);
         // The new name is saved before extraction, so it is remembered even if extraction or the
         // file write fails.
         opts.save();

         BString bstr = dev.extractXif(arg);
         // extractXif returns the XIF content as a string, which is written out locally, not by
         // the device.
         saveToFile(arg, bstr.getString());
         return null;
       }              
       
       
       private void saveToFile(BLocalExtractXifParameter p, String s)
       {
         try
         {
           String fname = p.getFileName();
           // The file name from the dialog is resolved inside the xif folder under the user home.
           // The folder is created when it does not yet exist.
           File dir = new File(Sys.getNiagaraUserHome(), "xif"); 
           if (!dir.exists())
           {
             // If the folder cannot be created, the method returns without writing and without any
             // message.
             if (!dir.mkdirs())
             {
               return;
             }
           }
           File xifF = new File(dir, fname);
           // The content is written with the platform default encoding, plus one trailing line
           // separator from println. Any failure, including opening the file, is only printed to
           // standard output.
           PrintWriter out = new PrintWriter(new FileOutputStream(xifF));            
           out.println(s);
           out.close();
         }
         catch (Throwable e) { System.out.println(e); }
       }
       
       BLocalLonDevice dev;
     }
     
     public static class ImportCommand extends Command
     {
       public ImportCommand(BWidget owner, BObject target)
       {
         // Reuses the dynamicDevice lexicon keys, so this command shares its label and dialog
         // title with the dynamic-device import.
         super(owner, BLocalLonDevice.TYPE.getModule().getLexicon(), "dynamicDevice.importXml");
         this.dev = (BLocalLonDevice) target;
       }
       
       public CommandArtifact doInvoke()
       {
         BLocalImportXmlParameter arg = new BLocalImportXmlParameter();
         String title = dev.getLexicon().getText("dynamicDevice.importXml.title");

         try
         {
           arg = (BLocalImportXmlParameter)BWbFieldEditor.dialog(getShell(), title, arg);
         }
         catch (Exception e)  { return null; }
         if (arg == null) return null;
         
         // As with the dynamic-device import, the device is refreshed at unlimited depth first. A
         // direct call that throws UnresolvedException falls back to invoking the importXml
         // action.
         dev.getComponentSpace().update(dev, Integer.MAX_VALUE);
         try { dev.doImportXml(arg); } catch(UnresolvedException e) { dev.importXml(arg); }
         return null;
       }
       
       BLocalLonDevice dev;
     }
     
}
