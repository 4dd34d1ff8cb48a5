/*
 * Shows a summary of the single selected row of a dynamic table view in a dialog, and read-only
 * users may open it too. handle opens SummaryDialog on the first request, and the dialog's content
 * calls writeSummary, which resolves the subject from the view and renders it with BHxOrionSummary
 * according to its runtime type. process passes form processing for the same subject to
 * BHxOrionSummary under an op scoped as "summary", and returns false when the request is outside
 * this command's scope.
 */
package com.norderio.entsecHx.orionToolsHx;

import com.tridium.orion.BOrionObject;
import com.tridium.orion.priv.dt.BDynamicTable;
import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.DynamicDialog;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsec.orionTools.BRefList;
import com.norderio.entsecHx.orionHx.BHxDynamicTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.util.Lexicon;
import javax.baja.util.LexiconModule;

public class SummaryCommand
  extends SmartCommand
{
  /**
   * Built once when the command is constructed, using a display name looked up for a null op, and
   * reused for every request.
   */
  private SummaryDialog dlg = new SummaryDialog(getDisplayName(null), this);

  public SummaryCommand(BHxView view)
  {
    this(view, smartTableHxLexModule);
  }

  public SummaryCommand(BHxView view, LexiconModule lexModule)
  {
    super(view, lexModule);
  }

  public String getName(HxOp op){ return "summary"; }
  
  public BCommandEnablePolicy getEnablePolicy()
  {return BCommandEnablePolicy.singleSelection; }

  public BObject getResolvedSubject(HxOp op)
    throws Exception
  {
    BObject obj = ((BHxDynamicTableView)getView()).getSubject(op);
    return (BOrionObject)obj;
  }

  public boolean readonlyEnablePolicy(HxOp op) {
    return true;
  }

  /**
   * Processes the summary for the resolved subject.
   */
  public boolean process(HxOp op) throws Exception
  {
    if (!matchesScope(op))
    {
      return false; // Means handle should not be called
    }
    BObject o = getResolvedSubject(op);

    BHxOrionSummary fe = BHxOrionSummary.INSTANCE;
    return fe.process(op.make("summary", o,
         (BFacets)null));
  }

  public void handle(HxOp op)
    throws Exception
  {
    // A fresh invocation opens the dialog; a submit of the dialog does nothing here.
    if (!dlg.isSubmit(op))
    {
      dlg.open(op);
      return;
    }
  }

  public void writeSummary(HxOp op) throws Exception
  {
    BObject o = getResolvedSubject(op);

    BHxOrionSummary fe = BHxOrionSummary.INSTANCE;
    // Scoping the op under "summary" when its path lacks it gives the written fields the same path
    // prefix that process creates with op.make("summary", ...).
    if (op.getPath().indexOf("summary")==-1)
      op = op.make("summary",
       op);

    if (o instanceof BOrionObject) {
      fe.write((BOrionObject)o, op);
    } else if (o instanceof BRefList) {
      fe.write((BRefList)o, op);
  } else if (o instanceof BDynamicTable) {
      fe.write((BDynamicTable)o, op);
  } else {
     throw new IllegalStateException("unknown subject");
  }

  }


	//////////////////////////////////////////////////////////////////////
  //Summary Dialog
  //////////////////////////////////////////////////////////////////////
  public class SummaryDialog extends DynamicDialog
  {
      public SummaryDialog(String title, Command handler) { super(title, handler); }

      /**
       * The only command closes the dialog, labelled with the "done" text from the lexicon of this
       * dialog class's module.
       */
      public Command[] getCommands()
      { return new Command[] { new CancelCommand(this, Lexicon.make(getClass()).getText("done")) };  }

      protected void writeContent(HxOp op) throws Exception
      {
             writeSummary(op);
      }
    }


}
