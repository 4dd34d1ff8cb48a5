/*
 * Shows an analytics service's alert records in a table beside a selection tree, with link buttons
 * along the bottom. Loading the service wires the radio buttons, tree and refresh button to the
 * updateTable and nodeSelection actions, expands the tree to the selected node and builds the
 * table. Each rebuild reads the selected node's alerts table, makes one Row per record, and sums
 * the records per node and per alert in two maps; the checked radio button picks which of three
 * table models is shown. Double-clicking a row drills down, and the selectedNode ord string is the
 * state that the tree, the rebuild and the double-click handler all read and write.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BSplitPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.tree.BTree;
import javax.baja.ui.tree.TreeModel;
import javax.baja.ui.tree.TreeNode;
import javax.baja.workbench.view.BWbComponentView;

/**
 * BAnalyticServiceView is a WbView for the AnalyticService service.
 */

@NiagaraType
(
  agent                  = @AgentOn(types = "analytics:AnalyticService", requiredPermissions = "r")
)
@NiagaraActions
({
  @NiagaraAction(name    = "nodeSelection"),
  @NiagaraAction(name    = "updateTable")
})

public class BAnalyticServiceView extends BWbComponentView
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticServiceView.class);

  public BAnalyticServiceView()
  {
    // The center of content gets the tree and table split, and its bottom gets the link buttons.
    BEdgePane content = new BEdgePane();             // Primary window layout is by edge panel

    edgePane = new BEdgePane();
    table = new BTable();
    // MyController passes double clicks to doubleClicked, and only one row can be selected at a
    // time.
    table.setController(new MyController());
    table.setMultipleSelection(false);
    tree = BNodeSelectionFe.makeTree(this);

    // The three radio buttons share one group, so one of them is checked at a time; doUpdateTable
    // and doubleClicked test them in order to pick a mode, and "all" starts checked.
    ToggleCommandGroup<ToggleCommand> group = new ToggleCommandGroup<ToggleCommand>();
    BGridPane gp = new BGridPane(3);
    gp.add(null, allButton = new BRadioButton(group, Ui.lex("all"), true));
    gp.add(null, alertButton = new BRadioButton(group, Ui.lex("byAlert")));
    gp.add(null, nodeButton = new BRadioButton(group, Ui.lex("byNode")));

     
    edgePane.setCenter(table);                       // Assemble the edgePane from summary buttons and table

    edgePane.setTop(Ui.solid(gp, 1, 0, 0, 1));
    
    BSplitPane splitPane =
      new BSplitPane(new BScrollPane(tree),          // Assemble the selection tree with the table
                     edgePane);                      // Wrap in scroll panes
    splitPane.setDividerPosition(25.0);
    
    content.setCenter(new BScrollPane(splitPane));   // Put the whole thing in a scroll pane too

    // Create the link buttons along the bottom.
    
    BButton  b;
    // A new six-column grid replaces the summary grid reference so the five links and the refresh
    // button sit in one row.
    gp = new BGridPane(6);
    
    b = new BButton(Ui.hyperlink(this, Ui.lex("alerts"), Utils.iconAlert, BOrd.make("slot:alerts")));
    gp.add(null, b);
    b = new BButton(Ui.hyperlink(this, Ui.lex("algorithms"), Utils.iconAlgorithm, BOrd.make("slot:algorithms")));
    gp.add(null, b);
    b = new BButton(Ui.hyperlink(this, Ui.lex("definitions"),  Utils.iconDefinition, BOrd.make("slot:definitions")));
    gp.add(null, b);
    b = new BButton(Ui.hyperlink(this, Ui.lex("pollers"),  Utils.iconPoller, BOrd.make("slot:pollers")));
    gp.add(null, b);
    b = new BButton(Ui.hyperlink(this, Ui.lex("propertySheet"), Utils.iconPoller, BOrd.make("view:workbench:PropertySheet")));
    gp.add(null, b);
    b = new BButton(Ui.refresh, Ui.lex("refresh"));
    gp.add(null, b);

    // Only the refresh button is linked here; the radio buttons and the tree are linked in
    // doLoadValue once a value is loaded.
    linkTo(b, BButton.actionPerformed, updateTable);

    content.setBottom(new BBorderPane(gp));          // Fill in the bottom of the window with the buttons
    setContent(content);
  }

/**
 * Handle a change of the tree selection.
 */
  public void nodeSelection() { invoke(nodeSelection, null, null); }
  // Reads the selected tree node's subject as an ord string and returns early when nothing is
  // selected or the node is unchanged, so re-selecting the same node does not rebuild the table.
  public void doNodeSelection()
  {
    TreeNode node = tree.getSelection().getNode();
    if (node == null) return;
    String ord = node.getSubject().toString();
    if (ord.equals(selectedNode)) return;
    selectedNode = ord;
    doUpdateTable();
  }

  public static final Action nodeSelection = newAction(0, null);

