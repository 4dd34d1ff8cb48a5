// Stand-in for the host framework's set of proposed property changes handed to a validator (the framework core is absent).
package javax.baja.sys;

public interface Validatable
{
  /** The value proposed for the property, or null when it is not changed. */
  BValue getProposedValue(Property property);
  BValue getProposedValue(String name);

  /** The property's value before the change. */
  BValue getExistingValue(Property property);
  BValue getExistingValue(String name);

  /** The properties the change sets; a validatable that names none has them looked up through getProposedValue. */
  default Property[] getModifiedProperties() { return new Property[0]; }
}
