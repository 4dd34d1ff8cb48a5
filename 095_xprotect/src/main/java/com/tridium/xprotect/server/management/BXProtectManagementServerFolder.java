package com.tridium.xprotect.server.management;

import com.tridium.nvideo.BVideoDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A folder type for grouping XProtect management servers under the network.
 */
@NiagaraType
public class BXProtectManagementServerFolder
  extends BVideoDeviceFolder
{
  //region /*+ ------------- BEGIN COMPONENT INTERFACE ------------- */
  //endregion /*+ ------------- END COMPONENT INTERFACE ------------- */

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectManagementServerFolder.class);

  //endregion Type
}
