// Stand-in for the host framework's path of names (the framework core is absent).
package javax.baja.naming;

public interface Path
{
  int depth();
  String[] getNames();
  Path getParentPath();
  String nameAt(int depth);
}
