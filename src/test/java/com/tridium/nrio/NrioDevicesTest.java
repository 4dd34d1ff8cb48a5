package com.tridium.nrio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.nrio.components.BIo34OutputDefaultValues;
import com.tridium.nrio.components.BIoStatus;
import com.tridium.nrio.components.BNrio16Status;
import com.tridium.nrio.components.BNrio34SecStatus;
import com.tridium.nrio.points.BNrio16ProxyExt;
import com.tridium.nrio.points.BNrioBooleanInputProxyExt;
import com.tridium.nrio.points.BNrioRelayOutputProxyExt;

import java.util.function.BooleanSupplier;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.sys.BBlob;
import javax.baja.sys.BRelTime;

import nriosim.BNrioBusSim;

import org.junit.After;
import org.junit.Test;

/**
 * Devices polled over a simulated NRIO bus, checked against the simulator's inputs and outputs.
 */
public class NrioDevicesTest
{
  @Test
  public void dualDeviceReadsInputsAndWritesOutputs()
  {
    // The dual device is at address 1. Its secondary answers as an io16 module at address 4.
    bus("dual", "1=dual,4=io16");
    // Simulator arrays are zero-based, while point instances and status getters count from 1. So
    // di[1] is Di2 and instance 2, ai[0] is Sdi1, and module 4's di[0] is getDi(1).
    sim.module(1).di[1] = true;
    sim.module(1).ai[0] = 3000;
    sim.module(4).di[0] = true;
    BNrioDualDevice dual = new BNrioDualDevice();
    dual.setAddress(1);
    dual.getIo34Sec().setAddress(4);
    BBooleanPoint door = point(dual, new BBooleanPoint(), new BNrioBooleanInputProxyExt(), 2);
    BBooleanWritable strike = (BBooleanWritable)point(dual, new BBooleanWritable(), new BNrioRelayOutputProxyExt(), 3);
    net.add("dual", dual);
    net.start();

    dual.poll();
    dual.getIo34Sec().poll();
    BIoStatus s = (BIoStatus)dual.getIoStatus();
    assertTrue(s.getDi2() && !s.getDi1() && s.getSdi1() == 3000);
    assertTrue(door.getOut().getValue() && door.getOut().getStatus().isOk());
    assertTrue(((BNrio16Status)dual.getIo34Sec().getIoStatus()).getDi(1));

    strike.invoke(BBooleanWritable.active, null);
    // Relay instance 3 drives the simulator's ro[2].
    assertTrue(sim.module(1).ro[2]);
    assertTrue(strike.getOut().getValue() && strike.getOut().getStatus().isOk());
  }

  @Test
  public void io34SecondaryReadsInputsAndWritesOutputs()
  {
    BNrio34Module pri = io34();
    BNrio34SecModule sec = pri.getIo34Sec();
    sim.module(3).di[4] = true;
    sim.module(3).ai[7] = 1234;
    BBooleanPoint in = point(sec, new BBooleanPoint(), new BNrioBooleanInputProxyExt(), 5);
    BBooleanWritable relay = (BBooleanWritable)point(sec, new BBooleanWritable(), new BNrioRelayOutputProxyExt(), 2);
    net.start();
    // The secondary module takes the primary's uid.
    assertEquals(pri.getUid(), sec.getUid());

    // the network's own poll may share the bus with this one; poll until a reply is read
    waitFor(() -> { sec.poll(); return ((BNrio34SecStatus)sec.getIoStatus()).getAi(8) == 1234; });
    // di[4] is input instance 5, and ai[7] is getAi(8).
    assertTrue(in.getOut().getValue());
    relay.invoke(BBooleanWritable.active, null);
    // Relay instance 2 is ro[1].
    assertTrue(sim.module(3).ro[1]);

    // The defaults are set on the primary alone but stored across both modules. The check rebuilds
    // them from both simulated modules' default blocks.
    pri.getOutputDefaults().setDo6(true);
    pri.getOutputDefaults().setAo5(5f);
    BIo34OutputDefaultValues got = new BIo34OutputDefaultValues(sim.module(2).defaults, sim.module(3).defaults);
    assertTrue(got.getDo6() && !got.getDo1());
    assertEquals(5f, got.getAo5(), 0.01f);
  }

  @Test
  public void statusAndCountersFollowThePolls()
  {
    BNrio34Module pri = io34();
    BNrio34SecModule sec = pri.getIo34Sec();
    BBooleanPoint in = point(sec, new BBooleanPoint(), new BNrioBooleanInputProxyExt(), 1);
    BNrio34SecStatus st = (BNrio34SecStatus)sec.getIoStatus();
    sim.module(3).counts[0] = 100;
    // A 20 ms poll rate keeps the waits below short.
    net.getPollScheduler().setNormalRate(BRelTime.make(20));
    net.start();

    waitFor(() -> st.hasFirstUpdate() && st.getCountHighSpeedDI1() == 100);
    // The first count, 100, is the baseline, so the total starts at 0. A later count of 107 makes
    // it 7.
    assertEquals(0, st.getTotalCount1());
    sim.module(3).counts[0] = 107;
    waitFor(() -> st.getTotalCount1() == 7);

    // a short response timeout marks the silent modules down soon
    net.setResponseTimeout(BRelTime.make(200));
    sim.stop();
    // The point's status follows its device down, and comes back ok once the bus answers again.
    waitFor(() -> pri.isDown() && sec.isDown() && in.getOut().getStatus().isDown());
    sim.start();
    waitFor(() -> !pri.isDown() && !sec.isDown() && in.getOut().getStatus().isOk());
  }

  @After
  public void stop()
  {
    net.stop();
    sim.stop();
  }

  private void bus(String port, String modules)
  {
    sim = new BNrioBusSim();
    sim.setPortName(port);
    sim.setModules(modules);
    sim.start();
    net = new BNrioNetwork();
    net.getSerialPortConfig().setPortName(port);
    // generous, so that a reply held up on a busy machine still answers its request
    net.setResponseTimeout(BRelTime.makeSeconds(10));
    // No retries, so a request that gets no answer fails at once.
    net.setRetryCount(0);
  }

  private BNrio34Module io34()
  {
    bus("io34", "2=io34,3=io34sec");
    BNrio34Module pri = new BNrio34Module();
    pri.setAddress(2);
    pri.setUid(BBlob.make(new byte[] { 1, 2, 3, 4, 5, 6 }));
    pri.getIo34Sec().setAddress(3);
    net.add("io34", pri);
    return pri;
  }

  /**
   * Binds the point to the given one-based I/O instance of the device.
   */
  private static BBooleanPoint point(BNrioDevice dev, BBooleanPoint pt, BNrio16ProxyExt ext, int instance)
  {
    ext.setInstance(instance);
    pt.setProxyExt(ext);
    dev.getPoints().add(null, pt);
    return pt;
  }

  /**
   * Checks the condition every 10 ms and fails with "timed out" after 60 s.
   */
  private static void waitFor(BooleanSupplier done)
  {
    long end = System.currentTimeMillis() + 60000;
    while (!done.getAsBoolean())
    {
      assertFalse("timed out", System.currentTimeMillis() > end);
      try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
    }
  }

  private BNrioBusSim sim;
  private BNrioNetwork net;
}
