/*
 * Shows an analytic alert as a button bar (back, property sheet, refresh) above a table of the
 * nodes reached through the alert. Loading builds the layout and then fills the table. The back
 * and refresh actions are linked to their buttons and run doBack and doRefresh, and refresh
 * rebuilds the table from scratch. The view never edits the alert, so saving returns the value it
 * was given.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.alert.BAnalyticAlert;

import javax.baja.agent.AgentInfo;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.workbench.view.BWbComponentView;
import javax.baja.workbench.view.BWbView;

@NiagaraType(
    agent = @AgentOn(types = "analytics:AnalyticAlert")
)
@NiagaraActions(
    {
        @NiagaraAction(name = "back")
            ,
        @NiagaraAction(name = "refresh")
    }
)
public class BAlertNodesView
    extends BWbComponentView

{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  public static final Action back = newAction(0, null);
  public void back() { invoke(back, null, null); }
  
  public static final Action refresh = newAction(0, null);
  public void refresh() { invoke(refresh, null, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAlertNodesView.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  public BAlertNodesView()
  {
  }
  
  public void doBack()
  {
    try
    {
      // Goes back through the workbench shell's history. Any failure is shown to the user rather
      // than thrown.
      this.getWbShell().getBackCommand().doInvoke();
    } catch (Exception x){ Ui.showError(this, x);}
  }
  
  public void doRefresh()
  {
    loadTable();
  }
  
  @Override
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    alert = (BAnalyticAlert)value;
    edgePane = new BEdgePane();
    // Three columns put the three buttons in a single row.
    BGridPane gp = new BGridPane(3);
    edgePane.setBottom(Ui.solid(gp, 0,1,1,1));
    setContent(new BScrollPane(edgePane));
  
    BButton button = new BButton(Ui.back, Ui.lex("back"));
    gp.add(null, button);
    linkTo(button, BButton.actionPerformed, back);
  
    // This button opens the alert's property sheet through its own hyperlink, so it needs no
    // action link.
    button = new BButton(Ui.hyperlink(this,
        Ui.lex("propertySheet"),
        Ui.iconPropSheet,
        BOrd.make(((BComponent)value).getOrdInSpace(), "view:workbench:PropertySheet"))
    );
    gp.add(null, button);
  
    button = new BButton(Ui.refresh, Ui.lex("refresh"));
    gp.add(null, button);
    linkTo(button, BButton.actionPerformed, refresh);
    loadTable();
  }
  
  @Override
  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    return value;
  }
  
  private void loadTable()
  {
    try
    {
      // The ord is resolved against the alert, and the result is shown by the view registered as
      // its workbench:CollectionTable agent.
      BOrd ord = BOrd.make("alertNodes:");
    
      BObject o = ord.get(alert);
      // If no such agent is registered, info is null. The resulting exception is caught below and
      // shown as an error.
      AgentInfo info = Sys.getRegistry().getAgents(o.getType().getTypeInfo()).get("workbench:CollectionTable");
      BWbView table = (BWbView)info.getInstance();
      edgePane.setCenter(table);
      table.loadValue(o, null);
      edgePane.setCenter(table);
    }catch (Exception x){Ui.showError(this, x);}
  }
  
  private BAnalyticAlert alert;
  private BEdgePane edgePane;
}
