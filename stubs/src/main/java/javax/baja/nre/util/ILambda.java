// Stand-in for the host framework's one-argument function interface (the framework core is absent).
package javax.baja.nre.util;

public interface ILambda
{
  Object eval(Object obj);
}
