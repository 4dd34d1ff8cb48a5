package com.tridium.provisioningNiagara.ui;

import static org.junit.Assert.*;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.install.BVersion;
import com.tridium.install.installable.BModuleInstallable;
import com.tridium.install.part.BModulePart;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.provisioningNiagara.BPlatformConnection;
import com.tridium.provisioningNiagara.BProvisioningNiagaraNetworkExt;
import com.tridium.provisioningNiagara.tls.BSetTlsLevelJobStep;
import com.tridium.provisioningNiagara.ui.software.BSoftwareContainerTree;
import com.tridium.provisioningNiagara.ui.software.BSupervisorSoftwareManager;
import com.tridium.provisioningNiagara.ui.station.BProvisioningStationDirector;
import com.tridium.workbench.category.WbStationViewsTest;

import java.io.File;
import java.util.Arrays;

import javax.baja.batchJob.BValueList;
import javax.baja.driver.BDevice;
import javax.baja.io.ValueDocDecoder;
import javax.baja.naming.BOrd;
import javax.baja.provisioningNiagara.BNiagaraNetworkJob;
import javax.baja.provisioningNiagara.BNiagaraNetworkJobPrototype;
import javax.baja.security.BPassword;
import javax.baja.security.BUsernameAndPassword;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BLabel;
import javax.baja.workbench.BWbShell;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The provisioning views on the shipped NiagaraNetwork with stations s1 and s2, s1 started on the platform daemon stand-in. */
public class ProvisioningViewsTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() throws Exception
  {
    // Points station.home at the temporary folder. stop() clears it.
    System.setProperty("station.home", home.newFolder("station").getPath());
    daemon = new PlatformDaemonStandIn("admin", "pw", home.newFolder("sys"), home.newFolder("user"));
    daemon.start();
    // The state the director test expects to see as "Running".
    daemon.stations.put("s1", "running");
    BStation shipped;
    // Read relative to the working directory.
    try (ValueDocDecoder d = new ValueDocDecoder(new File("station/config.bog"))) { shipped = (BStation)d.decodeDocument(); }
    net = (BNiagaraNetwork)shipped.get("Drivers").asComponent().get("NiagaraNetwork");
    // Detached from the shipped station so it can be added under st, because a component has one
    // parent.
    shipped.get("Drivers").asComponent().remove("NiagaraNetwork");
    // The component space and current station are set before services and children are added and
    // before start().
    new BComponentSpace("station", st);
    Sys.setStation(st);
    st.getServices().add("FoxService", new com.tridium.fox.sys.BFoxService());
    st.getServices().add("JobService", new javax.baja.job.BJobService());
    st.getServices().add("BatchJobService", new javax.baja.batchJob.BBatchJobService());
    // The network sits at the station root, so the view ords begin slot:/NiagaraNetwork.
    st.add("NiagaraNetwork", net);
    for (String name : new String[] { "s1", "s2" })
    {
      BNiagaraStation s = new BNiagaraStation();
      s.setAddress(BOrd.make("ip:127.0.0.1"));
      net.add(name, s);
    }
    // Started only after the network and both stations are in place.
    st.start();
  }

  @After
  public void stop()
  {
    // Teardown runs in the reverse order of start().
    st.stop();
    Sys.setStation(null);
    daemon.stop();
    System.clearProperty("station.home");
  }

  /** The job builder offers the network's provisioned stations. */
  @Test
  public void jobBuilderOffersTheStations() throws Exception
  {
    BNiagaraNetworkJobBuilder builder = (BNiagaraNetworkJobBuilder)WbStationViewsTest.open(new BWbShell(), BNiagaraNetworkJobBuilder.class, "station:|slot:/NiagaraNetwork/ProvisioningNwExt");
    BDevice[] offered = builder.stations.getAvailableDevices();
    // Stations are offered in the order they were added.
    assertEquals("[s1, s2]", Arrays.toString(Arrays.stream(offered).map(BDevice::getName).toArray()));
  }

  /** The prototype view, opened on a complete prototype (a station and a step), offers Submit at once. */
  @Test
  public void prototypeViewOffersSubmitForACompletePrototype() throws Exception
  {
    BNiagaraNetworkJobPrototype proto = new BNiagaraNetworkJobPrototype();
    BNiagaraNetworkJob job = (BNiagaraNetworkJob)proto.getJobPrototype();
    // One station plus one step is what makes the prototype complete.
    job.setDevicesToProcess(BValueList.make(BString.make("s1")));
    job.getForEachStationStage().addStep(new BSetTlsLevelJobStep(BSslTlsEnum.tlsv1_3));
    st.add("proto", proto);
    BNiagaraNetworkPrototypeView view = (BNiagaraNetworkPrototypeView)WbStationViewsTest.open(new BWbShell(), BNiagaraNetworkPrototypeView.class, "station:|slot:/proto");
    // The first button is Submit, and it must be enabled without any edits.
    assertTrue(DialogAnswers.find(view.buttons, BAbstractButton.class).get(0).getCommand().isEnabled());
  }

  /** The software view's tree has a root for each installable summary of the container. */
  @Test
  public void softwareTreeListsTheInstallables() throws Exception
  {
    BProvisioningNiagaraNetworkExt ext = (BProvisioningNiagaraNetworkExt)net.get("ProvisioningNwExt");
    // Two registrations give the two tree roots checked below.
    ext.getSoftware().installableRegistered(new BModuleInstallable("alarm.jar", new BModulePart("alarm", null, null), new BVersion("4.9")));
    ext.getSoftware().installableRegistered(new BModuleInstallable("control.jar", new BModulePart("control", null, null), new BVersion("4.9")));
    BSupervisorSoftwareManager view = (BSupervisorSoftwareManager)WbStationViewsTest.open(new BWbShell(), BSupervisorSoftwareManager.class, "station:|slot:/NiagaraNetwork/ProvisioningNwExt/software");
    assertEquals(2, DialogAnswers.find(view, BSoftwareContainerTree.class).get(0).getModel().getRootCount());
  }

  /** The station director of s1's station proxy, its platform connection set to the daemon, shows s1 running and its controls. */
  @Test
  public void stationDirectorShowsTheStationsState() throws Exception
  {
    BPlatformConnection conn = (BPlatformConnection)net.get("s1").asComponent().getMixIn(BPlatformConnection.TYPE);
    // Plain connection to the daemon with the admin/pw account it was started with.
    conn.setPort(daemon.getPort());
    conn.setSecure(false);
    conn.setCredentials(new BUsernameAndPassword("admin", BPassword.make("pw")));
    BProvisioningStationDirector view = (BProvisioningStationDirector)WbStationViewsTest.open(new BWbShell(), BProvisioningStationDirector.class, "station:|slot:/NiagaraNetwork/s1/provisioningNiagara_StationProxy");
    // Polls every 20 ms while the content is still a BLabel, failing after 60 s.
    for (long end = System.currentTimeMillis() + 60000; view.getContent() instanceof BLabel; Thread.sleep(20))
      assertTrue("the director shows the proxy down", System.currentTimeMillis() < end);
    assertTrue(DialogAnswers.find(view, BLabel.class).stream().anyMatch(l -> l.getText().equals("Running")));
  }

  private final BStation st = new BStation();
  private PlatformDaemonStandIn daemon;
  private BNiagaraNetwork net;
}
