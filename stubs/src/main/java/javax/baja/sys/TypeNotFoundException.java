// Stand-in for the host framework's error of a type spec that no installed module holds (the framework core is absent).
package javax.baja.sys;

public class TypeNotFoundException
  extends TypeException
{
  public TypeNotFoundException(String spec) { super(spec); }
}
