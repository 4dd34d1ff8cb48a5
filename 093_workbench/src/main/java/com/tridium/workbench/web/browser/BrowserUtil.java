/*
 * Static helpers for the workbench web browser. They find the enclosing shell, render a spy page
 * as a standalone HTML document, and read the scheme, host, port and active ord out of ords. They
 * also turn a local file path into an HTTP object, ask before leaving a page that has a
 * beforeunload handler, and build an HTML error page from a module template. The ord helpers parse
 * the ord into queries and scan them in order, returning null for a null ord or when nothing
 * matches. The only shared state is the logger, the lexicon and the port pattern.
 */
package com.tridium.workbench.web.browser;

import com.tridium.fox.sys.BFoxScheme;
import com.tridium.fox.sys.BFoxsScheme;
import com.tridium.net.BHttpObject;
import com.tridium.util.CompUtil;
import com.tridium.workbench.util.WbUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BMemoryFileStore;
import javax.baja.file.FilePath;
import javax.baja.file.types.text.BHtmlFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.spy.BSpy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.view.BWbView;

import org.owasp.encoder.Encode;

public final class BrowserUtil {

  private BrowserUtil() {
  }

  /**
   * Tests the parent of the given complex, then recurses with that parent's own parent, returning
   * null as soon as a parent is missing.
   */
  public static BWbShell findWbShell(BComplex c) {
    if (c == null) {
      return null;
    }
    BComplex p = c.getParent();
    if (p == null) {
      return null;
    }
    if (p instanceof BWidget) {
      BWbShell shell = BWbShell.getWbShell((BWidget) p);
      if (shell != null) {
        return shell;
      }
    }
    return findWbShell(p.getParent());
  }

  public static String createSpyHtml(BSpy spy, Context cx) throws Exception {
    StringWriter sout = new StringWriter();
    // The writer is rooted at the spy's path, and the breadcrumb header is written before the
    // spy's own content.
    SpyWriter out = new SpyWriter(sout, spy.getPath(), cx);
    out.w("<!DOCTYPE html>");
    out.w("<html><head>");
    out.w("<link rel='stylesheet' href='module://web/rc/spy/spy.css' type='text/css'/>");
    out.w("</head><body><div class='spy-container'>");
    writeSpyHeader(spy, out, cx);
    spy.get().write(out);
    out.w("</div></body></html>");

    return sout.toString();
  }

  private static void writeSpyHeader(BSpy spy, SpyWriter out, Context cx) {
    String header = "Local Workbench";
    // try to determine if we are a local or remote station
    BObject ord = cx == null ? null : cx.getFacet("activeOrd");
    if (ord != null && ord instanceof BString) {
      BOrd activeOrd = BOrd.make(ord.toString());
      for (OrdQuery query : activeOrd.parse()) {
        // A session query that is not itself a host query marks the ord as pointing at a remote
        // station.
        if (!query.isHost() && query.isSession()) {
          header = "Remote Station";
          break;
        }
      }
    }
    // now build the header
    out.w("<div class='spy-nav-container'>")
        .w("<table width='100%' class='spy-nav'><tr><td class='spy-nav-index'>");
    FilePath path = spy.getPath();
    out.a("/", header);
    String x = "";
    // Writes one link per path level using the accumulated path; for names a then b it writes a
    // link to /a labelled a and a link to /a/b labelled b.
    for (int i = 0; i < path.depth(); i++) {
      x = x + "/" + path.nameAt(i);
      out.w(" | ").a(x, path.nameAt(i));
    }
    out.w("<td></tr></table></div><hr>");
  }

  public static BHttpObject getOrdFilePathAsHttpObject(FilePath path) throws MalformedURLException {
    // Paths relative to an authority or a station home are not mapped to a local file, so null is
    // returned for them.
    if (path.isAuthorityAbsolute() || path.isStationHomeAbsolute() || path.isProtectedStationHomeAbsolute()) {
      // That is not supported
      return null;
    }
    File file = BFileSystem.INSTANCE.pathToLocalFile(path);
    // All other paths are resolved through the local file system and wrapped as a file URL.
    return new BHttpObject(file.toURI().toURL().toString());
  }

  public static BOrd mergeFilePathFragment(BOrd ord, String fragment) {
    OrdQuery[] queries = ord.parse();
    // Only the first file or module query is merged with the fragment, and the rebuilt ord is then
    // made relative to its session.
    for (int i = 0; i < queries.length; i++) {
      String scheme = queries[i].getScheme();
      if ("file".equals(scheme) || "module".equals(scheme)) {
        queries[i] = ((FilePath) queries[i]).merge(fragment);
        break;
      }
    }
    return BOrd.make(queries).relativizeToSession();
  }

  public static String getScheme(BOrd ord) {
    if (ord == null) {
      return null;
    }
    for (OrdQuery query : ord.parse()) {
      // Returns the scheme of the first query whose scheme is http, https, fox, foxs or workbench.
      if (isScheme(query)) {
        return query.getScheme();
      }
    }
    return null;
  }

  public static String getHostname(BOrd ord) {
    if (ord == null) {
      return null;
    }
    for (OrdQuery query : ord.parse()) {
      if (query.isHost()) {
        // The first host query decides the result, and a local host is reported as localhost
        // instead of its body.
        return "local".equals(query.getScheme()) ? "localhost" : query.getBody();
      }
    }
    return null;
  }

