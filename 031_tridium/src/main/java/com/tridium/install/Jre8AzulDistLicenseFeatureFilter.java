package com.tridium.install;

/**
 * An Azul Java 8 runtime distribution needs the "jre8azul" licence feature.
 */
public class Jre8AzulDistLicenseFeatureFilter
  extends DistLicenseFeatureFilter
{
  /**
   * The first string is the distribution name prefix; the second is the licence feature matched by
   * name.
   */
  public Jre8AzulDistLicenseFeatureFilter() { super("jre8-azul", "jre8azul"); }
}
