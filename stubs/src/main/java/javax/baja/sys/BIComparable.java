// Stand-in for the host framework's comparable value interface (the framework core is absent).
package javax.baja.sys;

public interface BIComparable
  extends BInterface, Comparable<Object>
{
  Type TYPE = Sys.loadType(BIComparable.class);

  int compareTo(Object o);
}
