// Stand-in for the workbench shell's manager model (the workbench module is absent): the rows are the loaded component's child components.
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;

public class MgrModel
{
  public MgrModel(BAbstractManager manager)
  {
    this.manager = manager;
  }

  public BAbstractManager getManager() { return manager; }

  public void load()
  {
    BComponent target = (BComponent)manager.getCurrentValue();
    rows = target.getChildren(BComponent.class);
  }

  public BComponent[] getRows() { return rows; }

  private final BAbstractManager manager;
  private BComponent[] rows = new BComponent[0];
}
