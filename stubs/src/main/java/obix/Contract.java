// Stand-in for the oBIX toolkit's contract list (no registry serves the toolkit): the uris of an "is", "in", "out" or "of" attribute.
package obix;

import java.util.ArrayList;
import java.util.List;

public class Contract
{
  public Contract(String list)
  {
    List<Uri> l = new ArrayList<>();
    for (String s : list.trim().split("\\s+")) if (!s.isEmpty()) l.add(new Uri(s));
    uris = l.toArray(new Uri[0]);
  }

  public Contract(Uri[] uris) { this.uris = uris.clone(); }

  public Uri[] list() { return uris.clone(); }
  public int size() { return uris.length; }
  public Uri primary() { return uris.length == 0 ? null : uris[0]; }

  public boolean contains(Uri uri)
  {
    for (Uri u : uris) if (u.equals(uri)) return true;
    return false;
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (Uri u : uris) sb.append(sb.length() == 0 ? "" : " ").append(u.get());
    return sb.toString();
  }

  private final Uri[] uris;
}
