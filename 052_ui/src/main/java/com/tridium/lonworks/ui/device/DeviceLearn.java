/*
 * Discovery side of BLonDeviceManager: it defines the columns that show discovered BDeviceEntry
 * records and decides which existing BLonDevice components a record can be matched to. It suggests
 * component types through the manager's LonDeviceModel and fills an edit row when a record is
 * added or matched. Matching and the suggested types both key on the program id. In toRow, the
 * manager's net-address setting decides whether the addressing cells come from the discovered
 * record or from the database device.
 */
package com.tridium.lonworks.ui.device;

import com.tridium.lonworks.datatypes.BDeviceEntry;
import com.tridium.lonworks.util.DeviceDef;

import javax.baja.gx.BImage;
import javax.baja.lonworks.BLonDevice;
import javax.baja.lonworks.datatypes.BDeviceData;
import javax.baja.lonworks.datatypes.BProgramId;
import javax.baja.lonworks.datatypes.BSubnetNode;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BInteger;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrEditRow;
import javax.baja.workbench.mgr.MgrLearn;
import javax.baja.workbench.mgr.MgrTypeInfo;

/**
 * DeviceLearn.
 */
public class DeviceLearn
  extends MgrLearn
{
  DeviceLearn(BLonDeviceManager mgr)
  {
    super(mgr);
  }

  /**
   * Returns null, so no job bar widget is supplied.
   */
  protected final BWidget makeJobBar()
  { return null; }

  static class MfgIdColumn extends MgrColumn
  {
    public MfgIdColumn()
    {
      // Shows the manufacturer id by its converted name rather than its raw value.
      super(lex.getText("device.columnTitle.mfgId"), 0);
    }

    public Object get(Object tgt)
    {
      return ((BDeviceEntry)tgt).getMfgId().getConvertedName();
    }
  }

  protected MgrColumn[] makeColumns()
  {
    return new MgrColumn[]
    {
      new MgrColumn.Prop(lex.getText("device.columnTitle.state"), BDeviceEntry.state,
        0),
      new MgrColumn.Prop(lex.getText("device.columnTitle.channelId"), BDeviceEntry.channelId,
        3),
      new MgrColumn.Prop(lex.getText("device.columnTitle.subnet"), BDeviceEntry.subnet,
        1),
      new MgrColumn.Prop(lex.getText("device.columnTitle.node"), BDeviceEntry.node,
        1),
      new MfgIdColumn(),
      new MgrColumn.Prop(lex.getText("device.columnTitle.programId"), BDeviceEntry.programId, 0),
      new MgrColumn.Prop(lex.getText("device.columnTitle.neuronId"), BDeviceEntry.neuronId, 0)
    };
  }

  public boolean isMatchable(Object dis, BComponent db)
  {
    BLonDevice dev = (BLonDevice)db;
    // A local device is never offered as a match, whatever its program id.
    if(dev.isLocal())  
      return false;

    BProgramId disPid = ((BDeviceEntry)dis).getProgramId();
    BProgramId dbPid = dev.getDeviceData().getProgramId();
   
    // Example: a discovered entry with a zero program id matches every non-local database device.
    return programIdsMatch(disPid,dbPid);
  }
 
  // A zero program id matches anything; otherwise ids must be equal or match by wildcard.
  private  boolean programIdsMatch(BProgramId p1, BProgramId p2)
  {
    // A zero id on either side counts as a match.
    if (p1.isZero() || p2.isZero())
      return true;
     
    if(p1.equals(p2))
      return true;
     
    // The DeviceDef is built from the first argument, so any wildcard test runs against the
    // discovered id, and swapping the arguments may change the result.
    DeviceDef dd = new DeviceDef(p1);
    return dd.wildCardMatch(p2);   
  }
 
  /**
   * Every discovered entry gets the same shared icon; the argument is ignored.
   */
  public BImage getIcon(Object dis)  { return deviceIcon; }

  public MgrTypeInfo[] toTypes(Object dis)
  { 
    BProgramId pId = ((BDeviceEntry)dis).getProgramId();
    // The cast requires the manager's model to be a LonDeviceModel; the suggested types depend
    // only on the entry's program id.
    BLonDeviceManager.LonDeviceModel model = (BLonDeviceManager.LonDeviceModel)getManager().getModel();
    return model.getNewTypes(pId);
  }

  public void toRow(Object dis, MgrEditRow row)
    throws Exception
  {
    BDeviceEntry devEntry = (BDeviceEntry)dis;
    // The row's target must be a BLonDevice; its data is read even when the net-address branch
    // ignores it.
    BDeviceData dbDevDat = ((BLonDevice)row.getTarget()).getDeviceData();
    BLonDeviceManager dm = (BLonDeviceManager)row.getManager();
 
    int subnetId;
    int nodeId;
    int chanId;
   
    // With net addressing on, subnet, node, channel and state come from the discovered entry.
    // Otherwise they come from the existing device's stored subnet/node id, channel and node
    // state.
    if (dm.isUseNetAddress())
    {
      subnetId = devEntry.getSubnet();
      nodeId = devEntry.getNode();
      chanId = devEntry.getChannelId();
      row.setCell(dm.colState, devEntry.getState());
    }
    else // use the address held by the database device
    {
      BSubnetNode sn = dbDevDat.getSubnetNodeId();
      subnetId = sn.getSubnetId();
      nodeId = sn.getNodeId();
      chanId = dbDevDat.getChannelId();
      row.setCell(dm.colState, dbDevDat.getNodeState());
    }

    // The default name is the display name of the row's chosen type.
    row.setDefaultName(row.getType().getDisplayName());
    row.setCell(dm.colChannelId,
      BInteger.make(chanId));
    row.setCell(dm.colSubnet,
      BInteger.make(subnetId));
    row.setCell(dm.colNode,
      BInteger.make(nodeId));
    // Program id, neuron id and working domain always come from the discovered entry, whichever
    // addressing source was chosen above.
    row.setCell(dm.colProgramId,
      devEntry.getProgramId());
    row.setCell(dm.colNeuronId,
      devEntry.getNeuronId());   
    row.setCell(dm.colWorkDomain,
      BInteger.make(devEntry.getWorkingDomain()));
  }

  /**
   * Shares the device manager's lexicon. Static fields are set when the class initializes, so the
   * column constructors can read it even though it is declared last.
   */
  static Lexicon lex = BLonDeviceManager.lexicon;

  static BImage deviceIcon = BImage.make(BIcon.std("device.png"));
}
