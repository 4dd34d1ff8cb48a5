package com.tridium.jx.browser;

import static org.junit.Assert.*;

import com.teamdev.jxbrowser.browser.Browser;
import com.teamdev.jxbrowser.cookie.CookieStore;
import com.teamdev.jxbrowser.engine.Engine;
import com.teamdev.jxbrowser.net.HttpHeader;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.baja.sys.BasicContext;

import org.junit.After;
import org.junit.Test;

public class JxBrowserGlueTest
{
  /**
   * Keys are revoked after every test, so the no-licence test holds whatever order the tests run
   * in.
   */
  @After
  public void revoke() { Engine.revokeLicenseKeysForTest(); }

  /** Without a valid licence key the browser engine does not start. */
  @Test
  public void engineRefusesWithoutLicenseKey()
  {
    try
    {
      new BJxWebBrowserImpl().getJxBrowser();
      fail();
    }
    catch (IllegalStateException expected)
    {
      assertTrue(expected.getMessage().contains("license"));
    }
  }

  /** The engine's https://workbench requests are answered from the widget's page and the modules' files. */
  @Test
  public void workbenchRequestsServeThePageAndModuleFiles()
  {
    Engine.acceptLicenseKeyForTest(WbJxBrowserUtil.getLicenseKey());
    BJxWebBrowserImpl impl = new BJxWebBrowserImpl();
    impl.loadHtml("<p>hi</p>", null);
    Browser b = impl.getJxBrowser();
    assertEquals("<p>hi</p>", b.mainFrame().html());

    b.navigation().loadUrl("https://workbench/index.html");
    // The widget's own page is answered with 304, not 200.
    assertEquals(304, b.navigation().lastStatus());

    b.navigation().loadUrl("https://workbench/module/wb/com/tridium/jx/browser/page.html");
    assertEquals(200, b.navigation().lastStatus());
    // Module files are served as they are, so their file: links stay unrewritten.
    assertTrue(b.mainFrame().html().contains("file:^x/y.html"));

    b.navigation().loadUrl("https://workbench/nothing");
    assertEquals(404, b.navigation().lastStatus());
  }

  /** A strict transport max-age is set to 0; headers without one are kept. */
  @Test
  public void strictTransportHeaderIsOverridden()
  {
    List<HttpHeader> headers = JxBrowserUtil.getOverriddenHeaders(Arrays.asList(
      HttpHeader.of("Content-Type", "text/html"), HttpHeader.of("Strict-Transport-Security", "max-age=31536000; includeSubDomains")));
    // Only the max-age of Strict-Transport-Security becomes 0. Its other directives and the order
    // of the headers are kept.
    assertEquals("max-age=0; includeSubDomains", headers.get(1).value());
    assertEquals("text/html", headers.get(0).value());
    // Null, not the unchanged list, when there is no Strict-Transport-Security header.
    assertNull(JxBrowserUtil.getOverriddenHeaders(Arrays.asList(HttpHeader.of("Content-Type", "text/html"))));
  }

  /** Cookies are added for the URI's host and removed again; file links of snooped pages go through the file page. */
  @Test
  public void cookiesAndSnoopedLinks() throws Exception
  {
    CookieStore store = new CookieStore();
    WbJxBrowserUtil.addCookie(new URI("https://station.local/ord"), "JSESSIONID", "abc", "/", store);
    assertEquals("station.local", store.cookies().get(0).domain());
    assertTrue(store.cookies().get(0).isHttpOnly());
    WbJxBrowserUtil.removeCookie(store.cookies().get(0), store);
    assertTrue(store.cookies().isEmpty());

    StringWriter out = new StringWriter();
    JxBrowserSnoopWriter.pipe(new ByteArrayInputStream("<a href='file:^a.html'>a</a><img src='x.png'><!-- @noSnoop -->".getBytes(StandardCharsets.UTF_8)), out);
    // A file: link is rewritten to workbench's file.html with the URL-encoded ord as its query.
    // Other tags and the @noSnoop marker are left alone.
    assertEquals("<a href='https://workbench/file.html?file%3A%5Ea.html'>a</a><img src='x.png'><!-- @noSnoop -->", out.toString());
  }

  /** A snooped link to a station file whose name has a space opens that file's page. */
  @Test
  public void snoopedLinkWithASpaceOpensItsPage() throws Exception
  {
    Path home = Files.createTempDirectory("station");
    Files.createDirectories(home.resolve("docs"));
    Files.write(home.resolve("docs/b b.html"), "<p>bee</p>".getBytes(StandardCharsets.UTF_8));
    // Points the station home at the temporary folder and is cleared in finally.
    System.setProperty("station.home", home.toString());
    try
    {
      StringWriter out = new StringWriter();
      JxBrowserSnoopWriter.pipe(new ByteArrayInputStream("<a href='file:^docs/b b.html'>b</a>".getBytes(StandardCharsets.UTF_8)), out);
      // The rewritten href is the text between the first pair of single quotes.
      String link = out.toString().split("'")[1];
      Engine.acceptLicenseKeyForTest(WbJxBrowserUtil.getLicenseKey());
      BJxWebBrowserImpl impl = new BJxWebBrowserImpl();
      impl.loadHtml(out.toString(), new BasicContext());
      Browser b = impl.getJxBrowser();
      b.navigation().loadUrl(link);
      // The space in the file name must survive encoding and decoding back to the real file.
      assertEquals(200, b.navigation().lastStatus());
      assertEquals("<p>bee</p>", b.mainFrame().html());
    }
    finally
    {
      System.clearProperty("station.home");
    }
  }
}
