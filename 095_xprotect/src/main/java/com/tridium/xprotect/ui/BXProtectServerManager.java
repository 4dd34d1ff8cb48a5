/*
 * Defines the Workbench manager view that lists the XProtect management servers under an XProtect
 * network. The inner model limits the view to management servers and their folders, and lets the
 * user create only management servers. Its columns show identity, status and fault cause, then
 * properties read through each server's connection object and, one level deeper, its
 * authentication settings. The manager supplies the model through makeModel, and the table is
 * built from the columns and include types that the model declares.
 */
package com.tridium.xprotect.ui;

import com.tridium.xprotect.datatypes.BXProtectAuthConfig;
import com.tridium.xprotect.server.management.BXProtectManagementConnection;
import com.tridium.xprotect.server.management.BXProtectManagementServer;
import com.tridium.xprotect.server.management.BXProtectManagementServerFolder;

import javax.baja.driver.ui.device.BDeviceManager;
import javax.baja.driver.ui.device.DeviceExtsColumn;
import javax.baja.driver.ui.device.DeviceModel;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * Management View for the XProtect management servers of a network
 */
@NiagaraType(agent = @AgentOn(types={"xprotect:MilestoneXProtectNetwork"}))
public class BXProtectServerManager
      extends BDeviceManager
{
   public Type getType() { return TYPE; }
   public static final Type TYPE = Sys.loadType(BXProtectServerManager.class);
   
   // Each call builds a fresh model bound to this manager; all column and type choices live in the
   // inner class.
   protected MgrModel makeModel() { return new Model(this); }
   
   class Model
         extends DeviceModel
   {
      /**
       * The manager is passed to DeviceModel, which ties the table rows to the manager's network.
       */
      public Model(BDeviceManager manager) { super(manager); }
      
      /**
       * Two levels of folders.
       */
      public int getSubscribeDepth()
      {
         return 2;
      }
      
      public MgrTypeInfo[] getNewTypes()
      {
         // Only one entry, so the "New" action can create management servers but not folders.
         return new MgrTypeInfo[] {
               MgrTypeInfo.make( BXProtectManagementServer.TYPE )
         };
      }
      
      protected MgrColumn[] makeColumns()
      {
         // The Path column with argument 2 matches the subscription depth of two folder levels, so
         // rows nested inside folders show where they sit.
         return new MgrColumn[] {
               new MgrColumn.Path(2),
               new MgrColumn.Name(),
               new MgrColumn.Prop( BXProtectManagementServer.status ),
               new DeviceExtsColumn( new BXProtectManagementServer()),
               
               new MgrColumn.Prop( BXProtectManagementServer.faultCause, 2 ),
               new MgrColumn.Prop( BXProtectManagementServer.enabled, 3 ),

               new MgrColumn.PropPath( new Property[] { BXProtectManagementServer.connection, BXProtectManagementConnection.hostName }, 1),
               new MgrColumn.PropPath( new Property[] { BXProtectManagementServer.connection, BXProtectManagementConnection.webClientHttpPort }, 3),
               new MgrColumn.PropPath( new Property[] { BXProtectManagementServer.connection, BXProtectManagementConnection.webClientHttpsPort }, 3),
               new MgrColumn.PropPath( new Property[] { BXProtectManagementServer.connection, BXProtectManagementConnection.auth, BXProtectAuthConfig.authType}, 3),
               new MgrColumn.PropPath( new Property[] { BXProtectManagementServer.connection, BXProtectManagementConnection.auth, BXProtectAuthConfig.domain}, 3),
               new MgrColumn.PropPath( new Property[] { BXProtectManagementServer.connection, BXProtectManagementConnection.auth, BXProtectAuthConfig.username}, 3),
               new MgrColumn.PropPath( new Property[] { BXProtectManagementServer.connection, BXProtectManagementConnection.auth, BXProtectAuthConfig.password}, 3),
               new MgrColumn.PropPath( new Property[] { BXProtectManagementServer.connection, BXProtectManagementConnection.connectionState }),
         };
      }
      
      /**
       * Include management servers and management server folders.
       */
      public Type[] getIncludeTypes()
      {
         // Folders must be included as well as servers, otherwise servers placed inside folders
         // could not be reached through the tree.
         return new Type[] {
               BXProtectManagementServer.TYPE,
               BXProtectManagementServerFolder.TYPE
         };
      }
   }
}
