// Stand-in for the host framework's RPC support (module absent): calls a method marked @NiagaraRpc on an ord's target with JSON arguments (arrays as lists, objects as maps).
package com.tridium.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.AccessControlException;
import java.util.Arrays;
import java.util.Optional;

import javax.baja.naming.BOrd;
import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;

import org.json.JSONArray;

public final class NiagaraRpcUtil
{
  private NiagaraRpcUtil() {}

  /**
   * Resolves the ord and calls the target's RPC method of that name that the transport may
   * reach. Arguments are matched in order to the method's parameters; a last Context parameter
   * gets the caller's context. A simple value is answered as its encoded string.
   *
   * @throws AccessControlException if the method is restricted and the caller is not logged in or
   *         lacks the permissions it names on the target
   * @throws NoSuchMethodException if the target has no such RPC method for the transport
   */
  public static Optional<Object> rpc(TransportType transport, boolean secure, String remoteAddr, BOrd ord,
                                     String methodName, JSONArray args, Context cx)
    throws Exception
  {
    BObject target = ord.get(null, cx);
    Method method = find(target.getClass(), methodName, transport);
    NiagaraRpc rpc = method.getAnnotation(NiagaraRpc.class);
    if (!rpc.permissions().equals("unrestricted") && (cx == null || cx.getUser() == null))
      throw new AccessControlException("RPC " + methodName + " needs a user");
    if (!rpc.permissions().equals("unrestricted")
      && !cx.getUser().getPermissionsFor(target).includes(javax.baja.security.BPermissions.make(rpc.permissions())))
      throw new AccessControlException("RPC " + methodName + " needs " + rpc.permissions() + " on its target");

    Class<?>[] types = method.getParameterTypes();
    Object[] values = new Object[types.length];
    int a = 0;
    for (int i = 0; i < types.length; ++i)
    {
      if (Context.class.isAssignableFrom(types[i])) values[i] = cx;
      else values[i] = convert(args.get(a++), types[i]);
    }
    try
    {
      Object result = method.invoke(target, values);
      if (result instanceof BSimple) result = ((BSimple)result).encodeToString();
      return Optional.ofNullable(result);
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      throw t instanceof Exception ? (Exception)t : e;
    }
  }

  private static Method find(Class<?> cls, String name, TransportType transport)
    throws NoSuchMethodException
  {
    for (Method m : cls.getMethods())
    {
      NiagaraRpc rpc = m.getAnnotation(NiagaraRpc.class);
      if (m.getName().equals(name) && rpc != null
        && Arrays.stream(rpc.transports()).anyMatch(t -> t.type() == transport)) return m;
    }
    throw new NoSuchMethodException("No " + transport + " RPC " + name + " on " + cls.getName());
  }

  private static Object convert(Object v, Class<?> type)
  {
    if (v == org.json.JSONObject.NULL) return null;
    if (java.util.List.class.isAssignableFrom(type) && v instanceof JSONArray) return ((JSONArray)v).toList();
    if (java.util.Map.class.isAssignableFrom(type) && v instanceof org.json.JSONObject) return ((org.json.JSONObject)v).toMap();
    if (type == int.class || type == Integer.class) return ((Number)v).intValue();
    if (type == long.class || type == Long.class) return ((Number)v).longValue();
    if (type == double.class || type == Double.class) return ((Number)v).doubleValue();
    if (type == float.class || type == Float.class) return ((Number)v).floatValue();
    if (type == boolean.class || type == Boolean.class) return v;
    if (type == String.class) return String.valueOf(v);
    return v;
  }
}
