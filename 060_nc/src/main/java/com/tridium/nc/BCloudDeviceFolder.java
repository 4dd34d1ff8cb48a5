package com.tridium.nc;

import com.tridium.ndriver.BNDeviceFolder;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An implementation of the IoT cloud service Device Folder.
 * <p>
 * A device folder under the niagara cloud network. BCloudDeviceFolders can be nested.
 */
@NiagaraType
public class BCloudDeviceFolder extends BNDeviceFolder {

  public Type getType() { return TYPE; }

  /**
   * The static {@link Type} instance for BCloudDeviceFolder.
   */
  public static final Type TYPE = Sys.loadType(BCloudDeviceFolder.class);


  ////////////////////////////////////////////////////////////////
  // Construction
  ////////////////////////////////////////////////////////////////

  /**
   * Default Constructor
   */
  public BCloudDeviceFolder() {
  }

  ////////////////////////////////////////////////////////////////
  // Lifecycle
  ////////////////////////////////////////////////////////////////

  /**
   * Legal parents are the niagara cloud network or another BCloudDeviceFolder.
   *
   * @param parent The potential parent of this BComponent.
   * @return if it can accept
   */
  @Override
  public boolean isParentLegal(BComponent parent) {
    // Folders can nest to any depth, but the outermost folder must sit directly under a
    // BNiagaraCloudNetwork.
    return (parent instanceof BNiagaraCloudNetwork) || (parent instanceof BCloudDeviceFolder);
  }

  ////////////////////////////////////////////////////////////////
  // Helpers
  ////////////////////////////////////////////////////////////////

  public final BNiagaraCloudNetwork getNiagaraCloudNetwork() {
    // This cast fails if getNetwork returns anything other than a BNiagaraCloudNetwork.
    return (BNiagaraCloudNetwork) getNetwork();
  }
}
