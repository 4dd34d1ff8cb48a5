package com.tridium.nvideo.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tridium.devVideoDriver.BDdfVideoCameraInfo;
import com.tridium.nvideo.datatypes.BVideoCameraInfo;
import com.tridium.nvideo.display.BVideoLocation;
import java.util.Arrays;
import org.junit.Test;

public class NVideoUpgradeTest
{
  @Test
  public void oldTypesMapOntoNvideoTypes()
  {
    NVideoUpgrade up = new NVideoUpgrade();
    // Upgradable classes are listed as module:type names.
    assertTrue(Arrays.asList(up.upgradableClasses()).contains("devVideoDriver:DdfVideoLocation"));
    assertEquals(BVideoLocation.TYPE, up.upgrade(new BDdfVideoCameraInfo.BDdfVideoLocation(), null).getType());
    BVideoCameraInfo info = (BVideoCameraInfo)up.upgrade(new BDdfVideoCameraInfo(), null);
    // The upgraded camera info supports zoom but not pan/tilt.
    assertTrue(info.getSupportsZoom());
    assertFalse(info.getSupportsPanTilt());
    // An object already of the nvideo type is not upgraded, so the result is null.
    assertNull(up.upgrade(new BVideoCameraInfo(), null));
  }
}
