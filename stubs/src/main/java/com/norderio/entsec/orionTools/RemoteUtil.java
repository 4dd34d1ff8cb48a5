// Stand-in for the security application's core module (absent): RemoteUtil, only the members the web UI parts call.
package com.norderio.entsec.orionTools;

public class RemoteUtil
{
  public static boolean isStationConfigured(java.lang.String stationName) { return false; }
  public static boolean isStationValid(java.lang.String stationName) { return false; }
  public static boolean isSubordinate() { return false; }
  /** The component at the ord in the station the session reaches (the fox stand-in's ends meet in this process). */
  public static javax.baja.sys.BComponent getRemoteComponent(com.tridium.fox.sys.BFoxSession foxSession, java.lang.String ord) { return (javax.baja.sys.BComponent)javax.baja.naming.BOrd.make("station:|" + ord).get(foxSession); }
  /** The fox session of the remote station. */
  public static com.tridium.fox.sys.BFoxSession getFoxSession(com.tridium.nd.BNiagaraStation niagaraStation) { return niagaraStation.getFoxSession(); }
  public static Object invokeRemote(java.lang.Object stationName, javax.baja.naming.BOrd ord, javax.baja.sys.Property prop, java.lang.Object arg) { return null; }
}
