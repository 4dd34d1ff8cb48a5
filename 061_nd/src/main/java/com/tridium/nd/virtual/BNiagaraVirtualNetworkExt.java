package com.tridium.nd.virtual;

import javax.baja.control.trigger.BIntervalTriggerMode;
import javax.baja.control.trigger.BTriggerMode;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraVirtualNetworkExt holds the Niagara network's virtual component
 * policies: whether the Px files of virtual components are imported on
 * demand, how their file imports run, and the local directories they go to.
 */
@NiagaraType
public class BNiagaraVirtualNetworkExt
  extends BComponent
{
  /**
   * Off by default: virtual Px files are then not imported on demand.
   */
  public static final Property importVirtualPxFilesOnDemand = newProperty(0, false, null);
  public boolean getImportVirtualPxFilesOnDemand() { return getBoolean(importVirtualPxFilesOnDemand); }
  public void setImportVirtualPxFilesOnDemand(boolean v) { setBoolean(importVirtualPxFilesOnDemand, v, null); }

  /**
   * The policy is a plain string, "checksum" by default, and this class offers only a getter for
   * it.
   */
  public static final Property pxFileImportOverwritePolicy = newProperty(0, "checksum", null);
  public javax.baja.sys.BString getPxFileImportOverwritePolicy() { return (javax.baja.sys.BString)get(pxFileImportOverwritePolicy); }

  public static final Property pxFileImportExecutionTime = newProperty(0, new BIntervalTriggerMode(), null);
  /** A copy of the trigger mode, for a file import's execution time to take. */
  public BTriggerMode getPxFileImportExecutionTime() { return (BTriggerMode)get(pxFileImportExecutionTime).newCopy(); }

  /**
   * Px files and their media go to separate directories, both under nd/ by default.
   */
  public static final Property virtualPxFileDirectory = newProperty(0, BOrd.make("file:^nd/virtualPx/"), null);
  public BOrd getVirtualPxFileDirectory() { return (BOrd)get(virtualPxFileDirectory); }

  public static final Property virtualPxFileMediaDirectory = newProperty(0, BOrd.make("file:^nd/virtualPxMedia/"), null);
  public BOrd getVirtualPxFileMediaDirectory() { return (BOrd)get(virtualPxFileMediaDirectory); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraVirtualNetworkExt.class);
}
