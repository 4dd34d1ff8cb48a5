// Stand-in for the host framework's stub generator (module absent): defines a concrete subclass of an abstract class, or a BObject implementing an interface, typed as that class; its other unimplemented methods throw AbstractMethodError.
package com.tridium.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;

public final class AbstractStubGen
{
  private AbstractStubGen() {}

  /** The class itself when concrete, else a generated concrete class for it. */
  public static synchronized Class<?> getConcreteClass(Class<?> cls)
  {
    if (!Modifier.isAbstract(cls.getModifiers())) return cls;
    Class<?> c = cache.get(cls);
    if (c == null)
    {
      String name = cls.getName() + "$Stub";
      byte[] b = classFile(name.replace('.', '/'), cls);
      c = new ClassLoader(cls.getClassLoader())
      {
        Class<?> define() { return defineClass(name, b, 0, b.length); }
      }.define();
      cache.put(cls, c);
    }
    return c;
  }

  /** A public class with a no-argument constructor, and getType() giving the type of cls where that is abstract. */
  private static byte[] classFile(String name, Class<?> cls)
  {
    boolean typed = BIObject.class.isAssignableFrom(cls) && isAbstract(cls, "getType");
    boolean bInterface = cls.isInterface() && BIObject.class.isAssignableFrom(cls);
    String sup = cls.isInterface() ? (bInterface ? BObject.class : Object.class).getName().replace('.', '/') : cls.getName().replace('.', '/');
    List<Object[]> pool = new ArrayList<>();
    int thisClass = cp(pool, 7, cp(pool, 1, name));
    int superClass = cp(pool, 7, cp(pool, 1, sup));
    int init = cp(pool, 1, "<init>");
    int voidDesc = cp(pool, 1, "()V");
    int superInit = cp(pool, 10, superClass, cp(pool, 12, init, voidDesc));
    int code = cp(pool, 1, "Code");
    int iface = cp(pool, 7, cp(pool, 1, cls.getName().replace('.', '/')));
    int getType = 0, typeDesc = 0, loadType = 0;
    if (typed)
    {
      getType = cp(pool, 1, "getType");
      typeDesc = cp(pool, 1, "()Ljavax/baja/sys/Type;");
      loadType = cp(pool, 10, cp(pool, 7, cp(pool, 1, "javax/baja/sys/Sys")),
        cp(pool, 12, cp(pool, 1, "loadType"), cp(pool, 1, "(Ljava/lang/Class;)Ljavax/baja/sys/Type;")));
    }
    try
    {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      DataOutputStream out = new DataOutputStream(bytes);
      out.writeInt(0xCAFEBABE);
      out.writeShort(0);
      out.writeShort(52);
      out.writeShort(pool.size() + 1);
      for (Object[] e : pool)
      {
        out.writeByte((Integer)e[0]);
        if (e[1] instanceof String) out.writeUTF((String)e[1]);
        else for (int i = 1; i < e.length; ++i) out.writeShort((Integer)e[i]);
      }
      out.writeShort(0x21);
      out.writeShort(thisClass);
      out.writeShort(superClass);
      out.writeShort(cls.isInterface() ? 1 : 0);
      if (cls.isInterface()) out.writeShort(iface);
      out.writeShort(0);
      out.writeShort(typed ? 2 : 1);
      // public <init>()V { aload_0; invokespecial super.<init>; return }
      method(out, init, voidDesc, code, new byte[] { 0x2a, (byte)0xb7, (byte)(superInit >> 8), (byte)superInit, (byte)0xb1 });
      // public Type getType() { ldc_w cls; invokestatic Sys.loadType; areturn }
      if (typed) method(out, getType, typeDesc, code, new byte[] { 0x13, (byte)(iface >> 8), (byte)iface,
        (byte)0xb8, (byte)(loadType >> 8), (byte)loadType, (byte)0xb0 });
      out.writeShort(0);
      return bytes.toByteArray();
    }
    catch (IOException e)
    {
      throw new IllegalStateException(e);
    }
  }

  private static boolean isAbstract(Class<?> cls, String method)
  {
    try { return Modifier.isAbstract(cls.getMethod(method).getModifiers()); }
    catch (NoSuchMethodException e) { return true; }
  }

  private static void method(DataOutputStream out, int name, int desc, int code, byte[] body)
    throws IOException
  {
    out.writeShort(0x01);
    out.writeShort(name);
    out.writeShort(desc);
    out.writeShort(1);
    out.writeShort(code);
    out.writeInt(12 + body.length);
    out.writeShort(1);
    out.writeShort(1);
    out.writeInt(body.length);
    out.write(body);
    out.writeShort(0);
    out.writeShort(0);
  }

  /** Adds a constant pool entry (tag, then a UTF string or index operands); returns its index. */
  private static int cp(List<Object[]> pool, int tag, Object... operands)
  {
    Object[] e = new Object[operands.length + 1];
    e[0] = tag;
    System.arraycopy(operands, 0, e, 1, operands.length);
    pool.add(e);
    return pool.size();
  }

  private static final Map<Class<?>, Class<?>> cache = new HashMap<>();
}
