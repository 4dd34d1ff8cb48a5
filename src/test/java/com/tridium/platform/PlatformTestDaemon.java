package com.tridium.platform;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.nre.security.Aes256PasswordEncoderUtil;
import com.tridium.nre.security.KeyRing;
import com.tridium.nre.security.SecretChars;
import com.tridium.platform.daemon.LocalSessionUtil;

/**
 * A daemon stand-in on loopback that the station's local daemon session reaches, and a running
 * station "demo" with its system platform service.
 */
public final class PlatformTestDaemon
{
  public static PlatformDaemonStandIn start() throws Exception
  {
    File home = Files.createTempDirectory("daemon").toFile();
    // The same folder serves as both sys and user home.
    PlatformDaemonStandIn daemon = new PlatformDaemonStandIn("admin", "pw", home, home);
    daemon.start();
    // Built from the user, password, loopback address and daemon port, then encoded under the
    // runtime key ring into nre.daemonspawn.
    String spawn = "admin-pw-" + InetAddress.getLoopbackAddress().getHostAddress() + "-" + daemon.getPort() + "-0";
    System.setProperty("nre.daemonspawn", "spawn:" + Aes256PasswordEncoderUtil.encodePassword(KeyRing.RUNTIME, "spawn", new SecretChars(spawn.toCharArray(), true)));
    // Reset after the property is set, so the local session is made from the new value.
    LocalSessionUtil.resetLocalSession();
    BStation st = new BStation();
    st.setStationName("demo");
    // The station is given a component space before it is set as the station and started.
    new javax.baja.space.BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("PlatformServices", new BSystemPlatformService());
    st.start();
    // Marked running in the daemon only once the station has started.
    daemon.stations.put("demo", "running");
    return daemon;
  }

  public static void stop(PlatformDaemonStandIn daemon)
  {
    // Undoes start in reverse: the station is stopped and cleared before the daemon stops.
    Sys.getStation().stop();
    Sys.setStation(null);
    daemon.stop();
  }
}
