// Stand-in for the LonWorks driver's application image reader (driver module absent): the image's first line holds its program id.
package com.tridium.lonworks.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.baja.lonworks.datatypes.BProgramId;

public final class NxeUtil
{
  private NxeUtil() {}

  public static BProgramId findProgramId(byte[] image)
    throws IOException
  {
    String text = new String(image, StandardCharsets.US_ASCII);
    int eol = text.indexOf('\n');
    return BProgramId.make((eol < 0 ? text : text.substring(0, eol)).trim());
  }
}