  public static Integer getPort(BOrd ord) {
    if (ord == null) {
      return null;
    }
    for (OrdQuery query : ord.parse()) {
      String body = query.getBody();
      // Fox queries carry their own port. For http and https the port is read from the body,
      // falling back to 80 or 443 when none is written. The scan stops at the first query with one
      // of these schemes.
      switch (query.getScheme()) {
        case "fox":
          return ((BFoxScheme.FoxQuery) query).getPort();
        case "foxs":
          return ((BFoxsScheme.FoxQuery) query).getPort();
        case "http":
          return parseHttpPort(body).orElse(80);
        case "https":
          return parseHttpPort(body).orElse(443);
      }
    }
    return null;
  }

  private static Optional<Integer> parseHttpPort(String body) {
    // The pattern takes the first host:digits run after up to two slashes, so a body of
    // //host:8080 gives 8080 and //host gives an empty result.
    Matcher m = HTTP_PORT_PATTERN.matcher(body);
    return Optional.ofNullable(m.find() ? Integer.parseInt(m.group(1)) : null);
  }

  /**
   * Extract activeOrd facet from context
   *
   * @return Extracted activeOrd as BOrd
   */
  public static BOrd getActiveOrd(Context cx) {
    // Unlike the other ord helpers, this one throws IllegalStateException instead of returning
    // null when the context or its activeOrd facet is missing.
    if (cx != null) {
      BObject activeOrd = cx.getFacet("activeOrd");
      if (activeOrd != null) {
        return BOrd.make(activeOrd.toString());
      }
      else {
        throw new IllegalStateException("No activeOrd available in context");
      }
    }
    else {
      throw new IllegalStateException("No context available");
    }
  }

  private static boolean isScheme(OrdQuery query) {
    switch (query.getScheme()) {
      case "http":
      case "https":
      case "fox":
      case "foxs":
      case "workbench":
        return true;
      default:
        return false;
    }
  }

  /**
   * Ask the user if he want to leave an unsaved page
   *
   * @return true if navigation may proceed, false if the user declined
   */
  public static boolean confirmBeforeUnload(BWbView view) {
    // The dialog appears only when some web browser inside the view has a beforeunload handler;
    // otherwise navigation proceeds without asking.
    if (hasBeforeUnload(view)) {
      String msg = lex.getText("WebBrowser.confirmLeave");
      int buttons = 12;
      int result = BDialog.confirm(view, null, msg, buttons);
      if (result == 8) {
        return false;
      }
    }
    return true;
  }

  public static boolean hasBeforeUnload(BWbView view) {
    if (view == null) return false;
    // Every BWebBrowser descendant of the view is checked, so nested browsers count too.
    for (BWebBrowser browser : CompUtil.getDescendants(view, BWebBrowser.class)) {
      if (browser.hasBeforeUnload()) {
        return true;
      }
    }
    return false;
  }

  public static BHtmlFile makeErrorPage(BString error, String url) {
    final String err = error.getString();
    final int index = err.indexOf("##");
    // Text before the first "##" becomes the message and text after it becomes the details, so
    // "Timeout##no reply" gives "Timeout" and "no reply". Without a marker, the lexicon's generic
    // message is used and the whole string becomes the details.
    final String errorMessage = (index > -1) ? err.substring(0, index) : lex.getText("browser.error");
    final String errorDetails = (index > -1) ? err.substring(err.indexOf("##") + 2) : err;
    Properties macros = new Properties();
    // Each macro value is HTML-encoded before it is substituted into the template.
    macros.put("errorOrd", Encode.forHtml(url));
    macros.put("errorMessage", Encode.forHtml(errorMessage));
    macros.put("errorDetails", Encode.forHtml(errorDetails));
    macros.put("errorTitle", Encode.forHtml(lex.getText("unknownHost.loadFail")));
    macros.put("errorHeading", Encode.forHtml(lex.getText("unknownHost.displayFail")));
    BIFile in = (BIFile) BOrd.make("module://workbench/com/tridium/workbench/media/error.html").get();
    // The page is rendered into an in-memory file store. An IO failure is logged as a warning, and
    // the returned file wraps the store either way.
    BMemoryFileStore store = new BMemoryFileStore(null, new FilePath("/temp/error.html"));
    try (InputStream is = in.getInputStream()) {
      try (OutputStream os = store.getOutputStream()) {
        WbUtil.loadWithMacros(is, os, macros);
      }
    }
    catch (IOException e) {
      log.log(Level.WARNING, "Cannot generate error page", e);
    }
    return new BHtmlFile(store);
  }

  public static boolean isLocalHost(String host) {
    // Hosts are compared after lower-casing, so "LocalHost" matches; only the exact names in
    // LOCALHOST count.
    return LOCALHOST.contains(host.toLowerCase());
  }

  private static final List<String> LOCALHOST = Arrays.asList("127.0.0.1","localhost","localhost.localdomain",
                                                              "::1", "localhost6", "localhost6.localdomain6");
  private static Pattern HTTP_PORT_PATTERN = Pattern.compile("/?/?[^/]+:(\\d+)");
  private static final Logger log = Logger.getLogger("webBrowser");
  private static final Lexicon lex = Lexicon.make(BrowserUtil.class);

}
