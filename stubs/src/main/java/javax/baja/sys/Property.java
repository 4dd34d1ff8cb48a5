// Stand-in for the host framework's property slot (the framework core is absent).
package javax.baja.sys;

public class Property
  extends Slot
{
  protected Property(String name, int flags, BValue def, BFacets facets, boolean frozen)
  {
    super(name, flags, facets, frozen);
    this.def = def;
  }

  /** A property that no class declares, such as one of a type defined at run time. */
  protected Property(String name, int flags, BValue def, BFacets facets)
  {
    this(name, flags, def, facets, false);
  }

  public boolean isProperty() { return true; }

  /** The default value; a frozen property's complex default is given as a copy, as each instance gets one. */
  public BValue getDefaultValue() { return frozen && def instanceof BComplex ? def.newCopy(true) : def; }

  /** How the value is stored: 0 object, 1 boolean, 2 int, 3 long, 4 float, 5 double, 6 string. */
  public int getTypeAccess()
  {
    if (def instanceof BBoolean) return 1;
    if (def instanceof BInteger) return 2;
    if (def instanceof BLong) return 3;
    if (def instanceof BFloat) return 4;
    if (def instanceof BDouble) return 5;
    if (def instanceof BString) return 6;
    return 0;
  }

  /** The type of the property's default value. */
  public Type getType() { return def == null ? null : def.getType(); }

  public boolean isEquivalentToDefaultValue(BValue v) { return def != null && def.equivalent(v); }

  final BValue def;
  /** The action of a dynamic property that holds a BAction; null for other properties. */
  Action action;
  BValue dynValue;   // the value of a dynamic property
}
