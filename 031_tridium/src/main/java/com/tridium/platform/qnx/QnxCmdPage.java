package com.tridium.platform.qnx;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import javax.baja.nre.util.TextUtil;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;

/**
 * A diagnostics page that shows the output of a host command.
 */
class QnxCmdPage extends Spy
{
  QnxCmdPage(String title, String cmd)
  {
    this.title = title;
    this.cmd = cmd;
  }

  public String getTitle() { return title; }

  /**
   * Runs the command, split on spaces, and writes each line of its output as
   * a row.
   */
  public void write(SpyWriter out)
    throws Exception
  {
    out.startTable(true);
    out.trTitle(title, 1);
    try
    {
      // The command is split on single spaces with no quoting, so no argument can contain a space.
      ProcessBuilder builder = new ProcessBuilder(TextUtil.split(cmd, ' '));
      // Error output is merged into the same stream, so it appears among the rows.
      builder.redirectErrorStream(true);
      Process proc = builder.start();
      try (BufferedReader in = new BufferedReader(new InputStreamReader(proc.getInputStream(), StandardCharsets.UTF_8)))
      {
        for (String line; (line = in.readLine()) != null; ) out.tr(line);
      }
    }
    catch (Exception e)
    {
      // A failure to start or read becomes a row, so the page still renders and the table is
      // always closed.
      out.tr("Error running '" + cmd + "': " + e.getMessage());
    }
    out.endTable();
  }

  private final String title;
  private final String cmd;
}
