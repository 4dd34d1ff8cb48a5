package com.norderio.videoHx;

import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.baja.sys.BStation;
import javax.baja.sys.BString;

import org.junit.Test;

import com.norderio.entsecHx.HxPage;
import com.tridium.sys.station.Station;

public class ShippedStationCameraPickerTest
{
  /** The shipped station's networks stand in its driver container, where the camera picker finds their cameras. */
  @Test
  public void pickerListsTheShippedStationsCameras() throws Exception
  {
    // The path is relative, so the test must run from the directory that holds station/config.bog.
    BStation station = Station.load(new File("station/config.bog"));
    Station.start(station);
    try
    {
      HxPage page = new HxPage();
      BHxVideoCameraPickerFE.INSTANCE.write(page.op(BString.make("")));
      assertTrue(page.out(), page.out().contains(">Lobby</option>"));
    }
    finally
    {
      // The station is stopped even when the assertion fails.
      station.stop();
    }
  }
}
