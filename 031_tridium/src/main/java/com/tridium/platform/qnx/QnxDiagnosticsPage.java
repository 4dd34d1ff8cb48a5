/*
 * Builds a spy directory of QNX diagnostics pages. The constructor registers one QnxCmdPage per
 * entry, each given a title and a command string. write then renders a one-column table that links
 * each registered name to its page. The key passed to add is what list() returns and what find
 * resolves, and here it is always identical to the page title.
 */
package com.tridium.platform.qnx;

import javax.baja.spy.SpyDir;
import javax.baja.spy.SpyWriter;

/**
 * QnxDiagnosticsPage is used for showing some
 * of the OS specific diagnostics for QNX.
 */
class QnxDiagnosticsPage extends SpyDir
{

  /**
   * Entries are registered in this order. The first command is a bare "jmxinfo" rather than a
   * /proc/boot path like all the others.
   */
  QnxDiagnosticsPage()
  {
    // station stuff
    add("Niagara Station JMX Info", new QnxCmdPage("Niagara Station JMX Info", "jmxinfo"));

    // os info pages
    add("ifconfig -a", new QnxCmdPage("ifconfig -a", "/proc/boot/ifconfig -a"));
    add("netstat -A",  new QnxCmdPage("netstat -A",  "/proc/boot/netstat -A"));
    add("nicinfo",     new QnxCmdPage("nicinfo",     "/proc/boot/nicinfo"));
    add("pidin",       new QnxCmdPage("pidin",       "/proc/boot/pidin"));
    add("pidin arg",   new QnxCmdPage("pidin arg",   "/proc/boot/pidin arg"));
    add("pidin env",   new QnxCmdPage("pidin env",   "/proc/boot/pidin env"));
    add("pidin family",new QnxCmdPage("pidin family","/proc/boot/pidin family"));
    add("pidin fds",   new QnxCmdPage("pidin fds",   "/proc/boot/pidin fds"));
    add("pidin in",    new QnxCmdPage("pidin in",    "/proc/boot/pidin in"));
    add("pidin mem",   new QnxCmdPage("pidin mem",   "/proc/boot/pidin mem"));
    add("pidin pmem",  new QnxCmdPage("pidin pmem",  "/proc/boot/pidin pmem"));
    add("pidin times", new QnxCmdPage("pidin times", "/proc/boot/pidin times"));
    add("pidin ttimes",new QnxCmdPage("pidin ttimes","/proc/boot/pidin ttimes"));

    // flash file system
    add("flash disk free",  new QnxCmdPage("flash disk free", "/proc/boot/df -Pk"));
    // du -k / walks the whole root file system, so this page can take longer to build than the
    // rest.
    add("flash disk usage", new QnxCmdPage("flash disk usage", "/proc/boot/du -k /"));
    
    // file descriptor usage
    add("fd usage", new QnxCmdPage("fd usage", "/proc/boot/fdcount -a"));
  }

  /**
   * Display tabular list of links to the diagnostics pages.
   */
  public void write(SpyWriter out)
    throws Exception
  {
    out.startTable(false);
    out.trTitle("Platform Diagnostics", 1);
    // list() yields the keys registered in the constructor.
    String[] list = list();
    for(int i=0; i<list.length; ++i)
    {
      String name = list[i];
      // find(name) resolves the page added under that key. A null title falls back to the key
      // itself.
      String label = find(name).getTitle();
      if (label == null) label = name;
      // Emits one row per entry, linking the key with the label as its text.
      out.w("<tr><td>").a(name, label).w("</td></tr>\n");
    }
    out.endTable();

  }

}
