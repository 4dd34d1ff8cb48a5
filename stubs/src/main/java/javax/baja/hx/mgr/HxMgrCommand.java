// Stand-in for the Hx manager framework's commands (hx module absent): the buttons under an Hx manager's table.
package javax.baja.hx.mgr;

public abstract class HxMgrCommand
{
  protected HxMgrCommand(String id) { this.id = id; }

  public String getId() { return id; }

  private final String id;

  public static class New extends HxMgrCommand { public New() { super("new"); } }
  public static class Edit extends HxMgrCommand { public Edit() { super("edit"); } }
  public static class Delete extends HxMgrCommand { public Delete() { super("delete"); } }
}
