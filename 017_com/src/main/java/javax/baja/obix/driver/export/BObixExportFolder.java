/*
 * Plain folder type with no slots or behaviour of its own, used to group oBIX exports under one
 * parent.
 */
package javax.baja.obix.driver.export;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

/**
 * BObixExportFolder is a folder for organizing oBIX exports.
 *
  */
@NiagaraType
public class BObixExportFolder
  extends BFolder
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
 
  @SuppressWarnings("hiding")
  public Type getType() { return TYPE; }
  /**
   * The type is registered through Sys.loadType.
   */
  public static final Type TYPE = Sys.loadType(BObixExportFolder.class);
  
}
