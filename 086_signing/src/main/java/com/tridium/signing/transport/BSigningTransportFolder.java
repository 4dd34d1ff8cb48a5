package com.tridium.signing.transport;

import com.tridium.signing.BSigningService;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * The BSigningTransportFolder holds the signing transports of a signing service.
 *
 */
@NiagaraType
public final class BSigningTransportFolder
    extends BFolder
{
  /*---------------------------------------------------------------------------------------------------------------
      Type 
  ----------------------------------------------------------------------------------------------------------------*/

  @Override
  public Type getType() { return TYPE; }
  /**
   * Folder that holds a signing service's transports.
   */
  public static final Type TYPE = Sys.loadType(BSigningTransportFolder.class);


  /*---------------------------------------------------------------------------------------------------------------
      Lifecycle
  ----------------------------------------------------------------------------------------------------------------*/

  /** Allow only BISigningTransport objects to be added. */
  public boolean isChildLegal(BComponent child)
  {
    // Uses a type check, so any type that implements BISigningTransport is accepted, as well as
    // subtypes.
    return child.getType().is(BISigningTransport.TYPE);
  }

  /** Restrict to being placed under a BSigningService. */
  public boolean isParentLegal(BComponent parent)
  {
    // Ties the folder to a signing service, whose stores then sit under transports in this folder.
    return parent.getType().is(BSigningService.TYPE);
  }
}
