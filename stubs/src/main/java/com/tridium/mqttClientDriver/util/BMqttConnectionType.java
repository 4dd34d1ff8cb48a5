// Stand-in for the MQTT client driver's connection type enum (driver module absent).
package com.tridium.mqttClientDriver.util;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BMqttConnectionType
  extends BFrozenEnum
{
  public static final BMqttConnectionType UserLoginOverSSL = new BMqttConnectionType(0);
  public static final BMqttConnectionType Anonymous = new BMqttConnectionType(1);

  private BMqttConnectionType(int ordinal) { super(ordinal); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMqttConnectionType.class);
}
