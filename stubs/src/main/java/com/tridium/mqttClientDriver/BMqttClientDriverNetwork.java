// Stand-in for the MQTT client driver's network (driver module absent): keeps the client ids its devices hold.
package com.tridium.mqttClientDriver;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BMqttClientDriverNetwork
  extends BDeviceNetwork
{
  /** Claims a client id for a connected device; false when it is already held. */
  public boolean addClientIdToList(String clientId) { return clientIds.add(clientId); }

  public void removeClientIdFromList(String clientId) { clientIds.remove(clientId); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMqttClientDriverNetwork.class);

  private final Set<String> clientIds = ConcurrentHashMap.newKeySet();
}
