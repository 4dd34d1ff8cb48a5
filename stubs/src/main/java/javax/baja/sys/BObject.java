// Stand-in for the host framework's root of all typed objects (the framework core is absent).
package javax.baja.sys;

import javax.baja.agent.AgentList;
import javax.baja.util.Lexicon;

public abstract class BObject
  implements BIObject
{
  public abstract Type getType();

  public static final Type TYPE = Sys.loadType(BObject.class);

  public boolean isNull() { return false; }

  /** The framework callback; components answer it, other objects ignore it. */
  public Object fw(int type, Object a, Object b, Object c, Object d) { return null; }
  public Object fw(int type) { return fw(type, null, null, null, null); }

  public String getTypeDisplayName(Context cx) { return getType().getDisplayName(cx); }

  /** The type and text of the object, for logs. */
  public String toDebugString() { return getType() + " " + toString(null); }

  public boolean isComponent() { return false; }
  public boolean isComplex() { return false; }
  public boolean isSimple() { return false; }
  public boolean isValue() { return false; }

  public BComponent asComponent() { return (BComponent)this; }
  public BComplex asComplex() { return (BComplex)this; }
  public BSimple asSimple() { return (BSimple)this; }
  public BValue asValue() { return (BValue)this; }

  public boolean equivalent(Object obj)
  {
    return equals(obj);
  }

  public String toString(Context cx)
  {
    return toString();
  }

  public BIcon getIcon()
  {
    return BIcon.NULL;
  }

  public AgentList getAgents(Context cx)
  {
    return getType().getAgents(cx);
  }

  public AgentList getAgents()
  {
    return getAgents(null);
  }

  public Lexicon getLexicon()
  {
    return Lexicon.make(getType().getModuleName());
  }
}
