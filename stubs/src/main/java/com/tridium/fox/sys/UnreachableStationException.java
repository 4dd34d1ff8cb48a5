// Stand-in for the fox module's error of a station that cannot be reached along a route (fox module absent).
package com.tridium.fox.sys;

import java.util.Optional;

public class UnreachableStationException
  extends RuntimeException
{
  public UnreachableStationException(Throwable cause) { super(cause == null ? "Station unreachable" : cause.toString(), cause); }

  /** The unreachable-station error in the throwable's chain of causes, if there is one. */
  public static Optional<UnreachableStationException> extractUnoperationalStationException(Throwable t)
  {
    for (Throwable c = t; c != null; c = c.getCause())
      if (c instanceof UnreachableStationException) return Optional.of((UnreachableStationException)c);
    return Optional.empty();
  }
}
