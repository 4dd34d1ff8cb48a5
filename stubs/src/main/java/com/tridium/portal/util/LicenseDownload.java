// Stand-in for the licensing portal's download helper (portal module absent): writes licences and certificates under the system home's security folder.
package com.tridium.portal.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.baja.sys.Sys;
import javax.baja.xml.XElem;
import javax.baja.xml.XWriter;

public final class LicenseDownload
{
  private LicenseDownload() {}

  /** The vendor of each licence. */
  public static String[] licenseToVendors(XElem[] licenses)
  {
    String[] vendors = new String[licenses.length];
    for (int i = 0; i < licenses.length; ++i) vendors[i] = licenses[i].get("vendor");
    return vendors;
  }

  public static void copyLicenses(XElem[] licenses) throws IOException { copy(licenses, "licenses", ".license"); }

  public static void copyCertificates(XElem[] certificates) throws IOException { copy(certificates, "certificates", ".certificate"); }

  private static void copy(XElem[] elems, String dir, String ext) throws IOException
  {
    File folder = new File(Sys.getBajaHome(), "security/" + dir);
    if (!folder.isDirectory() && !folder.mkdirs()) throw new IOException("Cannot make " + folder);
    for (XElem e : elems)
    {
      try (OutputStream out = new FileOutputStream(new File(folder, e.get("vendor") + ext)); XWriter w = new XWriter(out))
      {
        e.write(w);
      }
    }
  }
}
