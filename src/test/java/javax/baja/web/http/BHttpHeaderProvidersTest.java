package javax.baja.web.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.web.BXFrameOptionsEnum;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The header values that the providers give, and when they give none.
 */
public class BHttpHeaderProvidersTest
{
  @Test
  public void cspJoinsDirectivesFillsTemplatesAndDropsNewLines()
  {
    BCspHeaderProvider csp = new BCspHeaderProvider();
    csp.setImgSrc("");
    csp.setAdditionalDirectives("worker-src 'none';\nframe-ancestors 'self'");
    String h = apply(csp).get("Content-Security-Policy").get(0);
    assertTrue(h.startsWith("connect-src 'self' workbench ws://host.example:8443 wss://host.example:8443; default-src 'self' workbench; "));
    assertFalse(h.contains("img-src"));
    assertTrue(h.endsWith("style-src 'self' workbench 'unsafe-inline'; worker-src 'none';frame-ancestors 'self'"));
    csp.setEnabled(false);
    assertTrue(apply(csp).isEmpty());
  }

  @Test
  public void fixedValueHeadersAndDefaultOff()
  {
    BXContentTypeOptionsHeaderProvider cto = new BXContentTypeOptionsHeaderProvider();
    assertEquals("[nosniff]", apply(cto).get("X-Content-Type-Options").toString());
    cto.setXContentTypeOptions("default");
    assertTrue(apply(cto).isEmpty());
    BXXssProtectionHeaderProvider xss = new BXXssProtectionHeaderProvider();
    assertEquals("[1; mode=block]", apply(xss).get("X-XSS-Protection").toString());
    xss.setXXssProtection("");
    assertTrue(apply(xss).isEmpty());
    BXFrameOptionsHeaderProvider frame = new BXFrameOptionsHeaderProvider();
    frame.setXFrameOptions(BXFrameOptionsEnum.deny);
    assertEquals("[DENY]", apply(frame).get("X-Frame-Options").toString());
    frame.setXFrameOptions(BXFrameOptionsEnum.any);
    assertTrue(apply(frame).isEmpty());
  }

  @Test
  public void genericHeaderAppendsOrReplacesAndNeedsNameAndValue()
  {
    BGenericHttpHeaderProvider generic = new BGenericHttpHeaderProvider();
    generic.setHeaderName("X-A");
    assertTrue(apply(generic).isEmpty());
    generic.setHeaderValue("2");
    assertEquals("[1, 2]", apply(generic, "X-A", "1").get("X-A").toString());
    generic.setAppendHeader(false);
    assertEquals("[2]", apply(generic, "X-A", "1").get("X-A").toString());
    BGenericHttpHeaderProvider coop = BGenericHttpHeaderProvider.forFixedHeaderName("Cross-Origin-Opener-Policy", "same-origin");
    assertEquals("[same-origin]", apply(coop).get("Cross-Origin-Opener-Policy").toString());
  }

  @Test
  public void folderAppliesAllChildrenUnlessDisabled()
  {
    BHttpHeaderProviders all = new BHttpHeaderProviders();
    assertEquals("[Content-Security-Policy, Cross-Origin-Opener-Policy, X-Content-Type-Options, X-Frame-Options, X-XSS-Protection]",
      apply(all).keySet().toString());
    all.setEnabled(false);
    assertTrue(apply(all).isEmpty());
  }

  /** The headers the provider sets on a response that already holds the given name and value pairs. */
  private static Map<String, List<String>> apply(BIHttpHeaderProvider provider, String... existing)
  {
    Map<String, List<String>> headers = new LinkedHashMap<>();
    for (int i = 0; i < existing.length; i += 2) headers.computeIfAbsent(existing[i], k -> new ArrayList<>()).add(existing[i + 1]);
    HttpServletResponse resp = (HttpServletResponse)Proxy.newProxyInstance(HttpServletResponse.class.getClassLoader(),
      new Class<?>[] { HttpServletResponse.class }, (p, m, a) ->
      {
        if (m.getName().equals("setHeader")) headers.put((String)a[0], new ArrayList<>(java.util.Arrays.asList((String)a[1])));
        else if (m.getName().equals("addHeader")) headers.computeIfAbsent((String)a[0], k -> new ArrayList<>()).add((String)a[1]);
        return null;
      });
    HttpServletRequest req = (HttpServletRequest)Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
      new Class<?>[] { HttpServletRequest.class }, (p, m, a) ->
        m.getName().equals("getScheme") ? "https" : m.getName().equals("getServerName") ? "host.example"
          : m.getName().equals("getServerPort") ? (Object)8443 : null);
    provider.applyHeaders(req, resp);
    return headers;
  }
}
