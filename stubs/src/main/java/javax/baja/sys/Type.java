// Stand-in for the host framework's runtime type descriptor (the framework core is absent).
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.baja.agent.AgentList;
import javax.baja.nre.util.TextUtil;
import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

public class Type
  extends com.tridium.sys.schema.NType
{
  protected Type(Class<?> cls, String moduleName, String typeName)
  {
    this.cls = cls;
    this.moduleName = moduleName;
    this.typeName = typeName;
  }

  public Class<?> getTypeClass() { return cls; }
  public String getModuleName() { return moduleName; }
  /** The version of the module the type is in; the stand-in's modules all have the framework's version. */
  public javax.baja.util.Version getVendorVersion() { return new javax.baja.util.Version(Sys.getBajaVersion()); }
  public String getTypeName() { return typeName; }
  public String getName() { return typeName; }
  public BModule getModule() { return BModule.make(moduleName); }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(moduleName, typeName); }
  public TypeInfo getTypeInfo() { return TypeInfo.of(this); }
  public boolean isResolved() { return true; }

  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean is(TypeInfo t) { return t != null && is(t.getType()); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean isFinal() { return Modifier.isFinal(cls.getModifiers()); }
  public boolean isComponent() { return BComponent.class.isAssignableFrom(cls); }
  public boolean isComplex() { return BComplex.class.isAssignableFrom(cls); }
  public boolean isSimple() { return BSimple.class.isAssignableFrom(cls); }
  public boolean isValue() { return BValue.class.isAssignableFrom(cls); }
  public boolean isStruct() { return BStruct.class.isAssignableFrom(cls); }
  public boolean isEnum() { return BEnum.class.isAssignableFrom(cls); }
  public boolean isSingleton() { return BSingleton.class.isAssignableFrom(cls); }

  public Type getSuperType()
  {
    Class<?> sup = cls.getSuperclass();
    return sup == null || !BObject.class.isAssignableFrom(sup) ? null : Sys.loadTypeOf(sup);
  }

  public Type[] getInterfaces()
  {
    List<Type> list = new ArrayList<>();
    for (Class<?> i : cls.getInterfaces())
      if (BInterface.class.isAssignableFrom(i) || BIObject.class.isAssignableFrom(i)) list.add(Sys.loadTypeOf(i));
    return list.toArray(new Type[0]);
  }

  /** The frozen slots that the class declares or inherits. */
  public Slot[] getSlots()
  {
    if (!BComplex.class.isAssignableFrom(cls)) return new Slot[0];
    return BComplex.table(cls).slots.toArray(new Slot[0]);
  }

  public Property[] getProperties()
  {
    List<Property> list = new ArrayList<>();
    for (Slot s : getSlots()) if (s instanceof Property) list.add((Property)s);
    return list.toArray(new Property[0]);
  }

  public Slot getSlot(String name)
  {
    for (Slot s : getSlots()) if (s.getName().equals(name)) return s;
    return null;
  }

  /** A new instance, or the shared constant for simples and singletons. */
  public BObject getInstance()
  {
    if (isSimple() || isSingleton() || !isComplex())
    {
      for (String f : new String[] { "INSTANCE", "DEFAULT", "NULL" })
      {
        try
        {
          Object v = cls.getField(f).get(null);
          if (cls.isInstance(v)) return (BObject)v;
        }
        catch (NoSuchFieldException e)
        {
          // try the next
        }
        catch (IllegalAccessException e)
        {
          throw new BajaRuntimeException(e);
        }
      }
    }
    return newInstance();
  }

  public BObject newInstance()
  {
    try
    {
      java.lang.reflect.Constructor<?> c = cls.getDeclaredConstructor();
      c.setAccessible(true);
      return (BObject)c.newInstance();
    }
    catch (java.lang.reflect.InvocationTargetException e)
    {
      throw new BajaRuntimeException("Cannot create " + this, e.getCause());
    }
    catch (Exception e)
    {
      throw new BajaRuntimeException("Cannot create " + this, e);
    }
  }

  public String getDisplayName(Context cx)
  {
    String s = Lexicon.make(moduleName).get(typeName + ".displayName", null);
    return s != null ? s : TextUtil.toFriendly(typeName);
  }

  public AgentList getAgents(Context cx)
  {
    return getTypeInfo().getAgents(cx);
  }

  public String toString() { return moduleName + ":" + typeName; }

  private final Class<?> cls;
  private final String moduleName;
  private final String typeName;
}
