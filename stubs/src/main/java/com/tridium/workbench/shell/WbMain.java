// Stand-in for the workbench's start (workbench module absent): the brand title, read from the niagara.brand.title property.
package com.tridium.workbench.shell;

public final class WbMain
{
  private WbMain() {}

  public static void loadBrand() { brandTitle = System.getProperty("niagara.brand.title", "Workbench"); }

  public static String brandTitle = "Workbench";
}
