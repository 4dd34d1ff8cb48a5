// Stand-in for the host framework's action slot (the framework core is absent).
package javax.baja.sys;

public class Action
  extends Slot
{
  Action(String name, int flags, BValue paramDef, BFacets facets, boolean frozen)
  {
    super(name, flags, facets, frozen);
    this.paramDef = paramDef;
  }

  /** The action of a dynamic property holding a BAction: the BAction gives its parameter and return types and runs it. */
  Action(Property p, BAction value)
  {
    this(p.name, p.flags, null, p.facets, false);
    this.value = value;
  }

  public boolean isAction() { return true; }

  public BValue getParameterDefault() { return value != null ? value.getParameterDefault() : paramDef; }

  public Type getParameterType() { return value != null ? value.getParameterType() : paramDef == null ? null : paramDef.getType(); }

  /** The return type, found from the declaring class's doName method. */
  public Type getReturnType()
  {
    if (value != null) return value.getReturnType();
    if (returnType != null || declaringType == null) return returnType;
    for (java.lang.reflect.Method m : declaringType.getTypeClass().getMethods())
    {
      if (m.getName().equals(BComplex.doName(name)) && BValue.class.isAssignableFrom(m.getReturnType()))
        return Sys.loadTypeOf(m.getReturnType());
    }
    return null;
  }

  public void setReturnType(Type t) { returnType = t; }

  final BValue paramDef;
  Type returnType;
  BComponent dynTarget;
  BAction value;
}
