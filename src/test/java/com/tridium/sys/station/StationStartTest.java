package com.tridium.sys.station;

import static org.junit.Assert.*;

import java.io.File;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;

import org.junit.Test;

public class StationStartTest
{
  /** The shipped station database loads, starts (services first) and stops cleanly. */
  @Test
  public void shippedStationStartsAndStops() throws Exception
  {
    // The path is relative to the working directory.
    BStation station = Station.load(new File("station/config.bog"));
    Station.start(station);
    try
    {
      assertTrue(Sys.isStationStarted());
      assertTrue(station.getServices().isRunning());
      BComponent boiler = (BComponent)BOrd.make("station:|slot:/Plant/boiler").get();
      assertTrue(boiler.isRunning());
      assertEquals("slot:/Plant/boiler", boiler.getSlotPath().toString());
    }
    finally
    {
      // The station is stopped in finally so a failed assertion does not leave it running.
      station.stop();
    }
    assertFalse(station.isRunning());
    // Stopping the station stops its children as well.
    assertFalse(((BComponent)station.get("Plant")).isRunning());
  }
}
