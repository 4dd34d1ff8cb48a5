// Stand-in for the host framework's tag id: a dictionary namespace and a name (the framework core is absent).
package javax.baja.tag;

public final class Id
  implements Comparable<Id>
{
  public static Id newId(String dictionary, String name) { return new Id(dictionary, name); }

  public static Id newId(String qname)
  {
    int colon = qname.indexOf(':');
    return colon < 0 ? new Id("", qname) : new Id(qname.substring(0, colon), qname.substring(colon + 1));
  }

  private Id(String dictionary, String name)
  {
    this.dictionary = dictionary == null ? "" : dictionary;
    this.name = name;
  }

  public String getDictionary() { return dictionary; }
  public boolean hasDictionary() { return !dictionary.isEmpty(); }
  public String getName() { return name; }
  public String getQName() { return dictionary.isEmpty() ? name : dictionary + ":" + name; }
  public String toString() { return getQName(); }
  public boolean equals(Object o) { return o instanceof Id && ((Id)o).getQName().equals(getQName()); }
  public int hashCode() { return getQName().hashCode(); }
  public int compareTo(Id o) { return getQName().compareTo(o.getQName()); }

  private final String dictionary;
  private final String name;
}
