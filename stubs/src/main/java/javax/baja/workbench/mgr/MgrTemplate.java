// Stand-in for the workbench shell's manager template pane (the workbench module is absent): templates that new rows may be made from.
package javax.baja.workbench.mgr;

public class MgrTemplate
{
  public MgrTemplate(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  /** The table of the templates; the stand-in lists none. */
  public BLearnTable getTable() { return table; }

  private final BAbstractManager manager;
  private final BLearnTable table = new BLearnTable();
}
