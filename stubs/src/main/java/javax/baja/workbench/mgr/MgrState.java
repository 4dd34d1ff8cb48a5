// Stand-in for the workbench shell's manager state (the workbench module is absent): what a manager keeps while the user visits another view.
package javax.baja.workbench.mgr;

public class MgrState
{
  /** Keeps the manager's state before it is left. */
  protected void saveForOrd(BAbstractManager manager) {}

  /** Gives a manager the state kept for its ord. */
  protected void restoreForOrd(BAbstractManager manager) {}

  public void save(BAbstractManager manager) { saveForOrd(manager); }
  public void restore(BAbstractManager manager) { restoreForOrd(manager); }
}
