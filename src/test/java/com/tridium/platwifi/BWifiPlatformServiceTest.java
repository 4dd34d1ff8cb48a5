package com.tridium.platwifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platform.daemon.BDaemonSession;
import com.tridium.platwifi.daemon.message.ConnectNetworkMessage;
import com.tridium.platwifi.daemon.message.DisconnectNetworkMessage;
import com.tridium.platwifi.daemon.message.GetWiFiStatusMessage;
import com.tridium.platwifi.daemon.message.ScanMessage;
import com.tridium.platwifi.daemon.message.ScanResultsMessage;
import com.tridium.platwifi.security.BWifiAuthenticationMethod;
import com.tridium.platwifi.security.BWifiEncryptionMethod;
import com.tridium.platwifi.security.BWifiSecurityPolicy;
import com.tridium.platwifi.security.BWifiSecuritySettings;
import com.tridium.platwifi.security.BWifiWPA2PSKSettings;
import com.tridium.platwifi.status.BWifiNetworkStateEnum;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.baja.io.ValueDocDecoder;
import javax.baja.io.ValueDocEncoder;
import javax.baja.naming.BIpHost;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.xml.XElem;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The Wi-Fi platform service on a running station over the native library stand-in (the networks
 * its adapter sees in a file, the settings it saves), its daemon messages to the daemon stand-in,
 * and its security settings in a value document.
 */
public class BWifiPlatformServiceTest
{
  @BeforeClass
  public static void start()
    throws Exception
  {
    dir = Files.createTempDirectory("wifi").toFile();
    System.setProperty("platwifi.dir", dir.getPath());
    // wlan0.scan holds one AIR line per network the adapter sees.
    Files.write(new File(dir, "wlan0.scan").toPath(), AIR);
    station = new BStation();
    new BComponentSpace("station", station);
    Sys.setStation(station);
    service = new BWifiPlatformService();
    station.getServices().add("WifiPlatformService", service);
    station.start();
  }

  @AfterClass
  public static void stop()
  {
    station.stop();
    Sys.setStation(null);
  }

  @Test
  public void discoverNetworksAndSave()
    throws Exception
  {
    BWifiNetworkVector found = service.discoverNetworks(BString.make("wlan0"));
    assertEquals(3, found.getSlotCount());
    // The space in the SSID appears as $20 in the slot name.
    BWifiNetwork plant = (BWifiNetwork)found.get("Plant$20Floor");
    // Channel comes from the frequency: 2437 MHz is channel 6, 5180 is 36 and 2412 is 1.
    assertEquals(6, plant.getChannel());
    // A strength of -70 is reported as 60.
    assertEquals(60, plant.getSignalStrength());
    assertEquals(BWifiSecurityPolicy.wpa_2_psk, plant.getSecurityPolicies());
    assertEquals(BWifiNetworkStateEnum.disconnected, plant.getNetworkState());
    BWifiNetwork office = (BWifiNetwork)found.get("Office");
    assertEquals(36, office.getChannel());
    // Office lists both WPA-PSK and WPA2-PSK flags, so it gets the mixed policy.
    assertEquals(BWifiSecurityPolicy.wpapsk_wpa2psk, office.getSecurityPolicies());
    BWifiNetwork guest = (BWifiNetwork)found.get("Guest");
    assertEquals(BWifiSecurityPolicy.none, guest.getSecurityPolicies());
    // The open network is reported disabled, not disconnected.
    assertEquals(BWifiNetworkStateEnum.disabled, guest.getNetworkState());
    // An adapter with no scan file gives an empty vector, not an error.
    assertEquals(0, service.discoverNetworks(BString.make("wlan9")).getSlotCount());

    BWifiSettings settings = service.getSettings();
    settings.setStaAdapterName("wlan0");
    BSupplicantNetBlock block = new BSupplicantNetBlock();
    block.setSsid("Office");
    block.setPriority(3);
    block.setScan_ssid(1);
    block.setPsk("office-secret");
    settings.getSupplicantNetworkBlocks().add("office", block);
    service.savePlatformServiceProperties();
    String conf = new String(Files.readAllBytes(new File(dir, "wpa_supplicant.conf").toPath()), StandardCharsets.UTF_8);
    // Keys are written in the order ssid, scan_ssid, priority, psk, not the order the setters ran.
    // Lines are tab-indented, strings are quoted and numbers are bare.
    assertEquals("network={\n\tssid=\"Office\"\n\tscan_ssid=1\n\tpriority=3\n\tpsk=\"office-secret\"\n}\n", conf);
  }

