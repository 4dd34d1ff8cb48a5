// Stand-in for the host framework's stream helpers (module absent): the shared StAX reader factory.
package com.tridium.util;

import javax.xml.stream.XMLInputFactory;

public final class StreamUtil
{
  private StreamUtil() {}

  public static XMLInputFactory getFactory() { return FACTORY; }

  private static final XMLInputFactory FACTORY = XMLInputFactory.newInstance();
}
