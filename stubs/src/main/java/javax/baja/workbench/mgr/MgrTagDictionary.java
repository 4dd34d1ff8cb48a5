// Stand-in for the workbench shell's manager tag dictionary (the workbench module is absent): the tags a manager offers for new rows.
package javax.baja.workbench.mgr;

public class MgrTagDictionary
{
  public MgrTagDictionary(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  private final BAbstractManager manager;
}
