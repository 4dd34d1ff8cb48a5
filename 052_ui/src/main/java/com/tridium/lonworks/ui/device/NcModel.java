/*
 * Supplies the table model for the BNcManager view: it subscribes to unlimited depth, admits
 * network config entries plus lon objects and lon object folders, and treats loadable components
 * as folders. Columns show each row's name, its toString summary, and single fields read through
 * two-step property paths into the row's ncProps and nvConfigData structs. The summary column's
 * heading comes from a lexicon built for BNcManager.
 */
package com.tridium.lonworks.ui.device;

import javax.baja.lonworks.BILonLoadable;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.lonworks.BNetworkConfig;
import javax.baja.lonworks.datatypes.BNcProps;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.folder.FolderModel;

public class NcModel extends FolderModel
{
  ///////////////////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////////////////

  public NcModel(BNcManager m)
  {
    super(m);
  }

  ///////////////////////////////////////////////////////////////////////////
  // IModel
  ///////////////////////////////////////////////////////////////////////////

  public int getSubscribeDepth()          { return Integer.MAX_VALUE; }
  /**
   * BNetworkConfig is the type whose ncProps and nvConfigData the columns below read; the folder
   * and lon object types sit alongside it in the model.
   */
  public Type[] getIncludeTypes()         { return new Type[]  { BNetworkConfig.TYPE, BLonObject.TYPE, BLonObjectFolder.TYPE }; }
  public Type getFolderType()             { return BILonLoadable.TYPE; }

  ///////////////////////////////////////////////////////////////////////////
  // Columns
  ///////////////////////////////////////////////////////////////////////////

  protected MgrColumn[] makeColumns()
  {
    // Each PropPath names a BNetworkConfig property followed by a property of the struct it holds,
    // so nvIndex is read from the row's ncProps value; the trailing number is a flag value, 0 or 2
    // here, handed to MgrColumn unchanged.
    return new MgrColumn[]
    {
      new MgrColumn.Name(),
      new MgrColumn.ToString(lex.getText("manager.summary"), 0),
      
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.ncProps, BNcProps.nvIndex }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.ncProps, BNcProps.snvtType }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.ncProps, BNcProps.configIndex }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.ncProps, BNcProps.mfgDefined }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.ncProps, BNcProps.modifyFlag }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.ncProps, BNcProps.scope }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.ncProps, BNcProps.select }, 2),

      new MgrColumn.PropPath(new Property[] { BNetworkConfig.nvConfigData, BNvConfigData.priority }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.nvConfigData, BNvConfigData.direction }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.nvConfigData, BNvConfigData.selector }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.nvConfigData, BNvConfigData.turnAround }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.nvConfigData, BNvConfigData.serviceType }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.nvConfigData, BNvConfigData.authenticated }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkConfig.nvConfigData, BNvConfigData.addrIndex }, 2),
    };
  }

  /**
   * Static and shared by every instance; it is built from BNcManager rather than this class, so
   * the manager.summary key resolves in the manager's lexicon.
   */
  static final UiLexicon lex = UiLexicon.makeUiLexicon(BNcManager.class);
}
