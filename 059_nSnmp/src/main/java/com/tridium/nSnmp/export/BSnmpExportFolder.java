package com.tridium.nSnmp.export;

import com.tridium.nSnmp.BSnmpNetwork;
import com.tridium.nSnmp.mib.table.PointContainer;
import com.tridium.nSnmp.mib.table.PointEntry;
import com.tridium.nSnmp.mib.table.PointTable;
import com.tridium.nSnmp.util.SnmpUtil;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * Folder that groups export objects inside an export table,
 * keeping separate point tables for inputs and outputs.
 *
 */

@NiagaraProperty(
  name = "objectIdentifier",
  type = "String",
  defaultValue = "",
  flags = 65
)
@NiagaraType

public class BSnmpExportFolder
  extends BFolder 
  implements BISnmpExportFolder, PointContainer
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Property "objectIdentifier"

  /**
   * Slot for the {@code objectIdentifier} property.
   * @see com.tridium.nSnmp.export.BSnmpExportFolder#getObjectIdentifier
   * @see com.tridium.nSnmp.export.BSnmpExportFolder#setObjectIdentifier
   */
  public static final Property objectIdentifier = newProperty(65, "", null);

  /**
   * Get the {@code objectIdentifier} property.
   * @see com.tridium.nSnmp.export.BSnmpExportFolder#objectIdentifier
   */
  public String getObjectIdentifier() { return getString(objectIdentifier); }

  /**
   * Set the {@code objectIdentifier} property.
   * @see com.tridium.nSnmp.export.BSnmpExportFolder#objectIdentifier
   */
  public void setObjectIdentifier(String v) { setString(objectIdentifier, v, null); }

  //endregion Property "objectIdentifier"

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSnmpExportFolder.class);

  //endregion Type

  /**
   * Assign an object identifier if missing, start the inputs and
   * outputs point tables and mark the mib as changed.
   */
  public void started() 
    throws Exception 
  {
    super.started();

    // if the folder does not yet have an object identifier, create one
    if (getObjectIdentifier().length() == 0)
    { 
      // A folder inside another folder is numbered under that folder's identifier, as export
      // objects are; otherwise the enclosing export table gives the next folder identifier.
      BComplex parent = getParent();
      setObjectIdentifier(parent instanceof BISnmpExportFolder
        ? BSnmpExportTable.nextOid(((BISnmpExportFolder)parent).getObjectIdentifier(), (BComponent)parent)
        : getExportTable().getNextFolderOid());
    }

    // start the point tables
    inputs.start();
    // The tables must be started before the network is notified, so that any rebuild triggered by
    // mibChanged sees them running.
    outputs.start();

    // conditional only if the station has already been started
    if (Sys.isStationStarted())
      getSnmpNetwork().mibChanged();
  }
/** Set mib as changed on stop. */
  public void stopped()
    throws Exception
  {
    super.stopped();
    // Notifies the network after super.stopped, so this folder no longer counts as running when
    // the change is processed.
    getSnmpNetwork().mibChanged();
  }

  /** Return parent network */
  public BSnmpNetwork getSnmpNetwork()
  {
    // Searches the ancestors for the nearest component of type BSnmpNetwork.
    return (BSnmpNetwork)SnmpUtil.getParent(this, BSnmpNetwork.TYPE);
  }
/** Return parent export table */
  public BSnmpExportTable getExportTable()
  {
    for(BComplex p = getParent(); p != null; p = p.getParent())
    {
      if (p instanceof BSnmpExportTable)
        return (BSnmpExportTable)p;
    }

    // this should never happen -- export table folders can be used only inside a table
    throw new IllegalStateException();
   }

 /** Register entries in the inputs or outputs table depending on whether they can be set */
  public void registerIoObject(PointEntry ioObj)
  {
    // Settable points go to the inputs table and all other points go to the outputs table.
    if(ioObj.isSettablePoint()) 
      inputs.registerIoObject(ioObj);
    else 
      outputs.registerIoObject(ioObj);
  }
  /**
   * Unregisters from both tables, since the caller does not indicate which table holds the entry,
   * and whether the entry is settable may have changed since it was registered.
   */
  public void unregisterIoObject(PointEntry ioObj)
  {
    inputs.unregisterIoObject(ioObj);
    outputs.unregisterIoObject(ioObj);
  }
  public PointTable inputs() { return inputs; }
  public PointTable outputs() { return outputs; }
  /**
   * Returns inputs when the argument is true and outputs when it is false.
   */
  public PointTable getTable(boolean input) { return input ? inputs : outputs; }

  /**
   * These tables are plain fields rather than properties, so they are rebuilt at runtime and never
   * persisted.
   */
  private PointTable inputs = new PointTable();
  private PointTable outputs = new PointTable();
  
  public BIcon getIcon() { return icon; }
  private static final BIcon icon = BIcon.std("pointFolder.png");
}