  @Test
  public void connectAndDisconnectOverDaemonMessages()
    throws Exception
  {
    File home = Files.createTempDirectory("daemon").toFile();
    PlatformDaemonStandIn daemon = new PlatformDaemonStandIn("admin", "pw", new File(home, "sys"), new File(home, "user"));
    daemon.wifiNetworks.put("wlan0", AIR);
    daemon.start();
    try
    {
      BDaemonSession session = new BDaemonSession("platform", new BIpHost(InetAddress.getLoopbackAddress().getHostAddress()), daemon.getPort());
      session.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")), true);
      session.connect();
      session.sendMessage(new ScanMessage("wlan0"));
      // Results are fetched with a message of their own, after the scan message.
      ScanResultsMessage results = new ScanResultsMessage("wlan0");
      session.sendMessage(results);
      XElem[] lines = results.getResponse().elems("network");
      // The second network line is Office, parsed by the same makeNetwork used for scan files.
      assertEquals("Office", BWifiNetwork.makeNetwork(lines[1].text().string()).getSsid());

      ConnectNetworkMessage connect = new ConnectNetworkMessage("wlan0", "Office");
      session.sendMessage(connect);
      assertEquals("connected", connect.getResponse().get("state"));
      GetWiFiStatusMessage status = new GetWiFiStatusMessage("wlan0");
      session.sendMessage(status);
      assertEquals("Office", status.getResponse().get("network"));
      session.sendMessage(new DisconnectNetworkMessage("wlan0"));
      assertNull(daemon.wifiConnected.get("wlan0"));
      try
      {
        // Elsewhere is not in the adapter's scan, so the connect must fail with an IOException and
        // leave wlan0 unconnected.
        session.sendMessage(new ConnectNetworkMessage("wlan0", "Elsewhere"));
        fail("connected to a network the adapter does not see");
      }
      catch (IOException expected)
      {
        assertNull(daemon.wifiConnected.get("wlan0"));
      }
    }
    finally
    {
      // Stopped in finally, so the daemon is shut down even when an assertion fails.
      daemon.stop();
    }
  }

  @Test
  public void securitySettingsEncoded()
    throws Exception
  {
    BWifiNetwork net = BWifiNetwork.makeNetwork(AIR.get(0));
    // For the WPA2-PSK policy, make returns BWifiWPA2PSKSettings. For the mixed policy it returns
    // null, as checked below.
    BWifiWPA2PSKSettings wpa2 = (BWifiWPA2PSKSettings)BWifiSecuritySettings.make(net.getSecurityPolicies());
    wpa2.setNetworkKey(BPassword.make("plant-secret"));
    wpa2.setPairwiseCipher(BWifiEncryptionMethod.ccmp);
    net.setSecuritySettings(wpa2);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // The bytes are read back only after the encoder is closed.
    try (ValueDocEncoder enc = new ValueDocEncoder(out)) { enc.encodeDocument(net); }
    BWifiNetwork back = (BWifiNetwork)new ValueDocDecoder(new ByteArrayInputStream(out.toByteArray())).decodeDocument();
    BWifiWPA2PSKSettings settings = (BWifiWPA2PSKSettings)back.getSecuritySettings();
    // The network key comes back from the document with its plain value.
    assertEquals("plant-secret", settings.getNetworkKey().getValue());
    assertEquals(BWifiEncryptionMethod.ccmp, settings.getPairwiseCipher());
    assertEquals("Plant Floor", back.getSsid());

    // policies from the protocols: open authentication only, mixed when both are named
    assertEquals(BWifiSecurityPolicy.wpapsk_wpa2psk, BWifiSecurityPolicy.toSecurityPolicyEnum("WPA WPA2", BWifiAuthenticationMethod.open));
    assertEquals(BWifiSecurityPolicy.wpa_psk, BWifiSecurityPolicy.toSecurityPolicyEnum("WPA", BWifiAuthenticationMethod.open));
    // LEAP authentication gives unsupported whatever the protocol string says.
    assertEquals(BWifiSecurityPolicy.unsupported, BWifiSecurityPolicy.toSecurityPolicyEnum("RSN", BWifiAuthenticationMethod.leap));
    assertNull(BWifiSecuritySettings.make(BWifiSecurityPolicy.wpapsk_wpa2psk));
    assertTrue(net.isNetworkSupported());
  }

  /** A scan line without security flags keeps its whole SSID; an unsigned strength gives a 0..100 quality. */
  @Test
  public void scanLineWithoutFlagsAndUnsignedStrength()
  {
    // With no bracketed flags, everything after the third field is the SSID, including its space.
    BWifiNetwork net = BWifiNetwork.makeNetwork("00:11:22:33:44:88 2437 186 Plant Floor");
    assertEquals("Plant Floor", net.getSsid());
    assertTrue(net.getSsidBroadcasted());
    assertEquals(52, net.getSignalStrength());
    // 340 is over the top of the scale and is held at 100.
    assertEquals(100, BWifiNetwork.makeNetwork("00:11:22:33:44:88 2437 340 [ESS] Plant").getSignalStrength());
  }

  /** Two scanned access points of one network share one slot, the later one winning. */
  @Test
  public void syncKeepsTheLaterOfTwoNetworksWithOneSsid()
  {
    BWifiNetworkVector vector = new BWifiNetworkVector();
    // Both lines carry the SSID Office. The second, with BSSID ending 99, replaces the first,
    // which ends 66.
    vector.sync(new BWifiNetwork[] { BWifiNetwork.makeNetwork(AIR.get(1)),
      BWifiNetwork.makeNetwork("00:11:22:33:44:99 2412 -60 [WPA2-PSK-CCMP][ESS] Office") });
    assertEquals(1, vector.getSlotCount());
    assertEquals("00:11:22:33:44:99", ((BWifiNetwork)vector.get("Office")).getBssid());
  }

  /**
   * Fields are BSSID, frequency in MHz, signal strength, bracketed flags, then the SSID to the end
   * of the line.
   */
  private static final List<String> AIR = Arrays.asList(
    "00:11:22:33:44:55 2437 -70 [WPA2-PSK-CCMP][ESS] Plant Floor",
    "00:11:22:33:44:66 5180 -45 [WPA-PSK-TKIP][WPA2-PSK-CCMP][ESS] Office",
    "00:11:22:33:44:77 2412 -90 [ESS] Guest");
  private static File dir;
  private static BStation station;
  private static BWifiPlatformService service;
}
