package com.tridium.platform.hx;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

import javax.baja.web.WebOp;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.tridium.daemon.PlatformDaemonStandIn;
import com.tridium.platform.PlatformTestDaemon;

/**
 * The station output servlet streams what the local daemon holds of the station's console output.
 */
public class BStationOutputServletTest
{
  @BeforeClass public static void start() throws Exception { daemon = PlatformTestDaemon.start(); }
  @AfterClass public static void stop() { PlatformTestDaemon.stop(daemon); }

  @Test
  public void streamsTheStationsOutput() throws Exception
  {
    daemon.stationOutput.put("demo", new StringBuilder("Starting station demo\nStation started\n"));
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    // A one-element array lets the proxy lambda record the content type it is given.
    String[] type = new String[1];
    ServletOutputStream out = new ServletOutputStream()
    {
      public void write(int b) { body.write(b); }
      public boolean isReady() { return true; }
      public void setWriteListener(WriteListener l) {}
    };
    // Only getOutputStream and setContentType are handled; every other response call returns null.
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(getClass().getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) ->
      {
        if (m.getName().equals("getOutputStream")) return out;
        if (m.getName().equals("setContentType")) type[0] = (String)a[0];
        return null;
      });
    // The op carries only the response, so doGet gets no request data.
    new BStationOutputServlet().doGet(new WebOp(null, resp, null, null));
    assertEquals("text/plain", type[0]);
    assertEquals("Starting station demo\nStation started\n", body.toString("UTF-8"));
  }

  private static PlatformDaemonStandIn daemon;
}
