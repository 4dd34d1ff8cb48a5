package com.tridium.xprotect.event;

import com.tridium.nvideo.event.BVideoEventFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BXProtectEventFolder is for performing events listening on certain XProtect events:
 * i.e. motionDetected, cameraRestored, cameraFail, etc
 */
@NiagaraType
public class BXProtectEventFolder extends BVideoEventFolder
{
  /*+ ------------------------------------------------------------
    BEGIN COMPILER GENERATED MANAGED TYPES
      ------------------------------------------------------------ */

  public Type getType()
  {
    return TYPE;
  }

  /**
   * Returned by the camera extension as the point folder type, so event points created from
   * discovery are placed under this folder.
   */
  public static final Type TYPE = Sys.loadType(BXProtectEventFolder.class);

}
