package com.tridium.xprotect.camera;

import com.tridium.ndriver.discover.BINDiscoveryIcon;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.util.SfUtil;
import com.tridium.xprotect.server.recording.BXProtectRecordingServerId;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This is the Discovered representation of an XProtect {@link com.tridium.xprotect.camera.BXProtectCamera}.
 */
@NiagaraType
@NiagaraProperties({
  @NiagaraProperty(
    name = "discoveryName",
    type = "String",
    defaultValue = "",
    flags = Flags.READONLY,
    facets = @Facet("SfUtil.incl()")
  ),
  @NiagaraProperty(
    name = "id",
    type = "BXProtectCameraDeviceId",
    defaultValue = "new BXProtectCameraDeviceId()",
    flags = Flags.READONLY
  )
})
public class BXProtectCameraDiscoveryLeaf
  extends BNDiscoveryLeaf
  implements BINDiscoveryIcon
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /* @generated */

  /**
   * Slot for the {@code discoveryName} property.
   */
  public static final Property discoveryName = newProperty(Flags.READONLY, "", SfUtil.incl());

  public String getDiscoveryName() { return getString(discoveryName); }

  public void setDiscoveryName(String v) { setString(discoveryName, v, null); }

  /**
   * Slot for the {@code id} property.
   */
  public static final Property id = newProperty(Flags.READONLY, new BXProtectCameraDeviceId(), null);

  public BXProtectCameraDeviceId getId() { return (BXProtectCameraDeviceId)get(id); }

  public void setId(BXProtectCameraDeviceId v) { set(id, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectCameraDiscoveryLeaf.class);

//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /*
   Instances of this class represent a discovered camera during the discovery process.
   isExisting() and updateTarget() match and configure a BXProtectCamera through the
   camera id held in this leaf's Id.
   */

  @Override
  public BIcon getDiscoveryIcon()
  {
    return DISCOVERY_CAMERA_ICON;
  }

  @Override
  public TypeInfo[] getValidDatabaseTypes()
  {
    return VALID_DB_TYPES;
  }

  @Override
  public boolean isExisting(BComponent target)
  {
    if (!(target instanceof BXProtectCamera)) { return false; }

    BXProtectCameraDeviceId cid = (BXProtectCameraDeviceId)  ((BXProtectCamera) target).getVideoDeviceId();

    return  cid.getCameraId().equals(getId().getCameraId());
  }

  @Override
  public void updateTarget(BComponent target)
  {
    BXProtectCamera camera = (BXProtectCamera) target;

    BXProtectCameraDeviceId deviceId = (BXProtectCameraDeviceId) camera.getVideoDeviceId();

    deviceId.setCameraId(getId().getCameraId());
    deviceId.setServerId((BXProtectRecordingServerId)getId().getServerId().newCopy(true));
    deviceId.setDescription(getId().getDescription());
  }

  /**
   * The icon shown for discovered cameras.
   */
  public static final BIcon DISCOVERY_CAMERA_ICON = BIcon.make("module://videoDriver/icons/camera.png");

  /**
   * Define valid database types for this leaf.
   */
  public static final TypeInfo[] VALID_DB_TYPES = new TypeInfo[]{
      BXProtectCamera.TYPE.getTypeInfo(),
  };

}
