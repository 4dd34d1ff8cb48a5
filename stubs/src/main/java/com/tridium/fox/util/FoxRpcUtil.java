// Stand-in for the host's fox protocol (module absent): RPCs to a remote station's component; this runtime has no remote components.
package com.tridium.fox.util;

import java.util.Optional;

import javax.baja.sys.BComponent;

public final class FoxRpcUtil
{
  private FoxRpcUtil() {}

  /** The result of the RPC method (its arguments, then a context) on the component, run here since every component is local to this runtime. */
  public static Optional<Object> doRpc(BComponent component, String method, Object... args) throws Exception
  {
    for (java.lang.reflect.Method m : component.getClass().getMethods())
      if (m.getName().equals(method) && m.getParameterCount() == args.length + 1)
      {
        Object[] a = java.util.Arrays.copyOf(args, args.length + 1);
        try { return Optional.ofNullable(m.invoke(component, a)); }
        catch (java.lang.reflect.InvocationTargetException e) { throw e.getCause() instanceof Exception ? (Exception)e.getCause() : e; }
      }
    return Optional.empty();
  }

  /** The result of the RPC, run as doRpc runs it, or empty on failure. */
  @SuppressWarnings("unchecked")
  public static <T> Optional<T> doSilentRpc(BComponent component, String method, Object... args)
  {
    try { return (Optional<T>)doRpc(component, method, args); }
    catch (Exception e) { return Optional.empty(); }
  }
}
