package com.tridium.xprotect.event;

import com.tridium.driver.util.DrUtil;
import com.tridium.nvideo.event.BVideoEventProxyExt;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.xprotect.datatypes.BXProtectEventTypesEnum;
import com.tridium.xprotect.server.management.BXProtectManagementServer;

import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The proxy of an XProtect event point: its event type, registered with the management server
 * while it runs so that the server's events reach it.
 */
@NiagaraType
@NiagaraProperty(
  name = "xprotectEventTypeEnum",
  type = "BXProtectEventTypesEnum",
  defaultValue = "BXProtectEventTypesEnum.motionDetected"
)
public class BXProtectEventProxyExt
  extends BVideoEventProxyExt
{
  public static final Property xprotectEventTypeEnum = newProperty(0, BXProtectEventTypesEnum.motionDetected, null);
  public BXProtectEventTypesEnum getXprotectEventTypeEnum() { return (BXProtectEventTypesEnum)get(xprotectEventTypeEnum); }
  public void setXprotectEventTypeEnum(BXProtectEventTypesEnum v) { set(xprotectEventTypeEnum, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BXProtectEventProxyExt.class);

  public Type getDeviceExtType()
  {
    return BXProtectEventCameraExt.TYPE;
  }

  public BVideoEventTypesEnum getEventTypeEnum()
  {
    // Only motionDetected becomes motionStarted; every other XProtect event type is reported as
    // customEvent.
    return getXprotectEventTypeEnum() == BXProtectEventTypesEnum.motionDetected ? BVideoEventTypesEnum.motionStarted : BVideoEventTypesEnum.customEvent;
  }

  public void videoProxyExtStarted()
  {
    // The superclass start runs first, then the proxy registers with the management server.
    super.videoProxyExtStarted();
    BXProtectManagementServer server = (BXProtectManagementServer)DrUtil.getParent(this, BXProtectManagementServer.TYPE);
    // The server is found among the ancestors. Without one the proxy stays unregistered and gets
    // no server events.
    if (server != null) server.registerEventProxy(this, getXprotectEventTypeEnum());
  }

  public void stopped()
    throws Exception
  {
    BXProtectManagementServer server = (BXProtectManagementServer)DrUtil.getParent(this, BXProtectManagementServer.TYPE);
    // Unregisters under the current event type, before the superclass stops.
    if (server != null) server.unregisterEventProxy(this, getXprotectEventTypeEnum());
    super.stopped();
  }

  /**
   * Nothing is read on subscription; events arrive through the server registration.
   */
  public void readSubscribed(Context cx) throws Exception {}

  public void readUnsubscribed(Context cx) throws Exception {}

  protected void implEnableDetection(boolean on) throws Exception {}

  public boolean write(Context cx) throws Exception
  {
    // Every write fails; the error names the proxy.
    throw new BajaRuntimeException("BXProtectEventProxyExt " + getDisplayName(cx) + " is not writeable");
  }
}
