// Stand-in for the platform module's NTP service (package absent): the time servers of an NTP service, of one element type.
package com.tridium.platform.ntp;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNtpServerVector
  extends BNtpServerList
{
  public BNtpServerVector() { this(BNtpServer.TYPE); }

  public BNtpServerVector(Type elementType) { this.elementType = elementType; }

  /** The type of the servers it holds. */
  public javax.baja.registry.TypeInfo getElementType() { return elementType.getTypeInfo(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNtpServerVector.class);

  private final Type elementType;
}
