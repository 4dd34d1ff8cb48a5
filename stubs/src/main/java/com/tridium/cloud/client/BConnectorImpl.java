// Stand-in for the cloud client module's connector implementation base (module absent): the cloud-specific half of a connector.
package com.tridium.cloud.client;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BConnectorImpl
  extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConnectorImpl.class);
}
