package com.tridium.nvideo.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tridium.nd.NdStation;
import com.tridium.nvideo.VideoFixture;
import com.tridium.videoDriver.enums.BVideoEventTypesEnum;
import com.tridium.videoDriver.event.BVideoEvent;
import javax.baja.control.BBooleanPoint;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import org.junit.Test;

public class BVideoEventProxyExtTest
{
  public static class BTestEventExt extends BVideoEventProxyExt
  {
    public boolean detecting;
    protected void implEnableDetection(boolean on) { detecting = on; }
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestEventExt.class);
  }

  public static class BTestEvents extends BVideoEventDeviceExt
  {
    public Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BTestEvents.class);
  }

  @Test
  public void motionEventDrivesPointAndExpires() throws Exception
  {
    VideoFixture f = new VideoFixture();
    BTestEvents events = new BTestEvents();
    f.dvr.add("events", events);
    BBooleanPoint motion = new BBooleanPoint();
    BTestEventExt ext = new BTestEventExt();
    // Events expire 150 ms after they arrive.
    ext.setAutoExpirationInterval(BRelTime.make(150));
    motion.setProxyExt(ext);
    events.add("motion", motion);
    // The licence is granted only around start and revoked in finally, so even a failing start
    // leaves no grant for other tests.
    Sys.getLicenseManager().grantForTest("tridium", "videoDriver", null);
    try { motion.start(); }
    finally { Sys.getLicenseManager().revokeAllForTest(); }
    assertEquals(f.dvr, ext.getVideoDvr());

    // A motion-started event sets the point's output true.
    ext.readOk(new BVideoEventStatus(BVideoEvent.makeMotionStarted()));
    assertTrue(motion.getOut().getValue());
    assertEquals(BVideoEventTypesEnum.motionStarted, ext.getMostRecentEvent().getEventType());
    // After the expiration interval the output falls back to false and the latest event becomes
    // eventExpired.
    NdStation.await("expiry", () -> !motion.getOut().getValue());
    assertFalse(motion.getOut().getValue());
    assertEquals(BVideoEventTypesEnum.eventExpired, ext.getMostRecentEvent().getEventType());

    ext.enableDetection();
    // Enabling detection reaches implEnableDetection(true) and leaves no fault cause.
    assertTrue(ext.detecting && ext.getFaultCause().isEmpty());
  }
}
