// Stand-in for the licensing portal client (portal module absent): brand settings from !etc/brand.properties, and HTTP requests to the portal named by the niagara.portal.address setting (loopback by default).
package com.tridium.portal.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import javax.baja.sys.BModule;
import javax.baja.sys.Sys;
import javax.baja.util.Version;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;

public final class PortalApi
{
  private PortalApi() {}

  public static final BModule MODULE = BModule.make("portal");

  /** This host's id, from the niagara.hostId setting. */
  public static final String MY_HOST_ID = System.getProperty("niagara.hostId", "Linux-x86-0000-0000-0000-0000");

  public static String brandGet(String key, String def) { return brand().getProperty(key, def); }

  public static boolean brandGet(String key, boolean def)
  {
    String v = brand().getProperty(key);
    return v == null ? def : Boolean.parseBoolean(v.trim());
  }

  public static String[] getBrandKeys() { return brand().stringPropertyNames().toArray(new String[0]); }

  public static String getLocalBrandId() { return brandGet("brand.id", "vykon"); }

  /** host[:port] of the portal. */
  public static String getPortalAddress() { return System.getProperty("niagara.portal.address", brandGet("license.portal", "127.0.0.1")); }

  /** True when the portal answers. */
  public static boolean checkConnectivity()
  {
    try
    {
      return get("/ping") != null;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /** The "licenses" elements the portal holds for the host, or null when it has none for it. */
  public static XElem[] getLicenses(String hostId, String brandId, Version version) throws Exception
  {
    XElem root = get("/license/get?hostId=" + enc(hostId) + "&brandId=" + enc(brandId) + "&version=" + enc(String.valueOf(version)));
    return root == null ? null : root.elems("licenses");
  }

  /** The certificates of the vendors, or null when the portal has none. */
  public static XElem[] getCertificates(String[] vendors) throws Exception
  {
    XElem root = get("/certificate/get?vendors=" + enc(String.join(",", vendors)));
    return root == null ? null : root.elems("certificate");
  }

  /** The XML the portal answers a GET with; null when it refuses (any status but 200). */
  private static XElem get(String path) throws IOException
  {
    String addr = getPortalAddress();
    HttpURLConnection c = (HttpURLConnection)new URL((addr.contains("://") ? "" : "http://") + addr + path).openConnection();
    c.setConnectTimeout(5000);
    c.setReadTimeout(10000);
    try
    {
      if (c.getResponseCode() != 200) return null;
      try (InputStream in = c.getInputStream())
      {
        return XParser.make(in).parse();
      }
      catch (Exception e)
      {
        throw new IOException("Bad answer from the portal", e);
      }
    }
    finally
    {
      c.disconnect();
    }
  }

  private static String enc(String s) throws IOException { return URLEncoder.encode(s, StandardCharsets.UTF_8.name()); }

  private static Properties brand()
  {
    Properties p = new Properties();
    File f = new File(Sys.getBajaHome(), "etc/brand.properties");
    if (f.isFile())
    {
      try (InputStream in = new FileInputStream(f)) { p.load(in); }
      catch (IOException e) { /* no brand settings */ }
    }
    return p;
  }
}
