// Stand-in for the workbench shell's learn table widget (the workbench module is absent): shows the learn pane's roots.
package javax.baja.workbench.mgr;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BLearnTable
  extends BWidget
{
  public BLearnTable() { this(null); }
  public BLearnTable(MgrLearn learn) { this.learn = learn; }

  public MgrLearn getLearn() { return learn; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLearnTable.class);

  private final MgrLearn learn;
}
