package com.tridium.ace.kit;

/**
 * The catalog's schema version and metadata.
 */
public class CatalogHeader
{
  /**
   * All five values are fixed at construction and stored as given, null included.
   */
  public CatalogHeader(String schemaVersion, String frameworkVersion, String platformVersion, String product, String vendor)
  {
    this.schemaVersion = schemaVersion;
    this.frameworkVersion = frameworkVersion;
    this.platformVersion = platformVersion;
    this.product = product;
    this.vendor = vendor;
  }

  public String getProduct() { return product; }
  public String getVendor() { return vendor; }
  public String getFrameworkVersion() { return frameworkVersion; }

  private final String schemaVersion;
  private final String frameworkVersion;
  private final String platformVersion;
  private final String product;
  private final String vendor;
}
