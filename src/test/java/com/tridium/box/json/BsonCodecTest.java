package com.tridium.box.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tridium.box.BoxOp;
import com.tridium.json.JSONObject;

import javax.baja.security.BPassword;
import javax.baja.space.BComponentSpace;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.web.BWebService;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The BSON codec: values round trip through the encoder and decoder plugins; the deny list keeps
 * its types out of both.
 */
public class BsonCodecTest
{
  /**
   * Runs when the class loads, so the deny list is set before the station starts and before any
   * test uses either plugin.
   */
  static
  {
    System.setProperty("box.blackListedTypes", "baja:RelTime");
  }

  @BeforeClass
  public static void startStation()
  {
    // The web service is added because the password test below depends on it.
    station = new BStation();
    new BComponentSpace("station", station);
    Sys.setStation(station);
    station.getServices().add("WebService", new BWebService());
    station.start();
  }

  @AfterClass
  public static void stopStation()
  {
    station.stop();
    Sys.setStation(null);
  }

  @Test
  public void valuesRoundTrip()
    throws Exception
  {
    BComponent c = new BComponent();
    c.add("s", BString.make("a \"quoted\" ünïcode"));
    c.add("i", BInteger.make(-42));
    c.add("d", BDouble.make(2.5));
    c.add("b", BBoolean.TRUE, 0, BFacets.make("trueText", "on"));
    c.add("t", BAbsTime.make(1700000000000L));
    BComponent kid = new BComponent();
    kid.add("x", BFacets.make("units", "m"));
    c.add("kid", kid);
    BComponent back = (BComponent)BsonDecoderPlugin.unmarshal(BsonEncoderPlugin.marshal(c), null);
    for (String n : new String[] { "s", "i", "d", "b", "t" }) assertTrue(n, c.get(n).equivalent(back.get(n)));
    assertEquals("on", back.getSlotFacets(back.getSlot("b")).gets("trueText", ""));
    assertTrue(kid.get("x").equivalent(((BComponent)back.get("kid")).get("x")));
  }

  @Test
  public void denyListRefusesItsTypes()
    throws Exception
  {
    BComponent c = new BComponent();
    c.add("r", BRelTime.makeSeconds(5));
    c.add("p", BPassword.make("Secret-123"));
    JSONObject json = new JSONObject(BsonEncoderPlugin.marshal(c));
    String all = json.toString();
    // Neither the 5-second RelTime (5000 ms) nor the password text may appear anywhere in the
    // encoded JSON.
    assertTrue(all, !all.contains("5000") && !all.contains("Secret-123"));
    // a denied type is refused when decoded, in any context
    try
    {
      // Single-quoted JSON with a null context: the type is refused whatever the connection.
      BsonDecoderPlugin.unmarshal("{'nm':'p','t':'baja:RelTime','v':'5000'}", null);
      fail();
    }
    catch (IllegalStateException expected) {}
    // a password is decoded over a secure connection only, while the web service asks for it
    String pw = "{'nm':'p','t':'baja:Password','v':'Secret-123'}";
    assertEquals(BPassword.make("Secret-123"), BsonDecoderPlugin.unmarshal(pw, op(true)));
    try
    {
      BsonDecoderPlugin.unmarshal(pw, op(false));
      fail();
    }
    catch (IllegalStateException expected) {}
  }

  private static BoxOp op(boolean secure)
  {
    // The secure flag is the only thing that differs between the two password cases.
    return new BoxOp(Context.NULL, secure, "127.0.0.1");
  }

  private static BStation station;
}
