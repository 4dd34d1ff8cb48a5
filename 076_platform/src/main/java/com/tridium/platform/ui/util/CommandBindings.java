package com.tridium.platform.ui.util;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.ui.Command;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BMouseEvent;

/**
 * CommandBindings enables commands by how many rows of a list or table are
 * selected, each after its enable policy, and runs a command on double click.
 */
public class CommandBindings
{
  /**
   * Support lets the owner of the bindings have the last word on enabling.
   */
  public interface Support
  {
    /**
     * bindingBasedState is what the policy alone gives. When a support is set, it must call
     * setEnabled itself, because the bindings then leave the command alone.
     */
    void setBoundCommandEnabled(Command command, boolean bindingBasedState);
  }

  /**
   * The map is linked and keyed by command. Adding a command again replaces its policy but keeps
   * its first position, and update visits commands in the order first added.
   */
  public void addCommand(Command command, BCommandEnablePolicy policy) { commands.put(command, policy); }
  public void setDoubleClickCommand(Command command) { doubleClick = command; }
  public void setSupport(Support support) { this.support = support; }

  /**
   * Enables each command after its policy for the selected count.
   */
  public void update(int selectedCount)
  {
    for (Map.Entry<Command, BCommandEnablePolicy> e : commands.entrySet())
    {
      boolean on = e.getValue().isEnabled(selectedCount);
      // When a support is set, the bindings never call setEnabled.
      if (support != null) support.setBoundCommandEnabled(e.getKey(), on);
      else e.getKey().setEnabled(on);
    }
  }

  /**
   * Runs the double click command when it is enabled.
   */
  public void doubleClicked()
  {
    // Checking isEnabled makes a double click obey the same policy as the buttons. For example, a
    // singleSelection command does nothing with two rows selected.
    if (doubleClick != null && doubleClick.isEnabled()) doubleClick.invoke();
  }

  /**
   * ListSelection updates the bindings when the selection of a list changes.
   */
  public static class ListSelection
    extends javax.baja.ui.list.ListSelection
  {
    public ListSelection(CommandBindings bindings) { this.bindings = bindings; }
    /**
     * The count is the number of selected items.
     */
    public void updateList() { bindings.update(getItems().length); }
    /** Enables the bound commands for the current selection. */
    public void setCommandEnabledStates() { updateList(); }
    private final CommandBindings bindings;
  }

  /**
   * ListController runs the double click command of the bindings.
   */
  public static class ListController
    extends javax.baja.ui.list.ListController
  {
    public ListController(CommandBindings bindings) { this.bindings = bindings; }
    protected void itemDoubleClicked(BMouseEvent event, int index) { bindings.doubleClicked(); }
    public void focusGained(BFocusEvent event) {}
    /** The list whose dropped files go to its transfer. */
    public void setTransferWidget(javax.baja.ui.list.BList list) { transferWidget = list; }
    public javax.baja.ui.list.BList getTransferWidget() { return transferWidget; }
    private javax.baja.ui.list.BList transferWidget;
    public CommandBindings getBindings() { return bindings; }
    private final CommandBindings bindings;
  }

  /**
   * TableSelection updates the bindings when the selection of a table changes.
   */
  public static class TableSelection
    extends javax.baja.ui.table.TableSelection
  {
    public TableSelection(CommandBindings bindings) { this.bindings = bindings; }
    /**
     * super.select runs first so that the count includes the new row.
     */
    public void select(int row) { super.select(row); bindings.update(getRows().length); }
    /**
     * After deselectAll the count is always 0, so no count is taken.
     */
    public void deselectAll() { super.deselectAll(); bindings.update(0); }
    private final CommandBindings bindings;
  }

  /**
   * TableController runs the double click command of the bindings.
   */
  public static class TableController
    extends javax.baja.ui.table.TableController
  {
    public TableController(CommandBindings bindings) { this.bindings = bindings; }
    /**
     * The clicked row and column are not passed on. The command acts on whatever is selected.
     */
    public void cellDoubleClicked(BMouseEvent event, int row, int col) { bindings.doubleClicked(); }
    public CommandBindings getBindings() { return bindings; }
    private final CommandBindings bindings;
  }

  private final Map<Command, BCommandEnablePolicy> commands = new LinkedHashMap<>();
  private Command doubleClick;
  private Support support;
}
