package com.tridium.nSnmp.snmptypes;

import static org.junit.Assert.*;

import com.tridium.nSnmp.messages.SnmpPDU;

import org.junit.Test;

public class BerTest
{
  @Test
  public void valuesEncodeInTheFewestOctets()
  {
    // Integers take the fewest two's-complement octets: 128 needs a leading 00 so it is not read
    // as negative, and -129 is ff7f.
    assertEquals("020100", hex(new SnmpInt(0).encode()));
    assertEquals("02017f", hex(new SnmpInt(127).encode()));
    assertEquals("02020080", hex(new SnmpInt(128).encode()));
    assertEquals("0202ff7f", hex(new SnmpInt(-129).encode()));
    // The Counter tag is 41; 0xFFFFFFFF needs five octets, with a leading 00 to keep it unsigned.
    assertEquals("410500ffffffff", hex(new SnmpUInt(SnmpUInt.COUNTER, 0xFFFFFFFFL).encode()));
    // The first two arcs combine as 1*40+3 = 2b; 4131 = 32*128+35 becomes a0 23 in base 128, with
    // the high bit set on every octet but the last.
    assertEquals("06072b06010401a023", hex(new SnmpOID("1.3.6.1.4.1.4131").encode()));
    byte[] longString = new byte[200];
    // A length over 127 uses the long form: 81 means one length octet follows, and c8 is 200.
    assertEquals("0481c8", hex(new SnmpString(longString).encode()).substring(0, 6));
  }

  @Test
  public void messageRoundTripAndBadInput()
  {
    SnmpPDU p = new SnmpPDU();
    p.setCommunity("private");
    p.setCommand(SnmpPDU.SET);
    p.setReqid(-5);
    // The leading dot is accepted and dropped, as the decoded text shows.
    p.addVariableBinding(new SnmpVarBind(new SnmpOID(".1.3.6.1.2.1.1.5.0"), new SnmpString("plant")));
    p.addVariableBinding(new SnmpVarBind(new SnmpOID("1.3.6.1.2.1.1.3.0"), new SnmpUInt(SnmpUInt.TIMETICKS, 4242)));
    byte[] b = p.encode();
    SnmpPDU q = SnmpPDU.decode(b, b.length);
    assertEquals("private", q.getCommunity());
    assertEquals(SnmpPDU.SET, q.getCommand());
    assertEquals(-5, q.getReqid());
    assertEquals("[1.3.6.1.2.1.1.5.0 = plant, 1.3.6.1.2.1.1.3.0 = 4242]", q.getVariableBindings().toString());
    assertEquals(SnmpUInt.TIMETICKS, q.getVariableBindings().get(1).getVariable().getTag());
    try
    {
      // Dropping the last three bytes must be refused as truncated rather than decoded short.
      SnmpPDU.decode(b, b.length - 3);
      fail();
    }
    catch (IllegalArgumentException e)
    {
      assertTrue(e.getMessage().contains("truncated"));
    }
  }

  static String hex(byte[] b)
  {
    StringBuilder sb = new StringBuilder();
    for (byte x : b) sb.append(String.format("%02x", x & 0xFF));
    return sb.toString();
  }
}
