package com.tridium.nd.virtual;

import static org.junit.Assert.*;

import com.tridium.nd.NdStation;
import com.tridium.nv.BNiagaraVirtualComponent;

import java.util.ArrayList;
import java.util.List;

import javax.baja.status.BStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NiagaraVirtualDeviceExtTest
{
  @Rule public TemporaryFolder home = new TemporaryFolder();

  @Before
  public void start() { st = new NdStation(home.getRoot()); }

  @After
  public void stop() { st.stop(); }

  /** The station's virtual ext: its virtual components and its listeners follow the station's status and connection. */
  @Test
  public void virtualExtTellsListenersOfStatusAndClose()
  {
    BNiagaraVirtualDeviceExt ext = new BNiagaraVirtualDeviceExt();
    st.peer.add("virtual", ext);
    BNiagaraVirtualComponent comp = new BNiagaraVirtualComponent();
    ext.add("src", comp);
    BNiagaraVirtualFoxStation adapter = new BNiagaraVirtualFoxStation();
    // The adapter is a child of the ext. Here its station name reads "peer".
    ext.add("peer", adapter);
    assertEquals("peer", ext.getStationAdapter().getStationName());

    List<String> told = new ArrayList<>();
    ext.addDeviceStatusListener(new BNiagaraVirtualDeviceExt.IDeviceStatusListener()
    {
      public void clientClosed() { told.add("closed:" + comp.getNiagaraVirtualCompInfo().getStatus().isDown()); }
      public void deviceStatusChanged() { told.add("status:" + comp.getNiagaraVirtualCompInfo().getStatus().isStale()); }
    });
    // The component's status is updated before listeners are told. They see stale on a status
    // change and down on a close.
    ext.deviceStatusChanged();
    ext.clientClosed();
    assertEquals("[status:true, closed:true]", told.toString());

    // Once the ext is removed from the station, a status change no longer reaches the listeners,
    // so the count stays 2.
    st.peer.remove("virtual");
    ext.deviceStatusChanged();
    assertEquals(2, told.size());
  }

  /** Two virtual ords make the remote station's components they name, and those above them, through the niagaraVirtual channel. */
  @Test
  public void virtualOrdsLoadTheRemoteComponents()
  {
    javax.baja.util.BFolder plant = new javax.baja.util.BFolder();
    st.station.add("Plant", plant);
    plant.add("fan", new javax.baja.control.BBooleanPoint());
    plant.add("boiler", new javax.baja.sys.BComponent());
    BNiagaraVirtualDeviceExt ext = new BNiagaraVirtualDeviceExt();
    st.peer.add("virtual", ext);
    ext.ensureVirtualsLoaded(new javax.baja.naming.BOrd[] { javax.baja.naming.BOrd.make("virtual:/Plant/fan"), javax.baja.naming.BOrd.make("virtual:/Plant/boiler") });
    // A remote BooleanPoint comes back as a virtual boolean point that keeps the remote slot ord
    // and type spec.
    BNiagaraVirtualBooleanPoint fan = (BNiagaraVirtualBooleanPoint)ext.get("Plant").asComponent().get("fan");
    assertEquals("station:|slot:/Plant/fan control:BooleanPoint", fan.getNiagaraVirtualCompInfo().getSlotOrd() + " " + fan.getNiagaraVirtualCompInfo().getTypeSpec());
    // The count is 3: the Plant folder above the named components, plus fan and boiler.
    assertEquals(3, ext.getNiagaraVirtualComponents().length);
    assertEquals("peer", ext.getStationAdapter().getStationName());
  }

  private NdStation st;
}
