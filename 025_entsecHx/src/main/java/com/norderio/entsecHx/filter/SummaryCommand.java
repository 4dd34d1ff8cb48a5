/*
 * Provides a smart-table command, enabled for exactly one selected row, that opens a dialog
 * summarising the selected subject. The subject comes from the query table view. Both the dialog
 * content and form processing go through the BHxOrdSummary singleton under the "summary" scope.
 * handle only opens the dialog while it is not being submitted.
 */
package com.norderio.entsecHx.filter;

import com.tridium.smartTableHx.BCommandEnablePolicy;
import com.tridium.smartTableHx.DynamicDialog;
import com.tridium.smartTableHx.SmartCommand;
import com.norderio.entsecHx.securityUtilHx.query.BHxQueryTableView;

import javax.baja.hx.BHxView;
import javax.baja.hx.Command;
import javax.baja.hx.HxOp;
import javax.baja.naming.BOrdList;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.util.Lexicon;

/**
 * Command that opens a dialog showing a summary of the selected subject.
 */
public class SummaryCommand
  extends SmartCommand
{
  ////////////////////////////////////////////////////////////////
  // Constructor
  ////////////////////////////////////////////////////////////////
  
  public SummaryCommand(BHxView view)
  {
    super(view,smartTableHxLexModule);
    // One dialog is built per command, titled with the command's display name.
    this.dlg = new SummaryDialog(getDisplayName(null),this);
  }

  ////////////////////////////////////////////////////////////////
  // Access
  ////////////////////////////////////////////////////////////////

  public String getName(HxOp op) { return "summary"; }
  
  @Override
  public BCommandEnablePolicy getEnablePolicy() { return BCommandEnablePolicy.singleSelection; } 
    
  public BObject getResolvedSubject(HxOp op) throws Exception
  {
    return (BComponent)BHxQueryTableView.getSubject(op);
  }
  
  public boolean readonlyEnablePolicy(HxOp op) { return true; }

  @Override
  public boolean process(HxOp op) throws Exception
  {
    // Ignores requests outside this command's scope; otherwise the summary editor processes the
    // form for the current subject.
    if (!matchesScope(op)) return false;
    
    BObject o = getResolvedSubject(op);
    BHxOrdSummary fe = BHxOrdSummary.INSTANCE;
    return fe.process(op.make("summary",o, null));
  }
  
  ////////////////////////////////////////////////////////////////
  // Invoke
  ////////////////////////////////////////////////////////////////
   
  @Override
  public void handle(HxOp op) throws Exception
  {
    if (!dlg.isSubmit(op)) {
      dlg.open(op);
      return;
    }
    
  }
  
  
   ////////////////////////////////////////////////////////////////
   // Summary Dialog
   ////////////////////////////////////////////////////////////////

   class SummaryDialog
     extends DynamicDialog
   {
     public SummaryDialog(String title, Command handler)
     {
       super(title, handler);
     }

     /**
      * The only button is a cancel labelled with the lexicon's "done" text.
      */
     public Command[] getCommands() { return new Command[] { new DynamicDialog.CancelCommand(this, Lexicon.make(this.getClass()).getText("done")) }; }

     @Override protected void writeContent(HxOp op) throws Exception
     {
       BObject o = getResolvedSubject(op);
       BHxOrdSummary fe = BHxOrdSummary.INSTANCE;
       
       // Without "summary" in the path, the editor is written through a child op with that scope;
       // with it, the component or ord-list overload writes directly, and any other subject writes
       // nothing.
       if(op.getPath().indexOf("summary") == -1)
       {
         fe.write(op.make("summary",o, null));
       }
       else
       {
         if (o instanceof BComponent) {
       	 	  BComponent comp = (BComponent)o;
       	 	  fe.write(comp, op);
       	  }
       	  else if (o instanceof BOrdList) {
       		  BOrdList ordList = (BOrdList)o;
       		  fe.write(ordList, op);	
       	  }
       }       
     }
   }
   
   
   private SummaryDialog dlg;
}
