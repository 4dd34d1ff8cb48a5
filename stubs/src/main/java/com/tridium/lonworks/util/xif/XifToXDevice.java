// Stand-in for the LonWorks driver's XIF reader (driver module absent): the program id (the first line of 16 hex digits), and "VAR name index ..." records whose "type * count" line gives the standard type; an output variable's name starts with "nvo".
package com.tridium.lonworks.util.xif;

import com.tridium.lonworks.resource.CrossReference;
import com.tridium.lonworks.util.LonByteArrayUtil;
import com.tridium.lonworks.xml.XLonDevice;

import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BDataFile;

public final class XifToXDevice
{
  private XifToXDevice() {}

  public static XLonDevice convert(BDataFile xif, PrintStream out, CrossReference cr)
    throws IOException
  {
    XLonDevice dev = new XLonDevice();
    boolean pid = false;
    String var = null;
    int index = -1;
    for (String line : new String(xif.read(), StandardCharsets.US_ASCII).split("\r?\n"))
    {
      String t = line.trim();
      if (!pid && t.matches("[0-9A-Fa-f]{16}(\\s.*)?"))
      {
        dev.deviceData.programID = LonByteArrayUtil.getBytes(t.substring(0, 16).replaceAll("(..)", "$1 "), 8);
        pid = true;
      }
      else if (t.startsWith("VAR "))
      {
        String[] w = t.split("\\s+");
        var = w[1];
        index = Integer.parseInt(w[2]);
      }
      else if (var != null && t.matches("\\d+\\s+\\*\\s+\\d+"))
      {
        dev.netVars.add(new XLonDevice.NetVar(var, index, Integer.parseInt(t.split("\\s+")[0]), var.startsWith("nvo")));
        if (out != null) out.println("  nv " + index + " " + var);
        var = null;
      }
    }
    if (!pid) throw new IOException("No program id in " + xif.getFileName());
    return dev;
  }
}
