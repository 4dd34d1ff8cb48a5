/*
 * Renames a component from a dialog and refreshes its shown name. The first request opens the
 * dialog, which reads the handle form value and prefills a text field with the component's current
 * display name. On submit, handle() renames the component through its parent and then replaces the
 * inner HTML of the element whose id is the handle plus "Name".
 */
package com.norderio.entsecHx.setup;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.SmartCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BComponent;

/**
 * RenameIds is a view command that brings up a dialog
 * for renaming a component.
 *
 */
public class RenameIds extends SmartCommand
{
  public RenameIds(BHxView view)
  {
    super(view, smartTableHxLexModule);
  }

  /**
   * The name is fixed and does not vary by component, unlike per-row command names.
   */
  public String getName(HxOp op)
  {
    return "rename";
  }

  /**
   * getEnablePolicy
   */
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  public void handle(HxOp op)
    throws Exception
  {
    if(!dialog.isSubmit(op))
    {
      dialog.open(op);
      return;
    }

    // The name field is the scoped text input that the dialog writes.
    String handle  = op.getFormValue("handle");
    String newName = op.getFormValue("name");

    renameReaders(handle,newName,op);

    // update displayed name
    setInnerHtml(handle + "Name",
                 HxTabUtil.getComponent(handle).getDisplayName(op),
                 op);

  }

  /**
   * Renames the component with the given handle.
   */
  public boolean renameReaders(String handle, String newName, HxOp op)
  {
    BComponent component = HxTabUtil.getComponent(handle);
    // The rename goes through the parent using the component's property slot. SlotPath.escape
    // encodes characters that are not allowed in slot names. The method returns true whenever the
    // rename does not throw.
    component.getParent().
              asComponent().
              rename(component.getPropertyInParent(),
                     SlotPath.escape(newName));
    return true;
  }

  class RenameIdsDialog extends Dialog
  {
    public RenameIdsDialog(String title, Command handler)
    {
      super(title, handler);
    }

    protected void writeContent(HxOp op)
      throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();
      String handle  = op.getFormValue("handle");
      BComponent component = HxTabUtil.getComponent(handle);
      out.w("<input type='text'");
      out.w("onFocus='this.select()'");
      out.attr("size", 40);
      // safe() escapes the display name so quotes in it cannot break the value attribute.
      out.w("value='").safe(component.getDisplayName(op)).w("'");
      HxTabUtil.scope("name", out, op);
      out.w("/>");
    }
  }

  private RenameIdsDialog dialog = new RenameIdsDialog(getDisplayName(null), this);
}
