package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * ToggleCommandGroup groups toggle commands (or radio buttons) of which one is selected.
 */
public class ToggleCommandGroup<T>
{
  /**
   * Add a member; selecting it later deselects the others.
   */
  public void add(Object member)
  {
    members.add(member);
    // Only toggle commands are linked back to the group; other members are stored without a link.
    if (member instanceof ToggleCommand) ((ToggleCommand)member).group = this;
  }

  /**
   * Selects the member and deselects the others.
   */
  @SuppressWarnings("unchecked")
  public void select(Object member)
  {
    for (Object m : members)
    {
      // Each button or command is set true only if it is the given member; members of other kinds
      // are untouched.
      if (m instanceof BToggleButton) ((BToggleButton)m).setSelected(m == member);
      else if (m instanceof ToggleCommand) ((ToggleCommand)m).setSelected(m == member);
    }
    // Called even when member is not in the group. The unchecked cast cannot fail here, only where
    // T is used.
    selected((T)member);
  }

  /** Called after a member is selected. */
  protected void selected(T member) {}

  public Object[] getMembers() { return members.toArray(); }

  /** The selected member, or null when none is. */
  public Object getSelected()
  {
    // The first selected member in the order added wins.
    for (Object m : members)
    {
      if (m instanceof BToggleButton && ((BToggleButton)m).getSelected()) return m;
      if (m instanceof ToggleCommand && ((ToggleCommand)m).isSelected()) return m;
    }
    return null;
  }

  private final List<Object> members = new ArrayList<>();
}
