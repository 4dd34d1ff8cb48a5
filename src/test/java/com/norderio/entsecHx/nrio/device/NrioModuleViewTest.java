package com.norderio.entsecHx.nrio.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norderio.entsecHx.HxPage;
import com.tridium.nrio.BNrio16Module;
import com.tridium.nrio.BNrioNetwork;
import com.tridium.nrio.components.BNrio16Status;

import com.norderio.accessDriver.BAccessReader;

import javax.baja.control.BNumericWritable;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BObject;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Test;

/** The IO-16 module view over the bus simulator: the module's live inputs and counter totals, and its clear-totals command; the numeric knob's link sources. */
public class NrioModuleViewTest
{
  @Test
  public void showsTheLiveInputsAndClearsTheTotals() throws Exception
  {
    BNrio16Module io16 = start();
    BNrioBusSim.Module m = sim.module(1);
    // Raw value of analog input 1 and high-speed counter 1 of the simulated module at address 1.
    m.ai[0] = 673;
    m.counts[0] = 100;
    // A ping reads the module into its IO status. The total after the first ping is read back, not
    // assumed, so only the delta is checked: counter 100 → 107 adds 7.
    io16.doPing();
    BNrio16Status status = (BNrio16Status)io16.getIoStatus();
    long seeded = status.getTotalCount1();
    m.counts[0] = 107;
    io16.doPing();
    assertEquals(seeded + 7, status.getTotalCount1());

    BHxNrio16ModuleView view = BHxNrio16ModuleView.INSTANCE;
    HxPage page = new HxPage();
    view.write(page.op(io16));
    String html = page.out();
    // The sheet shows raw AI1 673, the current count 107 and the total seeded + 7. The button's
    // label is the lexicon key as it stands.
    assertTrue(html, html.contains(field("valueAI1", 673)) && html.contains(field("countHighSpeedDI1", 107))
      && html.contains(field("totalCount1", seeded + 7))
      && html.contains(">nrioDevice.clearTotals</button>"));

    // process returns true for an event it handled. Clear totals sets the total to 0, and a
    // rewrite shows it.
    assertTrue(view.process(page.op(io16, "event", "ClearTotalsCommand")));
    assertEquals(0, status.getTotalCount1());
    view.write(page.op(io16));
    assertTrue(page.out(), page.out().contains(field("totalCount1", 0)));
  }

  @Test
  public void numericKnobOffersTheStationsPointsButNotTheReadersLastLocation() throws Exception
  {
    BNrio16Module io16 = start();
    BNumericWritable setpoint = new BNumericWritable();
    io16.getPoints().add("Setpoint", setpoint);
    BAccessReader reader = new BAccessReader();
    st.add("reader", reader);

    HxPage page = new HxPage();
    // With the default ord, the knob lists the station's numeric points by station ord. It offers
    // the reader's validBadge but not its lastLocationId.
    BHxNrioNumericKnobFE.INSTANCE.write(page.op(BOrd.DEFAULT));
    String html = page.out();
    assertTrue(html, html.contains("<option value='station:|slot:/NrioNetwork/io16/points/Setpoint'>Setpoint</option>")
      && html.contains("slot:/reader/validBadge'") && !html.contains("slot:/reader/lastLocationId'"));

    // save returns the ord posted as "value", which resolves back to the setpoint.
    BObject chosen = BHxNrioNumericKnobFE.INSTANCE.save(page.op(BOrd.DEFAULT, "value", "station:|" + setpoint.getSlotPathOrd()));
    assertEquals(setpoint, ((BOrd)chosen).get());
  }

  /** The text field of the module's IO status field on the page. */
  private static String field(String name, long value) { return "name=\"sheet.ioStatus." + name + ".value\"  value=\"" + value + "\""; }

  private BNrio16Module start()
  {
    st = new BStation();
    new BComponentSpace("station", st);
    Sys.setStation(st);
    sim = new BNrioBusSim();
    // Must equal the network's port name so the network reaches this simulator.
    sim.setPortName("nrioModuleView");
    sim.setModules("1=io16");
    st.add("bus", sim);
    BNrioNetwork net = new BNrioNetwork();
    net.getSerialPortConfig().setPortName("nrioModuleView");
    net.setResponseTimeout(BRelTime.make(300));
    st.add("NrioNetwork", net);
    BNrio16Module io16 = new BNrio16Module();
    io16.setAddress(1);
    net.add("io16", io16);
    st.start();
    return io16;
  }

  @After
  public void stop()
  {
    st.stop();
    Sys.setStation(null);
  }

  private BStation st;
  private BNrioBusSim sim;
}
