/*
 * Lets a user override a boolean writable point from an Hx table through a dialog. handle works in
 * two passes. The first call opens the dialog. A submit then either releases the override, when
 * the dialog's hidden isCancel value is "true", or saves a BBooleanOverride from the tab and
 * invokes active or inactive. The dialog and handle share that isCancel form value. The dialog
 * picks between a cancel message and the editor tab using isSelected, which reads the overridden
 * flag on the point's out status. getTab builds a fresh override tab on each call.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.ToggleCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsec.access.BAccessControlService;
import com.norderio.entsecHx.access.fieldeditors.BHxBooleanOverrideFE;

import javax.baja.control.BBooleanPoint;
import javax.baja.control.BBooleanWritable;
import javax.baja.control.util.BBooleanOverride;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BFacets;

public class BooleanManualOverride extends ToggleCommand
{
  public BooleanManualOverride(BHxView view)
  {
    super(view);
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
    // Enabled whether or not the point is currently overridden; the dialog adapts to either state
    // instead.
    return BCommandEnablePolicy.always;
  }

  /**
   * {@inheritDoc}
   */
  public boolean isSelected(HxOp op)
  {
    // Selected only while the out slot's status carries the overridden flag.
    BBooleanWritable point = (BBooleanWritable)op.get();
    return point.getOut().getStatus().isOverridden();
  }

  /**
   * {@inheritDoc}
   */
  public boolean handle(boolean selected, HxOp op) throws Exception
  {
    // On the first call the dialog opens and the current selection is returned, so the toggle does
    // not change until the dialog is submitted.
    if (!dialog.isSubmit(op))
    {
      dialog.open(op);
      return selected;
    }

    BBooleanWritable point = (BBooleanWritable)op.get();

    // isCancel is written by the dialog: "true" only if the point was overridden when the dialog
    // was rendered.
    String cancel = op.getFormValue("isCancel");

    if (cancel.equals("true"))
    {
      // auto releases the override, and returning false clears the toggle.
      point.invoke(BBooleanWritable.auto, null, op);
      return false;
    }

    // getTab rebuilds the tab under the same op name override that the dialog wrote, so save
    // yields the submitted BBooleanOverride.
    BBooleanOverride booleanOverride = (BBooleanOverride)getTab(op).save();

    // A true value invokes active and false invokes inactive. Either way, the override object is
    // passed as the action argument.
    if (booleanOverride.getValue())
    {
      point.invoke(BBooleanWritable.active, booleanOverride, op);
    }
    else
    {
      point.invoke(BBooleanWritable.inactive, booleanOverride, op);
    }

    return true;
  }

  private Tab getTab(HxOp op)
  {
    // Non-null boolean facets from the point go into a BCustomBooleanOverride; otherwise a plain
    // BBooleanOverride is used.
    BFacets pointFacets = ((BBooleanPoint)op.get()).getBooleanFacets();

    BBooleanOverride booleanOverride = null;
    if (pointFacets != null)
    {
      booleanOverride = new BCustomBooleanOverride(pointFacets);
    }
    else
    {
      booleanOverride = new BBooleanOverride();
    }

    BBooleanWritable writable = (BBooleanWritable)op.get();

    // default the proposed override to the opposite of the current output
    if (!writable.getOut().getBoolean())
    {
      booleanOverride.setValue(true);
    }


    // The two arrays pair by position. value keeps its default editor (null), while duration is
    // edited with BHxBooleanOverrideFE.
    BFacets facets  = BHxFieldSheet.getFieldsProvidedFacets(new String[] { "value", "duration" } );
    facets         = BFacets.make(facets, BHxFieldSheet.getFieldEditorsProvidedFacets(new String[] { null, BHxBooleanOverrideFE.TYPE.toString() } ));

    return new Tab(BHxFieldSheet.INSTANCE, op.make("override", booleanOverride, facets));
  }

  class BooleanManualOverrideDialog extends Dialog
  {
    public BooleanManualOverrideDialog(String title, Command handler)
    {
      super(title, handler);
    }

    /**
     * {@inheritDoc}
     */
    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      // While overridden, the dialog shows only the cancel text and isCancel=true, so submitting
      // it runs the auto branch in handle.
      if (BooleanManualOverride.this.isSelected(op))
      {
        out.w("<table>");
        out.w("<tr>");
        out.w("<td><span class='setup-label'>");
        out.safe(BAccessControlService.lex.getText("cancelBooleanOverride"));
        out.w("</span></td></tr></table>");
        BHxSmartTableView.writeUnscopedFormValue("isCancel", "true", op);
        return;
      }

      BHxSmartTableView.writeUnscopedFormValue("isCancel", "false", op);
      Tab tab = BooleanManualOverride.this.getTab(op);
      tab.write();
    }
  }

  /**
   * Built in a field initializer, which runs after the super constructor, so getDisplayName can
   * supply the title.
   */
  private BooleanManualOverrideDialog dialog = new BooleanManualOverrideDialog(getDisplayName(null), this);
}
