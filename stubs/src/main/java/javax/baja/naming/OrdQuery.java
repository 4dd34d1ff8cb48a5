// Stand-in for the host framework's parsed ord query (the framework core is absent).
package javax.baja.naming;

public interface OrdQuery
{
  boolean isHost();
  boolean isSession();
  String getScheme();
  String getBody();
  void normalize(OrdQueryList list, int index);
  String toString();
}
