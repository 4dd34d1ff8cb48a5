package com.tridium.xprotect.camera;

import com.tridium.nvideo.datatypes.BVideoDeviceId;
import com.tridium.xprotect.server.recording.BXProtectRecordingServerId;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the identity used by {@link BXProtectCamera}s.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "cameraId",
    type = "String",
    defaultValue = ""
  ),
  @NiagaraProperty(
    name = "serverId",
    type = "BXProtectRecordingServerId",
    defaultValue = "new BXProtectRecordingServerId()"
  )
})
public class BXProtectCameraDeviceId
  extends BVideoDeviceId
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /* @generated */

  /**
   * Slot for the {@code cameraId} property.
   */
  public static final Property cameraId = newProperty(0, "", null);

  public String getCameraId() { return getString(cameraId); }

  public void setCameraId(String v) { setString(cameraId, v, null); }

  /**
   * Slot for the {@code serverId} property.
   */
  public static final Property serverId = newProperty(0, new BXProtectRecordingServerId(), null);

  public BXProtectRecordingServerId getServerId() { return (BXProtectRecordingServerId)get(serverId); }

  public void setServerId(BXProtectRecordingServerId v) { set(serverId, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectCameraDeviceId.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /*
   This is the ID of the camera. It holds the camera id, the id of the recording server
   serving the camera, and a description (meant to be a more human readable identifier).
   */

}
