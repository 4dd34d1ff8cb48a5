/*
 * Points extension for HTTP client devices: it ties the generic point framework to this driver by
 * naming BHttpClientDevice, BHttpClientPointFolder and BHttpClientProxyExt as the types to use. It
 * accepts only an HTTP client device as parent, offers typed network and device getters, and its
 * discovery step always returns nothing.
 */
package com.tridium.httpClient.driver.point;

import com.tridium.httpClient.driver.BHttpClientDevice;
import com.tridium.httpClient.driver.BHttpClientNetwork;
import com.tridium.httpClient.util.ParentLegal;
import com.tridium.ndriver.discover.BINDiscoveryObject;
import com.tridium.ndriver.discover.BNDiscoveryPreferences;
import com.tridium.ndriver.point.BNPointDeviceExt;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BHttpClientPointDeviceExt supplies driver-specific functionality
 * for an HTTP Client device.
 */
@NiagaraType
@NiagaraProperty(
  name = "discoveryPreferences",
  type = "BNDiscoveryPreferences",
  defaultValue = "new BNDiscoveryPreferences()",
  flags = 4,
  override = true
)
public class BHttpClientPointDeviceExt
  extends BNPointDeviceExt
{

  /**
   * Overrides the inherited discoveryPreferences slot with flags value 4 and a fresh
   * BNDiscoveryPreferences default.
   */
  public static final Property discoveryPreferences =
    newProperty(4, new BNDiscoveryPreferences(), null);

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHttpClientPointDeviceExt.class);

  public BHttpClientPointDeviceExt() {}

  /**
   * Override to enforce validation of legal parent types.
   */
  @Override
  public boolean isParentLegal(BComponent parent)
  {
    // Argument order here is (this, parent), matching the other ParentLegal.is calls in this
    // package.
    return ParentLegal.is(this, parent, BHttpClientDevice.TYPE);
  }

  // Convenience methods

  public final BHttpClientNetwork getHttpNetwork()
  {
    // The cast assumes the enclosing network is a BHttpClientNetwork; a null network passes
    // through as null.
    return (BHttpClientNetwork) this.getNetwork();
  }

  public final BHttpClientDevice getHttpDevice()
  {
    // Likewise a null device stays null, and any device that is not a BHttpClientDevice raises
    // ClassCastException.
    return (BHttpClientDevice) this.getDevice();
  }

  // Override getDeviceType()
  @Override
  public Type getDeviceType() { return BHttpClientDevice.TYPE; }

  // Override getPointFolderType()
  @Override
  public Type getPointFolderType() { return BHttpClientPointFolder.TYPE; }

  // Override getProxyExtType()
  @Override
  public Type getProxyExtType() { return BHttpClientProxyExt.TYPE; }

  // Override getDiscoveryObjects()
  @Override
  public BINDiscoveryObject[] getDiscoveryObjects(BNDiscoveryPreferences discoveryPreferences)
    throws Exception
  {
    // Discovery yields an empty array, never null, so callers see zero discovered objects.
    return new BINDiscoveryObject[0];
  }

}
