/*
 * Supplies the table model for the BNvManager view, laid out like NcModel but for network
 * variables. It subscribes to unlimited depth, admits network variables, lon objects and lon
 * object folders, and treats loadable components as folders. Columns give the name, a toString
 * summary, fields reached through two-step property paths into each variable's nvProps and
 * nvConfigData structs, and last the variable's tuning policy name. The summary heading comes from
 * a static lexicon built from BNvManager.
 */
package com.tridium.lonworks.ui.device;

import javax.baja.lonworks.BILonLoadable;
import javax.baja.lonworks.BLonObject;
import javax.baja.lonworks.BLonObjectFolder;
import javax.baja.lonworks.BNetworkVariable;
import javax.baja.lonworks.datatypes.BNvConfigData;
import javax.baja.lonworks.datatypes.BNvProps;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.ui.util.UiLexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.folder.FolderModel;

public class NvModel extends FolderModel
{
  ///////////////////////////////////////////////////////////////////////////
  // Construction
  ///////////////////////////////////////////////////////////////////////////

  public NvModel(BNvManager m)
  {
    super(m);
  }

  ///////////////////////////////////////////////////////////////////////////
  // IModel
  ///////////////////////////////////////////////////////////////////////////

  public int getSubscribeDepth()          { return Integer.MAX_VALUE; }
  /**
   * BNetworkVariable is the type whose nvProps and nvConfigData the columns read; the other two
   * types are the same as in NcModel.
   */
  public Type[] getIncludeTypes()         { return new Type[]  { BNetworkVariable.TYPE, BLonObject.TYPE, BLonObjectFolder.TYPE }; }
  /**
   * Components implementing BILonLoadable are the ones this model treats as folders.
   */
  public Type getFolderType()             { return BILonLoadable.TYPE; }

  ///////////////////////////////////////////////////////////////////////////
  // Columns
  ///////////////////////////////////////////////////////////////////////////

  protected MgrColumn[] makeColumns()
  {
    // Columns come in groups: identity, thirteen nvProps fields, seven nvConfigData fields, then
    // one direct property. Every PropPath names a BNetworkVariable property followed by a property
    // of the struct it holds, so objectIndex is read from the variable's nvProps value. The tuning
    // policy name is a plain property of the variable itself, so it uses MgrColumn.Prop with one
    // property instead of a path. The trailing integers are flag values passed to MgrColumn
    // unchanged.
    return new MgrColumn[]
    {
      new MgrColumn.Name(),
      new MgrColumn.ToString(lex.getText("manager.summary"), 0),

      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.nvIndex }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.snvtType }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.objectIndex }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.memberIndex }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.pollEnable }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.polled }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.authConf }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.serviceConf }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.priorityConf }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.modifyOffline }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.sync }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.changeableType }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvProps, BNvProps.boundToLocal }, 2),

      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvConfigData, BNvConfigData.priority }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvConfigData, BNvConfigData.direction }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvConfigData, BNvConfigData.selector }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvConfigData, BNvConfigData.turnAround }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvConfigData, BNvConfigData.serviceType }, 0),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvConfigData, BNvConfigData.authenticated }, 2),
      new MgrColumn.PropPath(new Property[] { BNetworkVariable.nvConfigData, BNvConfigData.addrIndex }, 2),

      new MgrColumn.Prop(BNetworkVariable.tuningPolicyName, 3)
    };
  }

  ///////////////////////////////////////////////////////////////////////////
  // Fields
  ///////////////////////////////////////////////////////////////////////////

  static final UiLexicon lex = UiLexicon.makeUiLexicon(BNvManager.class);
}
