package com.tridium.web.servlets;

/**
 * The servlet of the workbench in the browser, under /wb/.
 */
public class WbServlet
  extends javax.servlet.http.HttpServlet
{
  /** True when the browser control's jars are not served: the "niagara.wb.disableJxBrowser" property. */
  public static final boolean disableJxBrowser = Boolean.getBoolean("niagara.wb.disableJxBrowser");
}
