/*
 * Discovery preferences for recording servers; their only job is to name
 * BXProtectRecordingServerDiscoveryLeaf as the leaf type.
 */
package com.tridium.xprotect.server.recording;

import com.tridium.ndriver.discover.BNDiscoveryPreferences;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BXProtectRecordingServerDiscoveryPreferences
  extends BNDiscoveryPreferences
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  //region Type

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectRecordingServerDiscoveryPreferences.class);

  //endregion Type

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  //////////////////////////////////////////////////////////////
  // Methods
  //////////////////////////////////////////////////////////////

  public Type getDiscoveryLeafType()
  {
    // Leaves of this type build and match BXProtectRecordingServer records by their id string.
    return BXProtectRecordingServerDiscoveryLeaf.TYPE;
  }
}
