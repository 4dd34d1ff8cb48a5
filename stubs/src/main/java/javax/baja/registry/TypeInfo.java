// Stand-in for the host framework's registry entry of a type, readable without loading it (the framework core is absent).
package javax.baja.registry;

import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.baja.agent.AgentList;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

public final class TypeInfo
{
  private TypeInfo(Class<?> cls)
  {
    this.cls = cls;
  }

  /** The entry of a class, made once. */
  public static TypeInfo of(Class<?> cls)
  {
    return infos.computeIfAbsent(cls, TypeInfo::new);
  }

  public static TypeInfo of(Type type) { return of(type.getTypeClass()); }

  public Class<?> getTypeClass() { return cls; }
  public String getTypeClassName() { return cls.getName(); }
  public String getModuleName() { return Sys.moduleOf(cls); }
  public String getTypeName()
  {
    String n = cls.getSimpleName();
    return n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
  }
  public String getName() { return getTypeName(); }
  public BTypeSpec getTypeSpec() { return BTypeSpec.make(getModuleName(), getTypeName()); }
  public Type getType() { return Sys.loadTypeOf(cls); }
  public BObject getInstance() { return getType().getInstance(); }
  public boolean isAbstract() { return Modifier.isAbstract(cls.getModifiers()); }
  public boolean isInterface() { return cls.isInterface(); }
  public boolean is(TypeInfo t) { return t != null && t.cls.isAssignableFrom(cls); }
  public boolean is(Type t) { return t != null && t.getTypeClass().isAssignableFrom(cls); }
  public TypeInfo getSuperType() { return cls.getSuperclass() == null ? null : of(cls.getSuperclass()); }
  public String getDisplayName(Context cx) { return getType().getDisplayName(cx); }
  /** The icon of the type's instances, or null when it has none of its own. */
  public javax.baja.sys.BIcon getIcon(Context cx) { javax.baja.sys.BIcon i = getType().getInstance().getIcon(); return i == null || i.isNull() ? null : i; }
  public AgentList getAgents() { return getAgents(null); }
  public AgentList getAgents(Context cx) { return Registry.getInstance().getAgents(this); }

  /** The type's registration as an agent, on the types of its @AgentOn that the registry holds; null for no agent. */
  public javax.baja.agent.AgentInfo getAgentInfo()
  {
    javax.baja.nre.annotations.NiagaraType nt = cls.getAnnotation(javax.baja.nre.annotations.NiagaraType.class);
    // an agent type that names no target types is an agent on none
    if ((nt == null || nt.agent().length == 0) && javax.baja.agent.BIAgent.class.isAssignableFrom(cls) && !cls.isInterface())
      return new javax.baja.agent.AgentInfo(this, null, new TypeInfo[0]);
    if (nt == null || nt.agent().length == 0) return null;
    java.util.List<TypeInfo> on = new java.util.ArrayList<>();
    for (javax.baja.nre.annotations.AgentOn a : nt.agent())
      for (String t : a.types())
      {
        TypeInfo i = Registry.getInstance().findType(t);
        if (i != null && i.toString().equals(t) && !on.contains(i)) on.add(i);
      }
    return new javax.baja.agent.AgentInfo(this, nt.agent()[0], on.toArray(new TypeInfo[0]));
  }

  public String toString() { return getModuleName() + ":" + getTypeName(); }

  private static final Map<Class<?>, TypeInfo> infos = new ConcurrentHashMap<>();
  private final Class<?> cls;
}
