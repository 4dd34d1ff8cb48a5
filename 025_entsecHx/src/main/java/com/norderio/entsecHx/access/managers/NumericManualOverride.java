/*
 * Lets a user override a numeric writable point from an Hx table through a dialog. handle works in
 * two passes. The first call opens the dialog. A submit then either sends auto, when the dialog's
 * hidden isCancel value is "true", or saves a BNumericOverride from the tab and invokes override.
 * The dialog and handle share the isCancel value. The dialog shows a cancel message instead of the
 * editor while isSelected reports the point's own status as overridden.
 */
package com.norderio.entsecHx.access.managers;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.BHxFieldSheet;
import com.tridium.smartTableHx.BHxSmartTableView;
import com.tridium.smartTableHx.ToggleCommand;
import com.tridium.smartTableHx.tab.Tab;
import com.norderio.entsecHx.access.fieldeditors.BHxBooleanOverrideFE;

import javax.baja.control.BNumericWritable;
import javax.baja.control.util.BNumericOverride;
import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.Dialog;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BFacets;
import javax.baja.util.Lexicon;

public class NumericManualOverride extends ToggleCommand
{
  public NumericManualOverride(BHxView view)
  {
    super(view);
  }

  /**
   * {@inheritDoc}
   */
  public boolean isSelected(HxOp op)
  {
    BNumericWritable point = (BNumericWritable)op.get();
    // Reads the point's own status; the boolean command reads its out status instead.
    return point.getStatus().isOverridden();
  }

  /**
   * {@inheritDoc}
   */
  public boolean handle(boolean selected, HxOp op) throws Exception
  {
    // The first call opens the dialog and returns the unchanged selection, so the toggle changes
    // only on submit.
    if (!dialog.isSubmit(op))
    {
      dialog.open(op);
      return selected;
    }

    BNumericWritable point = (BNumericWritable)op.get();

    String cancel = op.getFormValue("isCancel");

    // isCancel is "true" only when the dialog was rendered for an overridden point. auto releases
    // the override and false clears the toggle.
    if (cancel.equals("true"))
    {
      point.invoke(BNumericWritable.auto, null, op);
      return false;
    }

    // The override action is invoked with the submitted override under the request's context.
    BNumericOverride numericOverride = (BNumericOverride)getTab(op).save();
    point.invoke(BNumericWritable.override, numericOverride, op);

    return true;
  }

  @Override
  public String getName(HxOp op) { return "manualOverride"; }

  @Override
  public BCommandEnablePolicy getEnablePolicy()
  {
    return BCommandEnablePolicy.always;
  }

  private Tab getTab(HxOp op)
  {
    // A fresh BNumericOverride is built on each call, so the dialog and save both work on a new
    // object under the op name override.
    BNumericOverride numericOverride = new BNumericOverride();


    // The arrays pair by position: value keeps its default editor (null), and duration uses
    // BHxBooleanOverrideFE.
    BFacets facets  = BHxFieldSheet.getFieldsProvidedFacets(new String[] { "value", "duration" } );
    facets         = BFacets.make(facets, BHxFieldSheet.getFieldEditorsProvidedFacets(new String[] { null, BHxBooleanOverrideFE.TYPE.toString() } ));

    return new Tab(BHxFieldSheet.INSTANCE, op.make("override", numericOverride, facets));
  }

  class NumericManualOverrideDialog extends Dialog
  {
    public NumericManualOverrideDialog(String title, Command handler)
    {
      super(title, handler);
    }

    /**
     * {@inheritDoc}
     */
    protected void writeContent(HxOp op) throws Exception
    {
      HtmlWriter out = op.getHtmlWriter();

      if (NumericManualOverride.this.isSelected(op))
      {
        out.w("<table>");
        out.w("<tr>");
        out.w("<td><span class='setup-label'>");
        // The cancel text comes from this class's lexicon, not from the access control service
        // lexicon.
        out.safe(Lexicon.make(NumericManualOverride.class).getText("cancelNumericOverride"));
        out.w("</span></td></tr></table>");
        BHxSmartTableView.writeUnscopedFormValue("isCancel", "true", op);
        return;
      }

      BHxSmartTableView.writeUnscopedFormValue("isCancel", "false", op);
      Tab tab = NumericManualOverride.this.getTab(op);
      tab.write();
    }
  }

   /**
    * The field initializer runs after the super constructor, so getDisplayName can supply the
    * title.
    */
   private NumericManualOverrideDialog dialog = new NumericManualOverrideDialog(getDisplayName(null), this);
}
