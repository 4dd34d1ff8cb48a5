// Stand-in for the host's fox protocol (module absent): RPCs to a remote station's component; this runtime has no remote components.
package com.tridium.fox.util;

import java.util.Optional;

import javax.baja.sys.BComponent;

public final class FoxRpcUtil
{
  private FoxRpcUtil() {}

  /** The result of the RPC on a remote component, or empty for a local one or on failure. */
  public static <T> Optional<T> doSilentRpc(BComponent component, String method, Object... args)
  {
    return Optional.empty();
  }
}
