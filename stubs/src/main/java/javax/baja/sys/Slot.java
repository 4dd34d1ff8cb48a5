// Stand-in for the host framework's slot (property, action or topic) descriptor (the framework core is absent).
package javax.baja.sys;

import javax.baja.util.Lexicon;

public abstract class Slot
{
  /** A frozen slot of a type's schema. */
  protected Slot(String name, int flags, BFacets facets)
  {
    this(name, flags, facets, true);
  }

  Slot(String name, int flags, BFacets facets, boolean frozen)
  {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
    this.frozen = frozen;
  }

  public String getName() { return name; }

  /**
   * Ignores the context, unlike the framework, which reads the lexicon in the context's language.
   */
  public String getDisplayName(Context cx)
  {
    if (declaringType != null)
    {
      String s = Lexicon.make(declaringType.getModuleName()).get(name, null);
      if (s != null) return s;
    }
    // a dynamic slot's default display name is its name
    String n = javax.baja.naming.SlotPath.unescape(name);
    return frozen ? javax.baja.nre.util.TextUtil.toFriendly(n) : n;
  }

  public String getDefaultDisplayName(Context cx) { return getDisplayName(cx); }

  public int getDefaultFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return frozen; }
  public boolean isDynamic() { return !frozen; }
  public Type getDeclaringType() { return declaringType; }

  public boolean isProperty() { return false; }
  public boolean isAction() { return false; }
  public boolean isTopic() { return false; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public Topic asTopic() { return (Topic)this; }

  public String toString() { return name; }

  String name;
  int flags;
  BFacets facets;
  final boolean frozen;
  Type declaringType;
  /** The position of a frozen property among its type's properties. */
  public int index = -1;
}
