// Stand-in for the workbench shell's manager command controller (the workbench module is absent).
package javax.baja.workbench.mgr;

public class MgrController
{
  public MgrController(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  private final BAbstractManager manager;
}
