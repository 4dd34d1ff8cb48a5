// Stand-in for the cloud client module's connector (module absent): the station's link to the cloud, told how its message client fares.
package com.tridium.cloud.client;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BICloudConnector
  extends BInterface
{
  void connectOk();

  void pingOk();

  void reconnectAsync();

  void reconnect();

  Type TYPE = Sys.loadType(BICloudConnector.class);
}
