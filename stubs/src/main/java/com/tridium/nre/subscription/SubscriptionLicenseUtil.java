// Stand-in for the runtime's subscription licensing (module absent): the licence properties, read from etc/license.properties of the system home when it is there.
package com.tridium.nre.subscription;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.baja.sys.Sys;

public final class SubscriptionLicenseUtil
{
  private SubscriptionLicenseUtil() {}

  public static Properties getLicenseProperties()
  {
    Properties props = new Properties();
    File f = new File(Sys.getBajaHome(), "etc/license.properties");
    if (f.isFile())
    {
      try (InputStream in = new FileInputStream(f)) { props.load(in); }
      catch (IOException e) { /* no properties */ }
    }
    return props;
  }
}
