package com.tridium.obix.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tridium.obix.server.BObixStatusAgent;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.obix.driver.BObixClient;
import javax.baja.obix.io.ObixEncoder;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.timezone.BTimeZone;
import javax.baja.units.BUnit;

import org.junit.Test;

/**
 * oBIX encoding of Baja values and facets by the server, and their decoding by the client.
 */
public class ObixEncodingTest
{
  @Test
  public void simplesBecomeValueElementsWithFacets()
  {
    // Units, precision, min and max are merged into one facet set; the encoder writes them as
    // attributes.
    BFacets f = BFacets.make(BFacets.make(BFacets.make("units", BUnit.getUnit("fahrenheit")), BFacets.make("precision", 1)),
      BFacets.make(BFacets.make("min", BDouble.make(0)), BFacets.make("max", BDouble.make(100))));
    // display applies precision 1 and the unit symbol; the unit is written as an obix:units URI.
    assertEquals("<real name=\"t\" val=\"72.5\" href=\"/x/\" display=\"72.5 °F\" max=\"100.0\" min=\"0.0\" precision=\"1\" unit=\"obix:units/fahrenheit\"/>",
      encode(BDouble.make(72.5), f));
    assertEquals("<int name=\"t\" val=\"7\" href=\"/x/\"/>", encode(BInteger.make(7), BFacets.NULL));
    // A boolean gets a range href under its own href, named "~bool".
    assertEquals("<bool name=\"t\" val=\"true\" href=\"/x/\" range=\"/x/~bool\"/>", encode(BBoolean.TRUE, BFacets.NULL));
    // 1500 ms is written as the duration PT1.5S; display is built from BRelTime's own text so the
    // test does not fix its format.
    assertEquals("<reltime name=\"t\" val=\"PT1.5S\" href=\"/x/\" display=\"" + BRelTime.make(1500) + "\"/>", encode(BRelTime.make(1500), BFacets.NULL));
    // XML markup in a string value is escaped.
    assertEquals("<str name=\"t\" val=\"a &lt;b&gt;\" href=\"/x/\"/>", encode(BString.make("a <b>"), BFacets.NULL));
    // 1000 ms after the epoch in UTC is 1970-01-01T00:00:01Z, with the zone in tz.
    assertEquals("<abstime name=\"t\" val=\"1970-01-01T00:00:01Z\" href=\"/x/\" display=\"" + BAbsTime.make(1000, BTimeZone.UTC) + "\" tz=\"UTC\"/>",
      encode(BAbsTime.make(1000, BTimeZone.UTC), BFacets.NULL));
  }

  @Test
  public void statusTakesTheMostSevereFlag()
  {
    // Fault outranks both alarm and down.
    assertEquals("fault", BObixStatusAgent.getStatus(BStatus.make(BStatus.FAULT | BStatus.ALARM | BStatus.DOWN)));
    // An unacknowledged alarm outranks a plain alarm.
    assertEquals("unackedAlarm", BObixStatusAgent.getStatus(BStatus.make(BStatus.ALARM | BStatus.UNACKED_ALARM)));
    assertEquals("overridden", BObixStatusAgent.getStatus(BStatus.overridden));
    // An ok status gives null, so no status is written.
    assertEquals(null, BObixStatusAgent.getStatus(BStatus.ok));
  }

  @Test
  public void clientDecodesValuesAndFacets()
  {
    BObixClient client = new BObixClient();
    obix.Real real = new obix.Real(21.5);
    real.setHref(new obix.Uri("http://127.0.0.1/obix/config/x/"));
    real.setStatus(obix.Status.alarm);
    real.setMin(0);
    real.setPrecision(2);
    real.setUnit(new obix.Uri("obix:units/kilowatt_hour"));
    // The oBIX alarm status becomes the alarm flag of the Baja status.
    BStatusNumeric v = (BStatusNumeric)client.makeStatusValue(real, BFacets.NULL);
    assertEquals(21.5, v.getValue(), 0);
    assertTrue(v.getStatus().isAlarm());
    BFacets f = client.makeFacets(BFacets.NULL, real);
    assertEquals(BDouble.make(0), f.get("min"));
    assertEquals(BInteger.make(2), f.get("precision"));
    // The unit URI is also kept as text in the unitsUri facet.
    assertEquals("obix:units/kilowatt_hour", f.gets("unitsUri", null));
    // "kilowatt_hour" in the URI names the unit "kilowatt hour".
    assertEquals(BUnit.getUnit("kilowatt hour"), client.makeUnits(new obix.Uri("obix:units/kilowatt_hour")));

    // A value with null status is encoded as a null bool.
    obix.Obj nul = client.makeObj(new BStatusBoolean(true, BStatus.nullStatus), null);
    assertTrue(nul.isBool() && nul.isNull());
  }

  private static String encode(BSimple v, BFacets f)
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    // "/obix" is the server root and "/x/" the base the hrefs are written against.
    ObixEncoder out = new ObixEncoder("/obix", "/x/", buf);
    out.indent();
    Obj o = new Obj().setName("t").setHref("/x/");
    ObixUtils.encodeSimple(out, o, v, new BasicContext(f));
    o.write(out, false);
    out.commit();
    // Trimming and collapsing whitespace lets the expected strings ignore indentation and line
    // breaks.
    return new String(buf.toByteArray(), StandardCharsets.UTF_8).trim().replaceAll("\\s+", " ");
  }
}
