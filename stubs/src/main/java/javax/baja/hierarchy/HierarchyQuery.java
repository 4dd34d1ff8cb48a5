// Stand-in for the host framework's hierarchy query (hierarchy module absent): a path of level element names.
package javax.baja.hierarchy;

public class HierarchyQuery
{
  public HierarchyQuery(String path) { this.path = path == null ? "" : path; }

  /** The names along the path. */
  public String[] getNames()
  {
    String p = path.startsWith("/") ? path.substring(1) : path;
    return p.isEmpty() ? new String[0] : p.split("/");
  }

  public String toString() { return path; }

  private final String path;
}
