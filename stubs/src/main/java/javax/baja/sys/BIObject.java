// Stand-in for the host framework's root object interface (the framework core is absent).
package javax.baja.sys;

public interface BIObject
{
  Type getType();

  /** This object as a BObject. */
  default BObject asObject() { return (BObject)this; }

  /** The object's text for a context. */
  default String toString(Context cx) { return toString(); }

  /** This object as the given class. */
  default <T> T as(Class<T> cls) { return cls.cast(this); }
}
