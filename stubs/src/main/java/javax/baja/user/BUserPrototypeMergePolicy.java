// Stand-in for the host framework's merge of several user prototypes into one (user module absent).
package javax.baja.user;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.baja.sys.BComponent;
import javax.baja.sys.BStruct;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BUserPrototypeMergePolicy
  extends BStruct
{
  public static final Property enabled = newProperty(0, false, null);
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }

  /** The name of the prototype merged from the list, main prototype first. */
  public static String getMergedPrototypeName(List<BComponent> prototypes)
  {
    StringBuilder sb = new StringBuilder();
    for (BComponent p : prototypes) sb.append(sb.length() == 0 ? "" : "_").append(p.getName());
    return sb.toString();
  }

  /** The main prototype's settings with the roles of all of them. */
  public BUserPrototype mergePrototypes(BComponent main, BComponent[] others)
  {
    BUserPrototype merged = new BUserPrototype();
    Set<String> roles = new LinkedHashSet<>();
    addRoles(main, roles);
    for (BComponent o : others) addRoles(o, roles);
    if (main instanceof BUserPrototype)
    {
      merged.setEnabled(((BUserPrototype)main).getEnabled());
      merged.getExpiration().setValue(((BUserPrototype)main).getExpiration().getValue());
    }
    else if (main instanceof BUser) merged.setEnabled(((BUser)main).getEnabled());
    merged.setRoles(String.join(",", roles));
    return merged;
  }

  private static void addRoles(BComponent prototype, Set<String> roles)
  {
    String r = prototype instanceof BUser ? ((BUser)prototype).getRoles()
      : prototype instanceof BUserPrototype ? ((BUserPrototype)prototype).getRoles() : "";
    for (String s : r.split(",")) if (!s.trim().isEmpty()) roles.add(s.trim());
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BUserPrototypeMergePolicy.class);
}
