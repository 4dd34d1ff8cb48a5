package com.tridium.nSnmp.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class DisplayHintParserTest
{
  @Test
  public void octetStringsFormattedByTheirHint()
  {
    byte[] mac = { 0, 0x1a, 0x2b, (byte)0xff };
    // "1x:" takes one octet at a time as hex, joined by colons.
    assertEquals("00:1a:2b:ff", DisplayHintParser.stringDisplay(mac, "1x:"));
    assertEquals("192.0.2.1", DisplayHintParser.stringDisplay(new byte[] { (byte)192, 0, 2, 1 }, "1d."));
    assertEquals("eth0", DisplayHintParser.stringDisplay("eth0".getBytes(), "255a"));
    assertEquals("eth0", DisplayHintParser.stringDisplay("eth0".getBytes(), ""));
    // RFC 2579 DateAndTime: 1992-5-26,13:30:15.0,-4:0
    byte[] date = { 0x07, (byte)0xc8, 5, 26, 13, 30, 15, 0, '-', 4, 0 };
    assertEquals("1992-5-26,13:30:15.0,-4:0", DisplayHintParser.stringDisplay(date, "2d-1d-1d,1d:1d:1d.1d,1a1d:1d"));
  }
}
