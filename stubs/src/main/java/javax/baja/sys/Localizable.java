// Stand-in for the host framework's localizable text (the framework core is absent): an object that writes itself in the context's language.
package javax.baja.sys;

public interface Localizable
{
  String toString(Context cx);
}
