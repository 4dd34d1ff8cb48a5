// Stand-in for the LonWorks driver's device file reader (driver module absent): reads what LonXMLWriter writes, included files relative to the file.
package com.tridium.lonworks.xml;

import com.tridium.lonworks.util.LonByteArrayUtil;

import java.io.InputStream;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public final class LonXMLReader
{
  private LonXMLReader() {}

  /** The device file at the ord; null when it cannot be read. */
  public static XLonInterfaceFile decode(BOrd ord)
  {
    try
    {
      BIFile f = (BIFile)ord.get();
      XElem root;
      try (InputStream in = f.getInputStream()) { root = XParser.make(in).parse(); }
      XLonInterfaceFile file = decode(root);
      for (XElem inc : root.elems("include"))
      {
        String parent = ord.toString().substring(0, ord.toString().lastIndexOf('/') + 1);
        XLonInterfaceFile i = decode(BOrd.make(parent + inc.get("file")));
        if (i != null) file.addAttribute(inc.get("name"), i);
      }
      return file;
    }
    catch (Exception e)
    {
      return null;
    }
  }

  private static XLonInterfaceFile decode(XElem root)
  {
    XLonInterfaceFile file = new XLonInterfaceFile();
    file.setName(root.get("name", ""));
    for (XElem d : root.elems("device"))
    {
      XLonDevice x = new XLonDevice();
      x.setName(d.get("name", ""));
      x.deviceData.programID = LonByteArrayUtil.getBytes(d.get("programId", ""), 8);
      x.useZeroBasedArrays = Boolean.parseBoolean(d.get("zeroBasedArrays", "false"));
      for (XElem v : d.elems("nv"))
        x.netVars.add(new XLonDevice.NetVar(v.get("name"), Integer.parseInt(v.get("index")), Integer.parseInt(v.get("snvt", "0")), "output".equals(v.get("direction"))));
      file.addAttribute(x.getName(), x);
    }
    for (XElem t : root.elems("typeDef")) file.types.add(new XTypeDef(t.get("name"), t.get("elements", "")));
    return file;
  }
}
