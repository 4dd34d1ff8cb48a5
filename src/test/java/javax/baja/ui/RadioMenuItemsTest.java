package javax.baja.ui;

import static org.junit.Assert.*;

import org.junit.Test;

public class RadioMenuItemsTest
{
  /** Radio menu items on the toggle commands of one group are exclusive: choosing one deselects the others, choosing it again keeps it. */
  @Test
  public void radioMenuItemsOfAGroupAreExclusive()
  {
    ToggleCommandGroup<ToggleCommand> group = new ToggleCommandGroup<>();
    BMenu menu = new BMenu("view");
    BRadioButtonMenuItem[] items = new BRadioButtonMenuItem[3];
    for (int i = 0; i < 3; i++)
    {
      ToggleCommand c = new ToggleCommand(menu, "mode" + i);
      group.add(c);
      menu.add("mode" + i, items[i] = new BRadioButtonMenuItem(c));
    }
    group.select(items[0].getCommand());
    assertTrue(items[0].isSelected());
    items[1].invokeAction();
    assertFalse(items[0].isSelected());
    assertTrue(items[1].isSelected() && ((ToggleCommand)items[1].getCommand()).isSelected());
    items[1].invokeAction();
    assertTrue(items[1].isSelected());
    assertSame(group, items[2].getToggleGroup());
    assertSame(items[1].getCommand(), group.getSelected());
  }
}
