package com.tridium.nss.dashboard;

import static org.junit.Assert.*;

import com.tridium.json.JSONObject;

import org.junit.Test;

public class DashboardDataRulesTest
{
  /** Dashboard data goes in compressed and comes back whole; data without a timestamp is refused and the kept data stays. */
  @Test
  public void dataKeepsItsJsonAndNeedsATimestamp()
  {
    JSONObject json = new JSONObject().put("timestamp", "2026-01-01T00:00:00Z").put("stationName", "far");
    BDashboardData data = BDashboardData.make(json);
    assertFalse(data.isNull());
    // The round trip gives back the same JSON text.
    assertEquals(json.toString(), data.toJSON().toString());
    assertEquals("2026-01-01T00:00:00Z", data.getTimestamp());
    try
    {
      // No timestamp, so the JSON is refused and the kept data must not change.
      data.setFromJSON(new JSONObject().put("stationName", "other"));
      fail();
    }
    catch (IllegalArgumentException expected) {}
    assertEquals("far", data.toJSON().getString("stationName"));
    // A data value made with no JSON is null.
    assertTrue(new BDashboardData().isNull());
  }
}
