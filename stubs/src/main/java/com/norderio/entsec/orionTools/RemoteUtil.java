// Stand-in for the security application's core module (absent): RemoteUtil, only the members the web UI parts call.
package com.norderio.entsec.orionTools;

public class RemoteUtil
{
  public static boolean isStationConfigured(java.lang.String stationName) { return false; }
  public static boolean isStationValid(java.lang.String stationName) { return false; }
  public static boolean isSubordinate() { return false; }
  public static javax.baja.sys.BComponent getRemoteComponent(com.tridium.fox.sys.BFoxSession foxSession, java.lang.String ord) { return null; }
  public static com.tridium.fox.sys.BFoxSession getFoxSession(com.tridium.nd.BNiagaraStation niagaraStation) { return null; }
  public static Object invokeRemote(java.lang.Object stationName, javax.baja.naming.BOrd ord, javax.baja.sys.Property prop, java.lang.Object arg) { return null; }
}
