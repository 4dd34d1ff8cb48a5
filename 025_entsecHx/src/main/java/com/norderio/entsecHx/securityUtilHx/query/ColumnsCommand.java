/*
 * Lets a user choose the table's columns through a dialog that wraps the shared query table config
 * in a tab. handle redirects to the config view when the op has no path, opens the dialog on a
 * first request, and on submit saves the tab and refreshes. process gives the superclass first
 * chance and then processes the same tab. Whether the command shows and starts enabled depends on
 * the component's slot flags and the user's operator permissions.
 */
package com.norderio.entsecHx.securityUtilHx.query;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.securityUtil.ui.query.BWbQueryConfig;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrd;
import javax.baja.security.BIProtected;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;

public class ColumnsCommand
  extends SmartCommand
{
  public ColumnsCommand(BHxView view)
  {
    super(view, smartTableHxLexModule);
  }

  public String getName(HxOp op)
  {
    return "columns";
  }

  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  public boolean isTableCommand(HxOp op)
  {
    return true;
  }

  public boolean isVisible(HxOp op)
  {
    BComponent c = (BComponent)op.get();
    
    // The command is hidden when the component's slot is readonly, or when the slot has the
    // userDefined4 flag and the user lacks operator write. A component with no parent always stays
    // visible.
    if ((c.getParent() != null) && 
      (Flags.isReadonly(c.getParent(), c
      .getPropertyInParent())))
      return false;
    if ((c.getParent() != null) && 
      (Flags.isUserDefined4(c.getParent(), c
      .getPropertyInParent())) && (
      !c.getPermissions(op).hasOperatorWrite()))
      return false;
    return true;
  }

  public boolean startsEnabled(HxOp op)
  {
    BObject obj = op.get();
    // Operator read on a protected object is enough to enable the command; otherwise the
    // superclass decides.
    if ((obj instanceof BIProtected) && 
      ((BIProtected)obj).getPermissions(op).hasOperatorRead()) {
      return true;
    }
    return super.startsEnabled(op);
  }

  public boolean readonlyEnablePolicy(HxOp op)
  {
    return true;
  }

  public void handle(HxOp op)
    throws Exception
  {
    // With an empty op path the user is redirected to the config view instead of being shown the
    // dialog.
    if (op.getPath().length() == 0) {
      redirect(op);
      return;
    }
    if (!this.dlg.isSubmit(op)) {
      this.dlg.open(op);
      return;
    }
    getDialogTab(op).save();
    refresh(op);
  }

  public void redirect(HxOp op)
    throws Exception
  {
    // Appends |view: and the config type to the current ord, so an ord O becomes O|view: followed
    // by that type.
    redirect(op, 
      op.toUri(BOrd.make(op.getOrd()
      .toString() + "|view:" + BWbQueryConfig.TYPE)));
  }  

  public boolean process(HxOp op)
    throws Exception
  {
    if (!matchesScope(op)) {
      return false;
    }
    if (super.process(op)) return true;
    return getDialogTab(op).process();
  }

  public Tab getDialogTab(HxOp op)
  {
    // A new Tab is built on every call, but write, process and save all use the same "columns"
    // sub-op, so field names match across requests.
    return new Tab(BHxQueryTableConfig.INSTANCE, "Columns", op.make("columns", op));
  }

  private ColumnsCommandDialog dlg = new ColumnsCommandDialog(getDisplayName(null), this);

  class ColumnsCommandDialog extends Dialog
  {
    public ColumnsCommandDialog(String title, Command handler)
    {
      super(title, handler);
    }

    protected void writeContent(HxOp op)
      throws Exception
    {
      ColumnsCommand.this.getDialogTab(op).write();
    }
  }
}
