// Stand-in for the LonWorks driver's device file writer (driver module absent): writes the file's devices, variables, types and includes as XML.
package com.tridium.lonworks.xml;

import com.tridium.lonworks.util.LonByteArrayUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import javax.baja.xml.XWriter;

public class LonXMLWriter
{
  public LonXMLWriter(OutputStream out, boolean zipped)
  {
    this.out = out;
  }

  public void encode(XLonInterfaceFile file)
    throws IOException
  {
    StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
    s.append("<lonInterfaceFile name=\"").append(XWriter.safeToString(file.getName())).append("\">\n");
    for (Map.Entry<String, XLonDevice> e : file.getDevices().entrySet())
    {
      XLonDevice d = e.getValue();
      s.append("  <device name=\"").append(XWriter.safeToString(d.getName())).append("\" programId=\"").append(LonByteArrayUtil.toString(d.deviceData.programID))
        .append("\" zeroBasedArrays=\"").append(d.useZeroBasedArrays).append("\">\n");
      for (XLonDevice.NetVar v : d.netVars)
        s.append("    <nv name=\"").append(XWriter.safeToString(v.name)).append("\" index=\"").append(v.index).append("\" snvt=\"").append(v.snvt)
          .append("\" direction=\"").append(v.output ? "output" : "input").append("\"/>\n");
      s.append("  </device>\n");
    }
    for (XTypeDef t : file.types)
      s.append("  <typeDef name=\"").append(XWriter.safeToString(t.getName())).append("\" elements=\"").append(XWriter.safeToString(t.getElements())).append("\"/>\n");
    for (XLonInterfaceFile f : file.imports)
      s.append("  <include name=\"").append(XWriter.safeToString(f.getName())).append("\" file=\"").append(XWriter.safeToString(f.getFile())).append("\"/>\n");
    s.append("</lonInterfaceFile>\n");
    out.write(s.toString().getBytes("UTF-8"));
    out.flush();
  }

  private final OutputStream out;
}
