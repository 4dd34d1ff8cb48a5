// Stand-in for the host framework's property validator (the framework core is absent).
package javax.baja.sys;

public interface IPropertyValidator
{
  void validateSet(Validatable validatable, Context cx);
}
