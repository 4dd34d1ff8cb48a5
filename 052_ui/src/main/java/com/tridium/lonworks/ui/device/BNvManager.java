/*
 * Workbench folder-manager view, offered on Lon devices and Lon object folders to users with read
 * permission, whose table comes from NvModel. The controller's new-folder action is replaced so
 * that it always adds a BLonObjectFolder under the component being viewed, rather than the base
 * class's folder handling.
 */
package com.tridium.lonworks.ui.device;

import com.tridium.workbench.transfer.TransferUtil;

import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.workbench.mgr.MgrController;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.BFolderManager;
import javax.baja.workbench.mgr.folder.FolderController;

/**
 * NvManager.
 */

@NiagaraType(
  agent = @AgentOn(
    types = { "lonworks:LonDevice", "lonworks:LonObjectFolder" },
    requiredPermissions = "r"
  )
)
public class BNvManager
  extends BFolderManager
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNvManager.class);

  protected MgrController makeController() 
  {
    FolderController ret = new FolderController(this)
    {
      public CommandArtifact doNewFolder() throws Exception
      {
        BFolderManager mgr = (BFolderManager)getManager();
        // Parent is whatever the manager currently shows; the cast fails unless that value is a
        // BComponent.
        BComponent parent = (BComponent)mgr.getCurrentValue();
        BLonObjectFolder folder = new BLonObjectFolder();
        String name = "Folder";
        // The new folder goes in as a Mark named "Folder", and the artifact TransferUtil returns
        // is passed back to the caller.
        return TransferUtil.insert(mgr, 16, new Mark(folder, name), parent, null, null);
      }
    };

    // Sets the new command's flags to zero.
    ret.newCommand.setFlags(0);
    return ret;
  }

  protected MgrModel makeModel()
  {
    return new NvModel(this);
  }
}
