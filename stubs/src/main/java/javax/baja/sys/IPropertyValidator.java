// Stand-in for the host framework's property validator (the framework core is absent).
package javax.baja.sys;

public interface IPropertyValidator
{
  void validateSet(Validatable validatable, Context cx);

  /** Checks a change of one property to the new value; nothing is refused unless the validator says so. */
  default void validateSet(BComplex instance, Property property, BValue newValue, Context cx) {}
}
