package com.tridium.platform.ui.util;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.Command;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;

/**
 * BCommandBoundTable is a table whose commands are enabled by how many rows
 * are selected, each after its enable policy, and which runs a command on
 * double click.
 */
@NiagaraType
public class BCommandBoundTable
  extends BTable
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCommandBoundTable.class);

  public BCommandBoundTable() { this(new javax.baja.ui.table.DefaultTableModel()); }

  /**
   * The default controller creates new bindings. The selection built in the next constructor works
   * over those same bindings.
   */
  public BCommandBoundTable(TableModel model) { this(model, new CommandBindings.TableController(new CommandBindings())); }

  public BCommandBoundTable(TableModel model, CommandBindings.TableController controller)
  {
    super(model, controller);
    // The bindings come from the controller, so double clicks and selection changes act on one set
    // of commands.
    bindings = controller.getBindings();
    // The selection shares the controller's bindings, so select and deselectAll re-enable the
    // commands that a double click runs.
    selection = new CommandBindings.TableSelection(bindings);
  }

  public CommandBindings getCommandBindings() { return bindings; }

  /** The selection updates the bound commands as rows are selected. */
  public TableSelection getSelection() { return selection; }

  public void addCommand(Command command, BCommandEnablePolicy policy) { bindings.addCommand(command, policy); }

  public void setDoubleClickCommand(Command command) { bindings.setDoubleClickCommand(command); }

  /** A read-only table offers no commands that edit what it shows. */
  public boolean isReadonly() { return readonly; }
  public void setReadonly(boolean readonly) { this.readonly = readonly; }
  private boolean readonly;

  /** Enables each bound command for the rows now selected. */
  public void setCommandEnabledStates() { bindings.update(selection.getRows().length); }

  private final CommandBindings bindings;
  private final TableSelection selection;
}
