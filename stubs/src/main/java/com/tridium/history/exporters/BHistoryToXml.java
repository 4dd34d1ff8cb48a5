// Stand-in for the history module's XML exporter (module absent): the escaping its XML documents use.
package com.tridium.history.exporters;

import javax.baja.xml.XWriter;

public final class BHistoryToXml
{
  private BHistoryToXml() {}

  /** The text with the XML markup characters escaped. */
  public static String safe(String s) { return XWriter.safeToString(s); }
}
