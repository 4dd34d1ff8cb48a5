package com.tridium.nd.point;

import static org.junit.Assert.*;

import com.tridium.fox.message.FoxMessage;
import com.tridium.nd.util.BSimpleMap;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.space.BComponentSpace;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BString;
import javax.baja.sys.BStation;

import org.junit.Test;

public class ServerEntryRulesTest
{
  /** The max send time forces an update; a change waits out the min send time; an unchanged point is not sent. */
  @Test
  public void sendTimesGateUpdates()
    throws Exception
  {
    FoxMessage sub = new FoxMessage("sub");
    // minSend 100 and maxSend 1000 count in the same units as lastSent and the time passed to
    // sendUpdate. With lastSent 10000, a change may go from 10101 (past 10100), and an unchanged
    // point must go at 11001 (past 11000).
    sub.add("mid", 7).add("pid", "station:|slot:/x").add("t", "n").add("minSend", 100).add("maxSend", 1000);
    ServerEntry e = new ServerEntry(sub);
    BStation st = new BStation();
    new BComponentSpace("test", st);
    e.component = new BComponent();
    st.add("x", e.component);
    e.lastSent = 10000;
    assertFalse(e.sendUpdate(10050));
    e.changed = true;
    // At 10050 only 50 have passed since lastSent, which is under minSend 100, so even a change
    // waits.
    assertFalse("inside the min window", e.sendUpdate(10050));
    assertTrue(e.sendUpdate(10101));
    e.changed = false;
    assertTrue("past the max window", e.sendUpdate(11001));
    st.remove("x");
    // 10050 is inside both windows and changed is false, so true here can come only from x having
    // been removed.
    assertTrue("a removed component is reported", e.sendUpdate(10050));
  }

  /** A target of another type than the one asked for is a type mismatch, not a value. */
  @Test
  public void typeMismatchIsReported()
  {
    FoxMessage msg = ServerEntry.targetToMessage(null, "n", BString.make("x"), new FoxMessage("pt"));
    assertTrue(msg.getString("err").startsWith("Type mismatch n"));
    assertNull(msg.getString("v"));
  }

  /** The simple map keeps its order through its text form; an odd part count is refused. */
  @Test
  public void simpleMapCodec()
    throws Exception
  {
    Map<BSimple, BSimple> m = new LinkedHashMap<>();
    m.put(BString.make("b;1"), BBoolean.TRUE);
    m.put(BString.make("a"), BBoolean.FALSE);
    BSimpleMap map = BSimpleMap.make(m);
    // The key "b;1" holds the ';' that separates parts in the text form, so this round trip also
    // checks escaping and that insertion order survives.
    BSimpleMap back = (BSimpleMap)BSimpleMap.DEFAULT.decodeFromString(map.encodeToString());
    assertEquals(map, back);
    assertEquals(BString.make("b;1"), back.list()[0]);
    try
    {
      // Three ';'-separated parts cannot pair into keys and values.
      BSimpleMap.DEFAULT.decodeFromString("baja:String;baja:Boolean;a");
      fail();
    }
    catch (IOException expected) {}
  }
}
