package com.norderio.jsonToolkit.proofOfConcept.tools;

import static org.junit.Assert.assertEquals;

import com.norderio.jsonToolkit.exportMarker.BJsonExportMarker;
import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;

import java.util.function.IntSupplier;

import javax.baja.control.BNumericPoint;
import javax.baja.naming.BOrd;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.util.BFolder;

import org.junit.After;
import org.junit.Test;

/** The point-count tool counts what its BQL query finds in the running station. */
public class CountBqlTest
{
  @Test
  public void countsTheMarkersAndThePointsOfAType() throws Exception
  {
    // The station is put in a component space and made the current station before any children are
    // added.
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.getServices().add("JsonSchemaService", new BJsonSchemaService());
    BFolder plant = new BFolder();
    for (int i = 0; i < 3; i++) plant.add("p" + i, new BNumericPoint());
    plant.get("p0").asComponent().add("jsonExportMarker", new BJsonExportMarker());
    plant.get("p1").asComponent().add("jsonExportMarker", new BJsonExportMarker());
    station.add("Plant", plant);
    BCountBql markers = new BCountBql();
    BCountBql points = new BCountBql();
    points.setQuery(BOrd.make("slot:/|bql:select count(*) from control:NumericPoint"));
    station.add("markers", markers);
    station.add("points", points);
    station.start();
    // markers keeps its default query; it should find the two markers placed on p0 and p1.
    await(2, markers::getOut);
    // The query counts NumericPoint instances anywhere under the station, which here means p0 to
    // p2.
    await(3, points::getOut);

    plant.add("p3", new BNumericPoint());
    // a count started before p3 was added may still end after this one: count again until p3 is counted
    await(4, () -> { points.execute(); return points.getOut(); });

    BCountBql unknown = new BCountBql();
    unknown.setQuery(BOrd.make("slot:/|bql:select count(*) from control:NoSuchPoint"));
    // An unknown type may make doExecute throw, but out must stay 0 either way.
    try { unknown.doExecute(); } catch (RuntimeException refused) { }
    assertEquals(0, unknown.getOut());
  }

  @After
  public void stop()
  {
    // Clearing the current station keeps it from leaking into the next test.
    station.stop();
    Sys.setStation(null);
  }

  /** Waits, 60 seconds at most, until the count is the one expected. */
  private static void await(int expected, IntSupplier count) throws InterruptedException
  {
    // Counts finish after start returns, so the test polls instead of reading once.
    long end = System.currentTimeMillis() + 60000;
    while (count.getAsInt() != expected && System.currentTimeMillis() < end) Thread.sleep(20);
    // This asserts again, so a timeout fails with the last count seen.
    assertEquals(expected, count.getAsInt());
  }

  private final BStation station = new BStation();
}
