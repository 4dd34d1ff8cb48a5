package com.tridium.opcUaCore.units;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class OpcUaUnitsUtilTest
{
  @Test
  public void mapsUnitsBothWays()
  {
    assertEquals("percent", OpcUaUnitsUtil.getUnitName(20529));
    assertEquals(20529, OpcUaUnitsUtil.getUnitId("percent"));
    // Any name without a mapping, whether known elsewhere or not, gives id 0.
    assertEquals(0, OpcUaUnitsUtil.getUnitId("euro"));
    assertEquals(0, OpcUaUnitsUtil.getUnitId("no such unit"));
    // An id without a mapping gives null rather than a name.
    assertNull(OpcUaUnitsUtil.getUnitName(-5));
  }

  @Test
  public void kilohmKeepsItsOwnId()
  {
    // The name-to-id-to-name round trip must give back "kilohm", not another unit sharing the id.
    assertEquals("kilohm", OpcUaUnitsUtil.getUnitName(OpcUaUnitsUtil.getUnitId("kilohm")));
  }
}
