package com.tridium.net;

import static org.junit.Assert.*;

import javax.baja.naming.BOrd;

import org.junit.Test;

public class HttpSchemeTest
{
  /** http: and https: ords resolve, through the registry, to an object holding the whole address. */
  @Test
  public void httpAndHttpsOrdsResolveToTheirUri()
  {
    BHttpObject http = (BHttpObject)BOrd.make("http://localhost:8080/a/b?x=1").get();
    assertEquals("http://localhost:8080/a/b?x=1", http.getUri());
    BHttpObject https = (BHttpObject)BOrd.make("https://localhost/secure").get();
    assertEquals("https://localhost/secure", https.getUri());
  }

  /** An http query is a host query: normalizing drops every query before it. */
  @Test
  public void httpQueryStartsAFreshOrd()
  {
    // An http query is a host query, so the station and slot queries before it are dropped.
    assertEquals("http://localhost/x", BOrd.make("station:|slot:/a|http://localhost/x").normalize().toString());
  }

  @Test
  public void proxyAuthenticationTypeTags()
  {
    // Ordinal 2 carries the digest tag. A tag string maps back to the same constant.
    assertEquals("digest", BProxyAuthenticationType.make(2).getTag());
    assertEquals(BProxyAuthenticationType.basic, BProxyAuthenticationType.make("basic"));
  }
}
