// Stand-in for the LonWorks driver's device file helpers (driver module absent): a device file of a resource type file's definitions.
package com.tridium.lonworks.util;

import com.tridium.lonworks.resource.CrossReference;
import com.tridium.lonworks.resource.TypeFile;
import com.tridium.lonworks.xml.XLonInterfaceFile;

import java.io.PrintStream;

public final class XLonUtil
{
  private XLonUtil() {}

  public static XLonInterfaceFile resourceToXLonFile(TypeFile tf, CrossReference cr, PrintStream out)
  {
    XLonInterfaceFile f = new XLonInterfaceFile();
    f.types.addAll(tf.types);
    out.println("  " + tf.types.size() + " type definitions from " + tf.fileName);
    return f;
  }
}
