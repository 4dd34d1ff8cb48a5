package com.tridium.web.servlets;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Pattern;

import javax.baja.sys.Sys;
import javax.baja.web.BWebService;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * /webstart/ serves the files of the desktop launcher from the "webstart" folder of the
 * installation, while Web Start is enabled in the web service. The launcher's descriptor and
 * jars are fetched by a program that has no login cookie, so their requests skip the login.
 */
public final class WebStartServlet
  extends HttpServlet
{
  @Override
  protected void doGet(HttpServletRequest req, HttpServletResponse resp)
    throws IOException
  {
    // Path info "/launcher.jnlp" gives "launcher.jnlp". With no path info the empty name fails
    // FILE and the answer is 404.
    String name = req.getPathInfo() == null ? "" : req.getPathInfo().substring(1);
    File file = new File(new File(Sys.getBajaHome(), "webstart"), name);
    // All three failures give the same 404. FILE is tested before isFile, so the disk is only
    // checked for names without a slash, which keeps the file directly in the webstart folder.
    if (!BWebService.getMainService().getWebStartConfig().getWebStartEnabled() || !FILE.matcher(name).matches() || !file.isFile())
    {
      resp.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }
    resp.setContentType(name.endsWith(".jnlp") ? "application/x-java-jnlp-file" : "application/java-archive");
    resp.setContentLength((int)file.length());
    Files.copy(file.toPath(), resp.getOutputStream());
  }

  /** True for the launcher's descriptor and jars, which are fetched without a login. */
  public static boolean matchDeferredAuthRequest(String uri)
  {
    return DEFERRED.matcher(uri).matches();
  }

  /** The URI of the applet page. */
  public static String getAppletHref()
  {
    return "/wb/wbapplet/";
  }

  /** True for a jar of the browser control that the workbench applet loads. */
  public static boolean isJxBrowserJarRequest(String uri)
  {
    return JXBROWSER.matcher(uri).matches();
  }

  private static final Pattern FILE = Pattern.compile("[\\w.-]+\\.(jnlp|jar)");
  /**
   * Uses the same name rule as FILE, so every request that skips the login is one that doGet may
   * serve.
   */
  private static final Pattern DEFERRED = Pattern.compile("/webstart/[\\w.-]+\\.(jnlp|jar)");
  /**
   * Matches e.g. "/wb/bin/ext/jxbrowser-core.jar", only in that folder and never in a subfolder.
   */
  private static final Pattern JXBROWSER = Pattern.compile("/wb/bin/ext/jxbrowser[\\w.-]*\\.jar");
}
