package com.tridium.nd.ui.px;

import static org.junit.Assert.*;

import com.tridium.fox.sys.BFoxService;
import com.tridium.nd.BNiagaraNetwork;
import com.tridium.nd.BNiagaraStation;
import com.tridium.nd.NdStation;
import com.tridium.nd.virtual.BNiagaraVirtualDeviceExt;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import javax.baja.agent.BPxView;
import javax.baja.control.BBooleanWritable;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BLabel;
import javax.baja.ui.BValueBinding;
import javax.baja.ui.px.PxDecoder;
import javax.baja.ui.px.PxEncoder;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NiagaraVirtualPxViewTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  /**
   * A second station of the process holds Plant/fan and Plant/boiler, whose Px view's file shows a
   * label bound to the fan. Loaded as virtuals, the boiler's view becomes the virtual Px view, whose
   * Px (the file read over fox) shows the label bound to the virtual fan, with its value.
   */
  @Test
  public void virtualBoilersPxViewShowsTheVirtualFan()
    throws Exception
  {
    // The view's file:^px/boiler.px ord must find the file written below under the temporary
    // folder.
    System.setProperty("station.home", home.getRoot().getPath());
    BLabel label = new BLabel();
    BValueBinding binding = new BValueBinding();
    // The binding names the plant station's own slot path. The virtual view has to bind it to the
    // virtual fan.
    binding.setOrd(BOrd.make("station:|slot:/Plant/fan"));
    label.add("binding", binding);
    new File(home.getRoot(), "px").mkdirs();
    try (OutputStream out = new FileOutputStream(new File(home.getRoot(), "px/boiler.px"))) { new PxEncoder(out).encodeDocument(label); }

    new BComponentSpace("station", plantB);
    BFoxService fox = new BFoxService();
    // Opening a socket on port 0 picks a free port. It is closed before fox binds the port.
    try (ServerSocket free = new ServerSocket(0)) { fox.getFoxPort().setPublicServerPort(free.getLocalPort()); }
    plantB.getServices().add("FoxService", fox);
    BFolder plant = new BFolder();
    plantB.add("Plant", plant);
    BBooleanWritable fan = new BBooleanWritable();
    plant.add("fan", fan);
    BComponent boiler = new BComponent();
    boiler.add("view", new BPxView(BOrd.make("file:^px/boiler.px")));
    plant.add("boiler", boiler);
    // Only one station is current at a time, so plantB is current while it starts. sup replaces it
    // below.
    Sys.setStation(plantB);
    plantB.start();
    // With nothing at a higher priority, the fallback true becomes the fan's out, which the last
    // assert expects.
    fan.setFallback(new BStatusBoolean(true));

    new BComponentSpace("station", sup);
    Sys.setStation(sup);
    BNiagaraNetwork net = new BNiagaraNetwork();
    // This lets the virtual Px view read the peer's Px file when it is asked for.
    net.getVirtualPolicies().setImportVirtualPxFilesOnDemand(true);
    sup.getServices().add("NiagaraNetwork", net);
    BNiagaraStation peer = new BNiagaraStation();
    // The peer connects to plantB's fox port in this same process.
    peer.getClientConnection().setPort(fox.getFoxPort().getPublicServerPort());
    peer.getClientConnection().setCredentials(NdStation.superUser(plantB, "sup"));
    net.add("peer", peer);
    BNiagaraVirtualDeviceExt virtual = new BNiagaraVirtualDeviceExt();
    peer.add("virtual", virtual);
    sup.start();

    // The fan must be loaded along with the boiler so that the label's binding can resolve to the
    // virtual fan.
    virtual.ensureVirtualsLoaded(new BOrd[] { BOrd.make("virtual:/Plant/fan"), BOrd.make("virtual:/Plant/boiler") });
    BComponent vboiler = (BComponent)virtual.get("Plant").asComponent().get("boiler");
    String xml = ((BNiagaraVirtualPxView)vboiler.get("view")).generateXml(null, null);
    BLabel shown = (BLabel)new PxDecoder(BOrd.make("file:boiler.px"), new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).decodeDocument();
    // The binding resolves relative to the virtual boiler, so it lands in the virtual space.
    BComponent target = (BComponent)((BValueBinding)shown.get("binding")).getOrd().get(vboiler);
    assertSame(virtual.get("Plant").asComponent().get("fan"), target);
    assertTrue(((BStatusBoolean)target.get("out")).getValue());
  }

  @After
  public void stop()
  {
    // sup holds the client connection to plantB, so it stops first. The current station is cleared
    // last.
    sup.stop();
    plantB.stop();
    Sys.setStation(null);
  }

  private final BStation plantB = new BStation();
  private final BStation sup = new BStation();
}
