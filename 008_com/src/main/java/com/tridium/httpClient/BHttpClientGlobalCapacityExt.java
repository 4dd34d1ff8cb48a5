package com.tridium.httpClient;

import javax.baja.driver.point.BProxyExt;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * This class is a just a proxy extension so that the HttpClient can support links.
 */
@NiagaraType
public final class BHttpClientGlobalCapacityExt extends BProxyExt
{
  /**
   * A zero-capacity proxy that exists only so the client can be linked from points. It never reads
   * or writes.
   */
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BHttpClientGlobalCapacityExt.class);

  /**
   * There is no device extension type, since this proxy has no device.
   */
  @Override
  public Type getDeviceExtType()
  {
    return null;
  }

  /**
   * A null mode means no read/write direction is declared.
   */
  @Override
  public BReadWriteMode getMode()
  {
    return null;
  }

  @Override
  public void readSubscribed(Context cx)
  {
    // We're not a driver, we don't support READ
  }

  @Override
  public void readUnsubscribed(Context cx)
  {
    // We're not a driver, we don't support READ
  }

  /**
   * Declines subscription, so the framework never calls readSubscribed for this proxy.
   */
  @Override
  public boolean isSubscribedDesired()
  {
    // We're not a driver, we don't support subscribing
    return false;
  }

  /**
   * Always reports that nothing was written. Sending happens through the client's own actions.
   */
  @Override
  public boolean write(Context cx)
  {
    return false;
  }
}
