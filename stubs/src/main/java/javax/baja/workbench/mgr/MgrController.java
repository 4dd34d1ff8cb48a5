// Stand-in for the workbench shell's manager command controller (the workbench module is absent).
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.Lexicon;

public class MgrController
{
  public MgrController(BAbstractManager manager)
  {
    this.manager = manager;
    newFolder = new MgrCommand("newFolder", () -> doNewFolder());
    allDescendants = new MgrToggleCommand(manager, "allDescendants");
    newCommand = new MgrCommand("new", () -> doNew(null));
    edit = new MgrCommand("edit", () -> null);
    learnMode = new MgrToggleCommand(manager, "learnMode");
    templateMode = new MgrToggleCommand(manager, "templateMode");
    cancel = new MgrCommand("cancel", () -> null);
    add = new MgrCommand("add", () -> doAdd(manager.getLearn() == null ? new Object[0] : manager.getLearn().getTable().getSelectedObjects(), null));
    match = new MgrCommand("match", () -> doMatch(selectedDiscovery(), selectedDatabase(), null));
    quickAdd = new MgrCommand("quickAdd", () -> null);
    quickMatch = new MgrCommand("quickMatch", () -> doMatch(selectedDiscovery(), selectedDatabase(), null));
  }

  public BAbstractManager getManager() { return manager; }

  public MgrEdit makeEdit(String label) { return new MgrEdit(manager, label); }

  /** An edit of new rows; the dialog that asks for them is the shell's, so the stand-in's edit starts with none. */
  public MgrEdit promptForNew(javax.baja.sys.Context cx) throws Exception { return makeEdit("new"); }

  /** Adds a folder; a plain manager has none to add. */
  public CommandArtifact doNewFolder() throws Exception { return null; }

  public CommandArtifact doNew(Context cx) throws Exception { return promptForNew(cx).invoke(cx); }

  /** Adds the discovered objects selected in the learn pane to the database; a plain manager adds none. */
  protected CommandArtifact doAdd(Object[] discovery, Context cx) throws Exception { return null; }

  /** Matches a discovered object to a database component: an edit of that component loaded from the discovery. */
  public CommandArtifact doMatch(Object discovery, BComponent database, Context cx) throws Exception
  {
    if (discovery == null || database == null) return null;
    MgrEdit edit = new MgrEdit(manager, match.getLabel());
    MgrEditRow row = edit.addRow(database);
    manager.getLearn().toRow(discovery, row);
    return edit.invoke(cx);
  }

  private Object selectedDiscovery()
  {
    MgrLearn learn = manager.getLearn();
    Object[] sel = learn == null ? new Object[0] : learn.getTable().getSelectedObjects();
    return sel.length == 1 ? sel[0] : null;
  }

  private BComponent selectedDatabase()
  {
    BComponent[] sel = getTable() == null ? new BComponent[0] : getTable().getSelectedComponents();
    return sel.length == 1 ? sel[0] : null;
  }

  /** A command of the manager's tool bar and menus. */
  public interface IMgrCommand
  {
    boolean isEnabled();
    void setEnabled(boolean enabled);
    javax.baja.ui.CommandArtifact invoke();
    /** Where the command shows (menu, tool bar, action bar bits); 0 hides it. */
    void setFlags(int flags);
    int getFlags();
  }

  /** A command of the manager; it may stay selected. */
  public static class MgrCommand
    extends Command
    implements IMgrCommand
  {
    public MgrCommand(BWidget owner, Lexicon lex, String key) { super(owner, lex, key); this.id = key; this.action = null; }
    public MgrCommand(BWidget owner, String label) { super(owner, label); this.id = label; this.action = null; }
    public MgrCommand(String id, java.util.concurrent.Callable<javax.baja.ui.CommandArtifact> action) { super(null, id); this.id = id; this.action = action; }
    public String getId() { return id; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
    public CommandArtifact doInvoke() throws Exception { return action == null ? null : action.call(); }
    public javax.baja.ui.CommandArtifact invoke()
    {
      try { return isEnabled() ? doInvoke() : null; }
      catch (RuntimeException e) { throw e; }
      catch (Exception e) { throw new javax.baja.sys.BajaRuntimeException(e); }
    }
    private final String id;
    private final java.util.concurrent.Callable<javax.baja.ui.CommandArtifact> action;
    private boolean selected;
    private int flags = 1;
  }

  /** A command with a selected state. */
  public static class MgrToggleCommand
    extends ToggleCommand
    implements IMgrCommand
  {
    public MgrToggleCommand(BWidget owner, Lexicon lex, String key) { super(owner, lex, key); }
    public MgrToggleCommand(BWidget owner, String label) { super(owner, label); }
    public int getFlags() { return flags; }
    public void setFlags(int flags) { this.flags = flags; }
    private int flags = 1;
  }

  protected IMgrCommand[] makeCommands() { return new IMgrCommand[0]; }

  /** The commands, made once. */
  public IMgrCommand[] getCommands()
  {
    if (commands == null) commands = makeCommands();
    return commands;
  }

  public IMgrCommand[] getDropDownCommands(IMgrCommand command) { return null; }

  /** Brings the commands' enabled states up to date with the selection. */
  public void updateCommands()
  {
    int n = getSelectedRows().length;
    edit.setEnabled(n > 0);
    match.setEnabled(n == 1 && learnMode.isSelected());
    add.setEnabled(learnMode.isSelected());
  }

  /** The action bar: a button row of the commands. */
  public BWidget makeActionBar() { return makeActionPane(getCommands()); }

  protected BWidget makeActionPane(IMgrCommand[] cmds)
  {
    BFlowPane pane = new BFlowPane();
    for (IMgrCommand c : cmds)
      if (c instanceof Command && c.getFlags() != 0) pane.add(null, new javax.baja.ui.BButton((Command)c));
    return pane;
  }

  /** The manager's table of database rows, or null before the model is made. */
  public BMgrTable getTable() { return manager.getModel() == null ? null : manager.getModel().getTable(); }

  /** The components of the selected database rows. */
  public BComponent[] getSelectedComponents() { return getTable() == null ? new BComponent[0] : getTable().getSelectedComponents(); }

  public int[] getSelectedRows() { return getTable() == null ? new int[0] : getTable().getSelection().getRows(); }

  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col) {}

  private final BAbstractManager manager;
  private IMgrCommand[] commands;

  public final MgrCommand newFolder;
  public final MgrToggleCommand allDescendants;
  public final MgrCommand newCommand;
  public final MgrCommand edit;
  public final MgrToggleCommand learnMode;
  public final MgrToggleCommand templateMode;
  public final MgrCommand cancel;
  public final MgrCommand add;
  public final MgrCommand match;
  public final MgrCommand quickAdd;
  public final MgrCommand quickMatch;
}
