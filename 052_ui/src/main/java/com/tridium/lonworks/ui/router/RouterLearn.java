/*
 * Supplies the learn (discovery) table for the router manager, with no job bar. makeColumns
 * defines nine columns, one per BRouterEntry property, with titles from the router manager's
 * lexicon. toRow takes one discovered BRouterEntry and copies its fields into the manager's
 * matching columns, using the entry's device name as the default name. Every discovered entry
 * offers the manager model's full list of new types.
 */
package com.tridium.lonworks.ui.router;

import com.tridium.lonworks.datatypes.BRouterEntry;

import javax.baja.sys.BInteger;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * RouterLearn is the view of the discovered and planned
 * routers based on manager mode.
 */
public class RouterLearn
  extends MgrLearn
{
  RouterLearn(BLonRouterManager mgr) { super(mgr); }

  ////////////////////////////////////////////////////////////////
  // Creation
  ////////////////////////////////////////////////////////////////

  protected final BWidget makeJobBar() { return null; }

  /**
   * Every column uses flags 1 except the far neuron id column, which uses 7.
   */
  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[]
    {
      new MgrColumn.Prop(lex.getText("router.columnTitle.rtrType"), BRouterEntry.routerType, 1),
      new MgrColumn.Prop(lex.getText("router.columnTitle.rtrMode"), BRouterEntry.mode, 1),
      new MgrColumn.Prop(lex.getText("router.columnTitle.state"), BRouterEntry.state, 1),
      new MgrColumn.Prop(lex.getText("router.columnTitle.nearChannelId"), BRouterEntry.nearChannel, 1),
      new MgrColumn.Prop(lex.getText("router.columnTitle.nearAdr"), BRouterEntry.nearAddress, 1),
      new MgrColumn.Prop(lex.getText("router.columnTitle.farChannelId"), BRouterEntry.farChannel, 1),
      new MgrColumn.Prop(lex.getText("router.columnTitle.farAdr"), BRouterEntry.farAddress, 1),
      new MgrColumn.Prop(lex.getText("router.columnTitle.neuronId"), BRouterEntry.neuronId, 1),
      new MgrColumn.Prop(lex.getText("router.columnTitle.farNeuronId"), BRouterEntry.farNeuronId, 7),
    };
  }

  ////////////////////////////////////////////////////////////////
  // TypeInfoModel
  ////////////////////////////////////////////////////////////////

  public MgrTypeInfo[] toTypes(Object dis) { return getManager().getModel().getNewTypes(); }

  @Override
  public void toRow(Object dis, MgrEditRow row) throws Exception
  {
    // The discovery object must be a BRouterEntry; any other object makes this cast throw.
    BRouterEntry routerEntry  = (BRouterEntry)dis;
    BLonRouterManager dm = (BLonRouterManager)row.getManager();

    // The device name of the discovered entry becomes the default name of the new row.
    row.setDefaultName(routerEntry.getDevName());
    row.setCell(dm.colRouterType, routerEntry.getRouterType());
    row.setCell(dm.colRouterMode, routerEntry.getMode());
    row.setCell(dm.colState, routerEntry.getState());
    // Near and far channel numbers are wrapped with BInteger.make before they are set as cell
    // values.
    row.setCell(dm.colNearChannel, BInteger.make(routerEntry.getNearChannel()));
    row.setCell(dm.colNearSubnetNode, routerEntry.getNearAddress());
    row.setCell(dm.colFarChannel,  BInteger.make(routerEntry.getFarChannel()));
    row.setCell(dm.colFarSubnetNode, routerEntry.getFarAddress());
    row.setCell(dm.colNeuronId, routerEntry.getNeuronId());
    row.setCell(dm.colFarNeuronId, routerEntry.getFarNeuronId());
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

static Lexicon lex = BLonRouterManager.lexicon;
}
