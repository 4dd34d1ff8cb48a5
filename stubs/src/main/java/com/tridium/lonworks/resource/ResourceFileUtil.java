// Stand-in for the LonWorks driver's resource file reader (driver module absent): reads type files in the stand-in's text form ("scope n", "refId hex pairs", "type name elements" lines).
package com.tridium.lonworks.resource;

import com.tridium.lonworks.util.LonByteArrayUtil;
import com.tridium.lonworks.xml.XTypeDef;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BIFile;

public final class ResourceFileUtil
{
  private ResourceFileUtil() {}

  public static Object getResourceFile(BIFile file)
    throws IOException
  {
    TypeFile tf = new TypeFile();
    tf.fileName = file.getFileName();
    for (String line : new String(file.read(), StandardCharsets.US_ASCII).split("\r?\n"))
    {
      String[] w = line.trim().split("\\s+", 3);
      if (w[0].equals("scope")) tf.scope = Integer.parseInt(w[1]);
      else if (w[0].equals("refId")) tf.refId = LonByteArrayUtil.getBytes(line.trim().substring(5), 8);
      else if (w[0].equals("type") && w.length > 1) tf.types.add(new XTypeDef(w[1], w.length > 2 ? w[2] : ""));
      else if (!w[0].isEmpty()) throw new IOException("Not a type file line: " + line);
    }
    return tf;
  }
}
