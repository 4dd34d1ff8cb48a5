// Stand-in for the host framework's brand (module absent): where the brand properties live.
package com.tridium.sys.license;

import javax.baja.file.FilePath;

public final class Brand
{
  private Brand() {}

  public static final FilePath BRAND_PROPS_PATH = new FilePath("!etc/brand.properties");
}
