package com.tridium.nSnmp.export;

import com.tridium.nSnmp.mib.table.PointTable;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An interface for a folder to contain export objects
 *
 */
@NiagaraType
public interface BISnmpExportFolder extends BInterface
{

  /**
   * Get the identifier of the folder.
   */
  String getName();

  /**
   * Get BComponent for this folder (cast)
   */
  BComponent asComponent();

/**
   * Get ComponentSpace associated with this folder
   */
  BComponentSpace getComponentSpace();

/**
 * Get parent export table
 */
  BSnmpExportTable getExportTable();
  /**
   * Get the folder's object identifier
   * This may match name
   */
  public String getObjectIdentifier();
  /**
   * Set the folder's object identifier
   * This may match name
   */
  public void setObjectIdentifier(String s);

  /**
   * Return point table for inputs
   */
  PointTable inputs();

/**
   * Return point table for outputs
   */
  PointTable outputs();

/** The module type. */
  public static final Type TYPE = Sys.loadType(BISnmpExportFolder.class);

}
