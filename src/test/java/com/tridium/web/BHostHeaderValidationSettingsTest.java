package com.tridium.web;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.baja.sys.BValue;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Validatable;
import javax.baja.sys.BString;
import javax.baja.web.BWebService;

import org.junit.Test;

/**
 * Which Host headers the web service accepts.
 */
public class BHostHeaderValidationSettingsTest
{
  @Test
  public void hostAndPortMustMatch()
  {
    BWebService web = new BWebService();
    web.getHttpPort().setPublicServerPort(8080);
    BHostHeaderValidationSettings s = web.getHostHeaderValidationSettings();
    // With validation off, which is the default, any host is accepted.
    assertTrue(s.isHostHeaderValid("evil.example:8080", false));
    s.setValidateHostHeader(true);
    // Entries are separated by ";".
    s.setValidHostHeaders("station.example; *.plant.example");
    assertTrue(s.isHostHeaderValid("station.example:8080", false));
    assertTrue(s.isHostHeaderValid("a.plant.example:8080", false));
    // Loopback hosts are accepted without being listed.
    assertTrue(s.isHostHeaderValid("[::1]:8080", false));
    assertTrue(s.isHostHeaderValid("localhost:8080", false));
    // A "*." entry matches exactly one label before the rest of the name.
    assertFalse(s.isHostHeaderValid("a.b.plant.example:8080", false));
    assertFalse(s.isHostHeaderValid("evil.example:8080", false));
    // The port must equal the public HTTP port, and a header with no port is refused.
    assertFalse(s.isHostHeaderValid("station.example:8443", false));
    assertFalse(s.isHostHeaderValid("station.example", false));
    // The same valid header is refused when the second argument is true.
    assertFalse(s.isHostHeaderValid("station.example:8080", true));
  }

  @Test
  public void formatAndConfiguredEntriesChecked()
  {
    BHostHeaderValidationSettings s = new BHostHeaderValidationSettings();
    assertTrue(s.isHostHeaderFormatValid("[fe80::1]:80"));
    assertFalse(s.isHostHeaderFormatValid("a b:80"));
    // Commas also separate entries, and an IP address or a wildcard domain is a valid entry.
    s.validateSet(proposal("host.example, 10.0.0.1, *.site.example"), null);
    try
    {
      // The error lists every bad entry in input order, joined by ", "; a wildcard over an IP
      // address is refused.
      s.validateSet(proposal("ok.example; bad_name; *.10.0.0.1"), null);
      fail();
    }
    catch (LocalizableRuntimeException e)
    {
      assertTrue(e.getMessage().contains("bad_name, *.10.0.0.1"));
    }
  }

  private static Validatable proposal(String hosts)
  {
    // Returns the same proposed hosts for any property, with an empty existing value.
    return new Validatable()
    {
      public BValue getProposedValue(Property p) { return BString.make(hosts); }
      public BValue getProposedValue(String name) { return BString.make(hosts); }
      public BValue getExistingValue(Property p) { return BString.make(""); }
      public BValue getExistingValue(String name) { return BString.make(""); }
    };
  }
}