/**
 * Rebuild the table for the selected node and summary.
 */
  public void updateTable() { invoke(updateTable, null, null); }
  public void doUpdateTable()
  {
    getWbShell().enterBusy();
    try
    {
      // selectedNode starts as "slot:/", so the first load reads the alerts of that ord; a null
      // result leaves every list empty and the table shows zero rows.
      BITable<?> allAlerts = (BITable<?>)Ui.resolveOrd(this, selectedNode+"|alerts:");
      HashMap<String, Row> nodeMap = new HashMap<String, Row>();
      HashMap<String, Row> alertMap = new HashMap<String, Row>();
      ArrayList<Row> all = new ArrayList<Row>();
      
           
      if (allAlerts != null)
      {
        ColumnList cols = allAlerts.getColumns();
        Column alertCol = cols.get("alert");
        Column nodeCol  = cols.get("node");
        Column stateCol = cols.get("state");
        Column costCol  = cols.get("cost");
        // Cost cells are cast to BDouble and state cells to BBoolean, so a value of another type
        // throws a ClassCastException; the finally block still ends the busy state.
        TableCursor<?>  c = allAlerts.cursor();
        while (c.next())
        {
          Row r = new Row();
          r.alert = c.cell(alertCol).toString(null);
          r.node = c.cell(nodeCol).toString(null);
          r.cost = ((BDouble)c.cell(costCol)).getDouble();
          boolean alert = ((BBoolean)(c.cell(stateCol))).getBoolean();
          // A per-record Row has exactly one of its two counts set to 1, which the state column of
          // AllModel reads.
          if (alert) r.alertCount++; else r.normalCount++;
          all.add(r);
          Row tmp;
          // Example: records (n1, a1, alert, 2.0), (n1, a2, normal, 3.0) and (n2, a1, alert, 1.0)
          // give n1 with 1 alert, 1 normal and cost 5.0, n2 with 1 alert and cost 1.0, a1 with 2
          // alerts and cost 3.0, and a2 with 1 normal and cost 3.0.
          tmp = nodeMap.get(r.node);
          if (tmp == null)
          {
            // A node total sets only its node field and an alert total only its alert field; the
            // other stays null.
            tmp = new Row();
            tmp.node = r.node;
            nodeMap.put(r.node, tmp);
          }
          if (alert) tmp.alertCount++; else tmp.normalCount++;
          tmp.cost += r.cost;

          tmp = alertMap.get(r.alert);
          if (tmp == null)
          {
            tmp = new Row();
            tmp.alert = r.alert;
            alertMap.put(r.alert, tmp);
          }
          if (alert) tmp.alertCount++; else tmp.normalCount++;
          tmp.cost += r.cost;
        }
      }
      
      // HashMap values have no defined order, so the summary rows are unordered until the user
      // sorts a column.
      ArrayList<Row> byAlert = new ArrayList<Row>();
      byAlert.addAll(alertMap.values());

      ArrayList<Row> byNode = new ArrayList<Row>();
      byNode.addAll(nodeMap.values());

      table.getSelection().deselectAll();               // Null the selection while fiddling with the model
      
      if (allButton.isSelected())
        table.setModel(new AllModel(all));
      else if (alertButton.isSelected())
        table.setModel(new AlertModel(byAlert));
      else
        table.setModel(new NodeModel(byNode));
      
      table.sizeColumnsToFit();
    }
    finally
    {
      // Runs even when resolving or casting fails, so each enterBusy is matched by one exitBusy.
      getWbShell().exitBusy();
    }
  }
  public static final Action updateTable = newAction(0, null);

  // Leases the service, then throws a localized exception when its status is fault, before any
  // buttons are wired or the table is built.
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    ((BAnalyticService)value).lease(2);
    if (((BAnalyticService)value).getStatus().isFault())
      throw new LocalizableRuntimeException("analytics", "analyticService.faultMessage");  
    
    allButton.setSelected(true);
    linkTo(allButton, BButton.actionPerformed, updateTable);
    linkTo(alertButton, BButton.actionPerformed, updateTable);
    linkTo(nodeButton, BButton.actionPerformed, updateTable);
    linkTo(tree, BTree.actionPerformed, nodeSelection);

    // Expanding first selects selectedNode in the tree before the table is built for it.
    expandTree();
    doUpdateTable();
  }

  protected BObject doSaveValue(BObject value, Context cx) throws Exception
  {
    // Non Persistent View
    return value;
  }

  // In "all" mode the row's node becomes selectedNode and the view switches to the per-alert
  // summary for that node. In "alert" mode the row's alert string is opened as an ord. In "node"
  // mode only the node changes and the node summary is kept.
  private void doubleClicked(Row row)
  {
    if (allButton.isSelected())
    {
      selectedNode = row.node;
      expandTree();
      alertButton.setSelected(true);
      doUpdateTable();
    }
    else if (alertButton.isSelected())
    {
      getWbShell().hyperlink(BOrd.make(row.alert));
    }
    else if (nodeButton.isSelected())
    {
      selectedNode = row.node;
      expandTree();
      doUpdateTable();
    }
  }
  
  // Depth-first walk that enters only nodes whose subject string is a prefix of value, expands
  // each one it enters, and selects the node whose subject equals value. Example: for "slot:/a/b",
  // "slot:/" and "slot:/a" expand, "slot:/a/b" is selected, and "slot:/c" returns at once.
  // Children are visited last to first.
  private void expand(String value, TreeNode node)
  {
    String s = node.getSubject().toString();
    if (!value.startsWith(s)) return;
    node.setExpanded(true);
    if (value.equals(s))
    {
      node.getTree().getSelection().select(node);
      return;
    }
    else
    {
      int i = node.getChildCount();
      while (--i >= 0)
        expand(value, node.getChild(i));
    }
  }
  
  // Starts expand from each root, then calls relayout so the expanded nodes are shown.
  private void expandTree()
  {
    TreeModel model = tree.getModel();
    int i = model.getRootCount();
    while (--i >= 0)
      expand(selectedNode, model.getRoot(i));
    tree.relayout();
  }
  
  // Holds either one alert record or a total for one node or one alert; counts and cost start at
  // zero.
  private static class Row
  {
    String   node;
    String   alert;
    int      alertCount;
    int      normalCount;
    double   cost;
  }

  // One row per alert with its cost and counts summed over the records of the selected node.
  private static class AlertModel
    extends TableModel
  {
    AlertModel(ArrayList<Row> rows)
    {
      this.rows = rows;
    }
    
    ArrayList<Row> rows;
    
    /**
     * Column indexes outside 0 to 3 give "???" in the name and value methods.
     */
    public int getColumnCount() { return 4; }
    public String getColumnName(int col)
    {
      switch (col)
      {
         case 0: return Ui.lex("alert");
         case 1: return Ui.lex("totalCost");
         case 2: return Ui.lex("alertCount");
         case 3: return Ui.lex("normalCount");
         default: return "???";
      }
    }
    public Object getValueAt(int row, int col)
    {
       Row r = rows.get(row);
       switch(col)
       {
         case 0: return r.alert;
         case 1: return BDouble.make(r.cost);
         case 2: return BInteger.make(r.alertCount);
         case 3: return BInteger.make(r.normalCount);
         default: return "???";
       }
    }
    @Override
    public int getRowCount() { return rows.size(); }
    @Override
    public Object getSubject(int row) { return rows.get(row); }
    public boolean isColumnSortable(int col) { return true; }
    @Override
    public void sortByColumn(int col, boolean ascending)
    {
      // Sorting reorders the list passed to the constructor in place, so row indexes and
      // getSubject follow the new order.
      Comparator<Row> c = null;
      switch (col)
      {
      case 0:
        c = ascending ? byAlertA : byAlertD;
        break;
      case 1:
        c = ascending ? byCostA : byCostD;
        break;
      case 2:
        c = ascending ? byAlertCountA : byAlertCountD;
        break;
      case 3:
        c = ascending ? byNormalCountA : byNormalCountD;
        break;
      }
      Collections.sort(rows, c);
    }
  }

  // One row per alert record, where the state column shows the alert text when alertCount is above
  // zero and the normal text otherwise.
  private static class AllModel
    extends TableModel
  {
    AllModel(ArrayList<Row> rows)
    {
      this.rows = rows;
    }
    
    ArrayList<Row> rows;
    
    public int getColumnCount() { return 4; }
    public String getColumnName(int col)
    {
      switch (col)
      {
         case 0: return Ui.lex("node");
         case 1: return Ui.lex("alert");
         case 2: return Ui.lex("cost");
         case 3: return Ui.lex("state");
         default: return "???";
      }
    }
    public Object getValueAt(int row, int col)
    {
       Row r = rows.get(row);
       switch(col)
       {
         case 0: return r.node;
         case 1: return r.alert;
         case 2: return BDouble.make(r.cost);
         case 3: if (r.alertCount > 0) return Ui.lex("alert"); else return Ui.lex("normal");
         default: return "???";
       }
    }
    @Override
    public int getRowCount() { return rows.size(); }
    @Override
    public Object getSubject(int row) { return rows.get(row); }
    public boolean isColumnSortable(int col) { return true; }
    @Override
    public void sortByColumn(int col, boolean ascending)
    {
      Comparator<Row> c = null;
      switch (col)
      {
      case 0:
        c = ascending ? byNodeA : byNodeD;
        break;
      case 1:
        c = ascending ? byAlertA : byAlertD;
        break;
      case 2:
        c = ascending ? byCostA : byCostD;
        break;
      // The state column sorts by alertCount, which is 0 or 1 for a record, so alert records group
      // together.
      case 3:
        c = ascending ? byAlertCountA : byAlertCountD;
        break;
      case 4:
        c = ascending ? byNormalCountA : byNormalCountD;
        break;
      }
      Collections.sort(rows, c);
    }
  }

  // One row per node with its cost and counts summed over all of its alert records.
  private static class NodeModel
    extends TableModel
  {
    NodeModel(ArrayList<Row> rows)
    {
      this.rows = rows;
    }
    
    ArrayList<Row> rows;
    
    public int getColumnCount() { return 4; }
    public String getColumnName(int col)
    {
      switch (col)
      {
         case 0: return Ui.lex("node");
         case 1: return Ui.lex("totalCost");
         case 2: return Ui.lex("alertCount");
         case 3: return Ui.lex("normalCount");
         default: return "???";
      }
    }
    public Object getValueAt(int row, int col)
    {
       Row r = rows.get(row);
       switch(col)
       {
         case 0: return r.node;
         case 1: return BDouble.make(r.cost);
         case 2: return BInteger.make(r.alertCount);
         case 3: return BInteger.make(r.normalCount);
         default: return "???";
       }
    }
    @Override
    public int getRowCount() { return rows.size(); }
    @Override
    public Object getSubject(int row) { return rows.get(row); }
    public boolean isColumnSortable(int col) { return true; }
    @Override
    public void sortByColumn(int col, boolean ascending)
    {
      Comparator<Row> c = null;
      switch (col)
      {
      case 0:
        c = ascending ? byNodeA : byNodeD;
        break;
      case 1:
        c = ascending ? byCostA : byCostD;
        break;
      case 2:
        c = ascending ? byAlertCountA : byAlertCountD;
        break;
      case 3:
        c = ascending ? byNormalCountA : byNormalCountD;
        break;
      }
      Collections.sort(rows, c);
    }
  }

  // Name comparators use String.compareTo and cost comparators use Double.compare; each descending
  // form swaps the two arguments of the ascending form.
  static Comparator<Row> byNodeA = (Row r1, Row r2) -> r1.node.compareTo(r2.node);
  static Comparator<Row> byNodeD = (Row r1, Row r2) -> r2.node.compareTo(r1.node);
  static Comparator<Row> byAlertA = (Row r1, Row r2) -> r1.alert.compareTo(r2.alert);
  static Comparator<Row> byAlertD = (Row r1, Row r2) -> r2.alert.compareTo(r1.alert);
  static Comparator<Row> byCostA = (Row r1, Row r2) -> Double.compare(r1.cost, r2.cost);
  static Comparator<Row> byCostD = (Row r1, Row r2) -> Double.compare(r2.cost, r1.cost);
  // Count comparators order by the difference of two counts, which are never negative here.
  static Comparator<Row> byAlertCountA = (Row r1, Row r2) -> (r1.alertCount - r2.alertCount);
  static Comparator<Row> byAlertCountD = (Row r1, Row r2) -> (r2.alertCount - r1.alertCount);
  static Comparator<Row> byNormalCountA = (Row r1, Row r2) -> (r1.normalCount - r2.normalCount);
  static Comparator<Row> byNormalCountD = (Row r1, Row r2) -> (r2.normalCount - r1.normalCount);

  
  // Turns a double click on a row into a call of doubleClicked with that row's Row.
  private class MyController
    extends TableController
  {
    @Override
    public void cellDoubleClicked(BMouseEvent event, int row, int col)
    {
      // A negative row index means the click was not on a row, so it is ignored.
      if (row >= 0)
      {
        // The subject is read from whichever model is current, so the Row matches the mode being
        // shown.
        BAnalyticServiceView.this.doubleClicked((Row)(getModel().getSubject(row)));
      }
    }
  }

  private BAnalyticService service;
  private BTree tree;
  private BTable table;
  private BEdgePane edgePane;
  private BRadioButton allButton, alertButton, nodeButton;
  // An ord string set by tree selection and by double clicks, and read by doUpdateTable and
  // expandTree.
  private String selectedNode = "slot:/";

}
