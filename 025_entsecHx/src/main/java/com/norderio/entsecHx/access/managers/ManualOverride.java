/*
 * Lets a user put a door's strike into or out of manual override from an Hx table through a
 * dialog. isSelected treats the door as overridden when it has a strike whose out or in14 status
 * carries the overridden flag. handle works in two passes. The first call opens the dialog. A
 * submit then either cancels, by clearing a schedule lockout on in14 or sending a cancel-time
 * BTimedOverride, or saves a BTimedOverride from the tab and invokes manualOverride on the door.
 * With the easyPass option, the chosen override is stored in or removed from a per-door cookie.
 * After either kind of submit, an update is forced after 100 ms.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.hx.util.HxUtils;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.ToggleCommand;
import com.tridium.smartTableHx.tab.HxTabUtil;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.accessDriver.BAccessDoor;
import com.norderio.accessDriver.BAccessStrike;
import com.norderio.accessDriver.BTimedOverride;
import com.norderio.accessDriver.enums.BOverrideEnum;
import com.norderio.entsec.access.BAccessControlService;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BRelTime;

public class ManualOverride extends ToggleCommand
{
  public ManualOverride(BHxView view)
  {
    // Defaults to no easyPass cookie handling.
    this(view, false);
  }

  public ManualOverride(BHxView view, boolean easyPassOption)
  {
    super(view);
    // Built here, after super, because the title comes from getDisplayName.
    dialog = new ManualOverrideDialog(getDisplayName(null), this);
    this.easyPassOption = easyPassOption;
  }

  /**
   * get name
   *
   * @param op op
   * @return get name
   */
  public String getName(HxOp op) { return "manualOverride"; }

  /**
   * {@inheritDoc}
   */
  @Override
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isSelected(HxOp op)
  {
    BAccessDoor door = (BAccessDoor)op.get();
    // The strike is null-checked before its out and in14 statuses are read.
    return (door.getStrike()!= null && (door.getStrike().getOut().getStatus().isOverridden() || door.getStrike().getIn14().getStatus().isOverridden()));
  }

  /**
   * {@inheritDoc}
   */
  public boolean handle(boolean selected, HxOp op) throws Exception
  {
    // The first call only opens the dialog and returns the unchanged selection, so the toggle
    // flips only on submit.
    if (!dialog.isSubmit(op))
    {
      dialog.open(op);
      return selected;
    }

    BAccessDoor door = (BAccessDoor)op.get();

    String cancel = op.getFormValue("isCancel");

    if (cancel.equals("true"))
    {
      // If in14 is overridden, cancelling clears it through clearScheduleLockOut. Otherwise a
      // pickTime override with cancelTime as the door open time is sent to the door's
      // manualOverride.
      if (door.getStrike()!= null && door.getStrike().getIn14().getStatus().isOverridden())
      {
        door.getStrike().invoke(BAccessStrike.clearScheduleLockOut, null, op);
      }
      else
      {
        BTimedOverride timedOverride = new BTimedOverride();
        timedOverride.setOverrideType(BOverrideEnum.pickTime);
        timedOverride.setDoorOpenTime(BTimedOverride.cancelTime);
        door.invoke(BAccessDoor.manualOverride, timedOverride, op);
      }
      // Forces a refresh after 100 ms so the toggle and statuses reflect the action; the
      // non-cancel path does the same.
      HxUtils.forceUpdate(BRelTime.make(100), op);

      return false;
    }

    // getTab rebuilds the tab under the op name override, matching what the dialog wrote, so save
    // yields the submitted BTimedOverride.
    BTimedOverride timedOverride = (BTimedOverride)getTab(op).save();
    door.invoke(BAccessDoor.manualOverride, timedOverride, op);

    // The cookie is kept only when the form sends any easyPass value. Its key is easyPass. plus
    // the door handle, and its value is the encoded door open time, a comma, then the encoded
    // override type. If easyPass is absent, the cookie for that door is removed.
    if (easyPassOption)
    {
      // remember the chosen override per door so it can be reused
      if (op.getFormValue("easyPass") != null)
        op.addCookie("easyPass." +  door.getHandle(), timedOverride.getDoorOpenTime().encodeToString() + "," + timedOverride.getOverrideType().encodeToString());
      else
        op.removeCookie("easyPass." +  door.getHandle());
    }

    HxUtils.forceUpdate(BRelTime.make(100),  op);

    return true;
  }

  private Tab getTab(HxOp op)
  {
    // A fresh BTimedOverride with no extra facets is built on each call.
    BTimedOverride timedOverride = new BTimedOverride();

    return new Tab(BHxFieldSheet.INSTANCE, op.make("override", timedOverride, null));
  }

  class ManualOverrideDialog extends Dialog
  {
    public ManualOverrideDialog(String title, Command handler)
    {
      super(title, handler);
    }

    /**
     * {@inheritDoc}
     */
    protected void writeContent(HxOp op) throws Exception
    {
      BAccessDoor door = (BAccessDoor)op.get();

      HtmlWriter out = op.getHtmlWriter();

      // Same test as isSelected. When it holds, only the cancel text and isCancel=true are
      // written, so a submit runs the cancel branch.
      if (door.getStrike() != null && (door.getStrike().getOut().getStatus().isOverridden() || door.getStrike().getIn14().getStatus().isOverridden()))
      {
        out.w("<table>");
        out.w("<tr>");
        out.w("<td><span class='setup-label'>");
        out.safe(BAccessControlService.lex.getText("cancelManualOverride"));
        out.w("</span></td></tr></table>");
        BHxSmartTableView.writeUnscopedFormValue("isCancel", "true", op);
        return;
      }

      BHxSmartTableView.writeUnscopedFormValue("isCancel", "false", op);

      Tab tab = ManualOverride.this.getTab(op);
      tab.write();

      // hide the door open time unless the chosen override type needs it
      HxTabUtil.addEvent("change", HxTabUtil.HIDE_LESS_THAN_ELEM, HxTabUtil.CALL_NOW,
        tab.op.scope(BTimedOverride.overrideType.getName() + ".value"),
        tab.op.scope(BTimedOverride.doorOpenTime.getName()), String.valueOf(3), op);
    }
  }

  private ManualOverrideDialog dialog;
  /**
   * Set only by the two-argument constructor.
   */
  private boolean easyPassOption = false;
}
