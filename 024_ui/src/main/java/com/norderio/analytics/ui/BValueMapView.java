/*
 * Workbench view that lists a value-map component's BValueMapEntry children as a two-column
 * key/value table and lets the user add, edit, duplicate, delete and reorder them. doLoadValue
 * stores the target component and takes a snapshot of its entry properties in children, and the
 * inner Model reads its rows from that snapshot. A table selection fires the selected action,
 * which sets current from children. Buttons, context menus and double-click lead to the do*
 * methods, which change target directly, re-read children and reselect a row. Because every change
 * goes straight to the component, saving returns the loaded value unchanged.
 */
package com.norderio.analytics.ui;

import com.tridium.ui.util.LayoutUtil;
import com.norderio.analytics.algorithm.BValueMapEntry;

import java.util.ArrayList;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.Array;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BMenu;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.table.TableSelection;
import javax.baja.util.BTypeSpec;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;
import javax.baja.workbench.view.BWbView;

/**
 * Workbench view listing the entries of a ValueMapBlock.
 *
 */
@NiagaraType(
  agent =          @AgentOn( types = "analytics:ValueMapBlock" )
)
@NiagaraActions(
{
  @NiagaraAction( name = "add" ),
  @NiagaraAction( name = "delete" ),
  @NiagaraAction( name = "down" ),
  @NiagaraAction( name = "duplicate" ),
  @NiagaraAction( name = "edit" ),
  @NiagaraAction( name = "selected" ),
  @NiagaraAction( name = "up" )
})

public class BValueMapView extends BWbView 
{

//////////////////////////////////////////////////////////////////////////
// BObject
//////////////////////////////////////////////////////////////////////////



  public static final Action add = newAction( 0, null );
  // Each action is paired with a do* method below; makeTable links button presses and table
  // selection to these actions.
  public void add() { invoke( add, null, null ); }

  public static final Action delete = newAction( 0, null );
  public void delete() { invoke( delete, null, null ); }

  public static final Action down = newAction( 0, null );
  public void down() { invoke( down, null, null ); }

  public static final Action duplicate = newAction( 0, null );
  public void duplicate() { invoke( duplicate, null, null ); }

  public static final Action edit = newAction( 0, null );
  public void edit() { invoke( edit, null, null ); }

  public static final Action selected = newAction( 0, null );
  public void selected() { invoke( selected, null, null ); }

  public static final Action up = newAction( 0, null );
  public void up() { invoke( up, null, null ); }

  //holds hierarchy information of this object
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BValueMapView.class);


//////////////////////////////////////////////////////////////////////////
// Defining Attributes
//////////////////////////////////////////////////////////////////////////

  Context context;
  // Component being viewed; doLoadValue sets it, and the operations and the table model read and
  // change it.
  BComponent target;
  // Snapshot of target's BValueMapEntry properties in slot order; table row i is children[i], so
  // it must be re-read after any add, remove or reorder.
  Property[] children;
  // Property of the selected entry, or null when no row is selected; doSelected sets it and
  // doDelete clears it.
  Property current;

  BButton butAdd;
  BButton butDel;
  BButton butDup;
  BButton butDwn;
  BButton butEdt;
  BButton butUp;
  BEdgePane contentPane;
  BLabel title = new BLabel("ValueMap",BHalign.left);
  BTable table;


//////////////////////////////////////////////////////////////////////////
// Construction
//////////////////////////////////////////////////////////////////////////

  public BValueMapView() 
  {
    BFont f = BFont.DEFAULT;
    f = BFont.make(f.getName(),f.getSize(),1);
    title.setFont(f);
    title.setForeground(BBrush.makeSolid(BColor.white));

    // The title sits in a gray inset strip at the top; the table pane fills the center, and the
    // constrained pane keeps it at least 150 pixels tall.
    BBorderPane bp = new BBorderPane(title,2,2,2,2);
    bp.setBorder(BBorder.inset);
    bp.setFill(BBrush.makeSolid(BColor.make(96,96,96,255)));

    BEdgePane top = new BEdgePane();
    top.setTop(bp);

    contentPane = new BEdgePane();
    // makeTable creates the table and the buttons, which later operations and updateButtons use.
    contentPane.setCenter(makeTable());

    BConstrainedPane cp = new BConstrainedPane();
    cp.setMinHeight(150);
    cp.setContent(contentPane);
    
    BBorderPane center = new BBorderPane(cp,3,3,3,3);
    center.setBorder(BBorder.inset);
    top.setCenter(center);

    setContent(top);
  }
//////////////////////////////////////////////////////////////////////////
// Operations
//////////////////////////////////////////////////////////////////////////

  public void doAdd()
  {
    // Loops only so that a failed add can be retried: an exception shows its message and reopens
    // the dialog, while both a completed add and a dismissal return.
    while( true )
    {
      try
      {
        BTextField text = new BTextField();
        text.setVisibleColumns(20);

        BGridPane gp = new BGridPane();
            
        gp.add(null,new BLabel(Ui.lex("key") ));
        BAnalyticTypeEditor key = new BAnalyticTypeEditor();
        gp.add(null,key);
        gp.add(null,new BLabel(Ui.lex("value") ));
        BAnalyticTypeEditor value = new BAnalyticTypeEditor();
        gp.add(null,value);
        
        int result = BDialog.open(this,Ui.lex("addEntry"),gp,3);
        // Only result 1 creates an entry; any other result leaves target unchanged.
        if( result == 1 )
        {
          BTypeSpec keySpec = key.save();
          BTypeSpec valSpec = value.save();
          
          BValueMapEntry map = new BValueMapEntry();
          // Key and value are instances of the chosen types; their facets come from target's
          // defaultKeyFacets and defaultValueFacets, and the casts fail if those slots hold
          // anything but BFacets.
          map.setKey((BSimple) keySpec.getInstance());
          map.setKeyFacets((BFacets)target.get("defaultKeyFacets"));
          map.setValue((BSimple) valSpec.getInstance());
          map.setValueFacets((BFacets)target.get("defaultValueFacets"));
          
          // The trailing ? lets the component pick a unique slot name, so repeated adds do not
          // collide.
          target.add("entry?", map);

          try { Thread.yield(); } catch(Exception e) {}
          children = getChildProperties();
          // The new property comes last in slot order, so the last row is the new entry.
          table.getSelection().select(children.length - 1,true);
          table.sizeColumnsToFit();
        }
        else updateButtons();
        return;
      }
      catch(Exception x) { BDialog.error(this,x.getMessage() ); }
    }
  }

  public void doDelete()
  {
    // The prompt shows the selected entry's slot name unescaped.
    int result = BDialog.confirm(this,
                  Ui.lex("delete") + " \""+SlotPath.unescape(current.getName())+"\"" );
    // Only result 4 removes the entry.
    if( result == 4 )
    {
      // The row is read before removal so that a neighbour can be reselected: deleting row 2 of 3
      // leaves size 2 and selects row 1; deleting row 0 of 3 selects row 0, the entry that
      // followed.
      int index = table.getSelection().getRow();
      target.remove(current);
      // Cleared because the property no longer exists on target.
      current = null;
      //try to let the model refresh
      
      try{Thread.yield();}catch(Exception i){}
      children = getChildProperties();
      table.getModel().updateTable();
      int size = children.length;
      if( size == 0) table.getSelection().deselectAll();
      else if( index >= size ) table.getSelection().select(size-1,true);
      else table.getSelection().select(index);       
      table.sizeColumnsToFit();
    }
    updateButtons();
  }

  // Moves the selected row one place down.
  public void doDown() { move(false); updateButtons(); }

  public void doEdit()
  {
    // Without a selected entry there is nothing to edit.
    if( current == null ) return;

    try
    {
      target.lease(2);
      BWbFieldEditor fe = new BValueMapEntryFe();
      
      BValueMapEntry entry = (BValueMapEntry)target.get(current);

      //edit a copy of the entry
      fe.loadValue(entry.newCopy(true));

      int buttons = 3;

      int result = BDialog.open(this,Ui.lex("editVariable"), 
        LayoutUtil.getScrollablePaneForDialogEditor(fe),
        buttons,BImage.make(BOrd.make("module://icons/x32/edit.png")));
      // Result 2 returns with target unchanged, because only the copy was edited.
      if( result == 2) return;
      entry = (BValueMapEntry)fe.saveValue();
      // The saved copy replaces the whole entry in the current slot.
      target.set(current,entry);
      table.getModel().updateTable();
      Thread.yield();
      repaint();
    }
    catch( Exception x )
    {
      x.printStackTrace();
      BDialog.error(this,x.getMessage() );
    }
  }

  public void doDuplicate()
  {
    target.lease(2);
    
    BValueMapEntry entry = (BValueMapEntry)target.get(current);
    // The duplicate is a copy of the selected entry, added under a new auto-named slot at the end
    // and then selected, as doAdd does with a new entry.
    entry = (BValueMapEntry)entry.newCopy(true);

    target.add("entry?", entry);
    try{Thread.yield();}catch(Exception i){}
    children = getChildProperties();
    table.getSelection().select(children.length-1, true); 
    table.sizeColumnsToFit();
    updateButtons();
  } 

  public void doSelected()
  {
    // Maps the table row to its entry property; a row of -1 or an empty snapshot leaves current
    // null.
    int row = table.getSelection().getRow();
    if (row >= 0 && children != null && children.length != 0)
    {
      current = children[row];
    }
    else current = null;
    updateButtons();
  }

  public void doUp() { move(true); updateButtons(); }


//////////////////////////////////////////////////////////////////////////
// BWbView
//////////////////////////////////////////////////////////////////////////

  protected void doLoadValue( BObject value, Context cx ) throws Exception
  {
    context = cx;
    target = (BComponent)value;
    // children must be read before updateTable, since the model takes its row count and cells from
    // it.
    children = getChildProperties(); 
    target.lease();
    table.getModel().updateTable();
  }
  
  protected BObject doSaveValue( BObject value, Context cx) throws Exception
  {
    // Each operation has already changed target, so the value is returned as it is.
    return value;
  }

  // Button enablement depends on the readonly state, so it is recomputed when that changes.
  protected void doSetReadonly(boolean ro) { updateButtons(); }


//////////////////////////////////////////////////////////////////////////
// Model
//////////////////////////////////////////////////////////////////////////

  private Property[] getChildProperties()
  {
    // Keeps only properties whose value is a BValueMapEntry, in slot order; returns an empty array
    // when there are none.
    Array<Property> ret = new Array<Property>(Property.class);
    SlotCursor<Property> c = target.getProperties();
    while( c.next(BValueMapEntry.class) )
    {
      Property p = c.property();
      ret.add(p);
    }
    return ret.trim();
  } 

  private void move(boolean up)
  {
    // Swaps the selected row with its neighbour in children, then builds the full dynamic property
    // order for reorder. For entries A, B, C with row 1 moved up, children becomes B, A, C and row
    // 0 is selected afterwards.
    int idx = table.getSelection().getRow();
    int newIdx = up ? idx-1 : idx+1;
    Property tmp = children[idx];

    //so that things will be reordered in children
    children[idx] = children[newIdx];
    children[newIdx] = tmp;
    
    //need to get add the children to list in correct order
    ArrayList<Property> list = new ArrayList<Property>();
    // Slots are loaded so that getPropertiesArray returns every property.
    target.loadSlots();
    Property[]ary = target.getPropertiesArray();

    //get the stuff in front
    for(int i = 0; i < ary.length; i++)
    {
      // Non-entry dynamic properties come first, in their current order; frozen properties are
      // left out because only dynamic slots are passed to reorder.
      if( !ary[i].isDynamic() ) continue;
      if( target.get(ary[i]) instanceof BValueMapEntry ) continue;
      list.add(ary[i]);
    }
    //add the entries
    for(int i = 0; i < children.length; i++)
    {
      // Frozen entries are likewise left out of the order.
      if( !children[i].isDynamic() ) continue;
      list.add(children[i]);
    }
    ary = list.toArray(new Property[0]);
    try
    {
      // A failed reorder is only printed; the table is still refreshed and the selection still
      // moves.
      target.reorder(ary);
    }
    catch(Exception x) { x.printStackTrace(); }
    table.getModel().updateTable();
    TableSelection selection = table.getSelection();
    selection.select(up ? --idx : ++idx,true);
    // Re-read so that the snapshot matches the order target now reports.
    children = getChildProperties(); 
  }  
  
  //////////////////////////////////////////////////////////////////////////
  // View
  //////////////////////////////////////////////////////////////////////////

  /**
   * Create table for list of entries.
   */          
  
  private BWidget makeTable()
  {
    BEdgePane ret = new BEdgePane();

    table = new BTable(new Model(),new Controller());
    table.setMultipleSelection(false);
    table.setHeaderVisible(true);
    table.setOptionsButtonVisible(false);
    // Each link fires the named action when its widget event occurs, so a selection change runs
    // doSelected and each button runs its matching do* method.
    linkTo(table,BTable.selectionModified,selected);
    butEdt = new BButton( Ui.edit,Ui.lex("edit"));
    linkTo(butEdt,BAbstractButton.actionPerformed,edit);
    butAdd = new BButton( Ui.add,Ui.lex("add"));
    linkTo(butAdd,BAbstractButton.actionPerformed,add);
    butUp = new BButton( Ui.arrowUp,Ui.lex("up"));
    linkTo(butUp,BAbstractButton.actionPerformed,up);
    butDwn = new BButton( Ui.arrowDown,Ui.lex("down"));
    linkTo(butDwn,BAbstractButton.actionPerformed,down);
    butDup = new BButton( Ui.duplicate,Ui.lex("duplicate"));
    linkTo(butDup,BAbstractButton.actionPerformed,duplicate);
    butDel = new BButton( Ui.delete,Ui.lex("delete"));
    linkTo(butDel,BAbstractButton.actionPerformed,delete);
    setButtonStyles();

    BFlowPane fp = new BFlowPane(BHalign.center);
    fp.add(null,butEdt);
    fp.add(null,butDup);
    fp.add(null,butAdd);
    fp.add(null,butUp);
    fp.add(null,butDwn);
    fp.add(null,butDel);

    ret.setCenter(table);
    ret.setBottom(new BBorderPane(fp,5,0,0,0));

    // Runs before any target is loaded; with no selected row, up and down start disabled.
    updateButtons();
    return ret;
  }


  private void setButtonStyles()
  {
    butAdd.setButtonStyle(BButtonStyle.toolBar);
    butAdd.setBackground(BBrush.makeImage(BImage.NULL));

    butUp.setButtonStyle(BButtonStyle.toolBar);
    butUp.setBackground(BBrush.makeImage(BImage.NULL));
    
    butDwn.setButtonStyle(BButtonStyle.toolBar);
    butDwn.setBackground(BBrush.makeImage(BImage.NULL));
   
    butDup.setButtonStyle(BButtonStyle.toolBar);
    butDup.setBackground(BBrush.makeImage(BImage.NULL));
    
    butEdt.setButtonStyle(BButtonStyle.toolBar);
    butEdt.setBackground(BBrush.makeImage(BImage.NULL));    
 
    butDup.setButtonStyle(BButtonStyle.toolBar);
    butDup.setBackground(BBrush.makeImage(BImage.NULL));
    
    butDel.setButtonStyle(BButtonStyle.toolBar);
    butDel.setBackground(BBrush.makeImage(BImage.NULL));
  }

  private void updateButtons()
  {
    // Add depends only on readonly, and edit also needs a selection.
    boolean ro = isReadonly();
    butAdd.setEnabled(!ro);
    butEdt.setEnabled(!ro && current != null);

    if( current != null ) 
    {
      BValueMapEntry e = (BValueMapEntry)target.get(current);
      // A default entry cannot be duplicated or deleted, so ro is widened after add and edit are
      // set and affects only the later buttons.
      if( e != null) ro = ro || e.isDefault();      
    }
    
    butDup.setEnabled(!ro && current != null);
    butDel.setEnabled(!ro && current != null);
    butDup.setEnabled(!ro && current != null);

    int idx = table.getSelection().getRow();
    // Up and down need a selected row whose property is not frozen; up is enabled only from row 2
    // on, and down is off on the last row.
    if( idx >= 0 && (children == null || !children[idx].isFrozen() ) )
    {
      butUp.setEnabled(!ro && idx > 1);
      if( idx == table.getModel().getRowCount() -1) butDwn.setEnabled(false);
      else butDwn.setEnabled(!ro);
    }
    else
    {
      butUp.setEnabled(false);
      butDwn.setEnabled(false);
    }
  }  

//////////////////////////////////////////////////////////////////////////
// Controller
//////////////////////////////////////////////////////////////////////////

  class Controller extends TableController
  {
    protected void backgroundPopup(BMouseEvent e)
    {
      // The empty-area menu offers only add, and nothing appears when the view is readonly.
      if( isReadonly() ) return;
      BMenu menu = new BMenu();
      menu.add(null,new CmdAdd());
      menu.open(getTable(),e.getX(),e.getY());
    }

    protected void cellDoubleClicked(BMouseEvent e, int r, int c)
    {
      // Invokes the edit action, which runs doEdit on the selected entry.
      edit();
    }

    protected void cellPopup(BMouseEvent e, int row, int column)
    {
      if( isReadonly() ) return;
      BMenu menu = new BMenu();
      menu.add(null,new CmdAdd());
      // Entry commands appear only with a selection; up is left out on row 0 and down on the last
      // row.
      if( current != null )
      {
        menu.add(null,new CmdDuplicate());
        if( row > 0) menu.add(null,new CmdUp());
        if( row < getTable().getModel().getRowCount() - 1) menu.add(null,new CmdDown());
        menu.add(null,new CmdDelete());
      }
      menu.open(getTable(),e.getX(),e.getY());
    }
  }

  // Menu commands call the do* methods directly instead of invoking the view's actions.
  private class CmdAdd extends Command
  {
    CmdAdd() {super(BValueMapView.this,Ui.lex("add"),Ui.add,null,null);}
    public CommandArtifact doInvoke() {doAdd(); return null;}
  }

  private class CmdDelete extends Command
  {
    CmdDelete() {super(BValueMapView.this,Ui.lex("delete"),Ui.delete,null,null);}
    public CommandArtifact doInvoke() {doDelete(); return null;}
  }

  private class CmdDuplicate extends Command
  {
    CmdDuplicate() {super(BValueMapView.this,Ui.lex("duplicate"),Ui.duplicate,null,null);}
    public CommandArtifact doInvoke() {doDuplicate(); return null;}
  }

  private class CmdUp extends Command
  {
    CmdUp() {super(BValueMapView.this,Ui.lex("up"),Ui.arrowUp,null,null);}
    public CommandArtifact doInvoke() {doUp(); return null;}
  }

  private class CmdDown extends Command
  {
    CmdDown() {super(BValueMapView.this,Ui.lex("down"),Ui.arrowDown,null,null);}
    public CommandArtifact doInvoke() {doDown(); return null;}
  }

//////////////////////////////////////////////////////////////////////////
// Model
//////////////////////////////////////////////////////////////////////////

  class Model extends TableModel
  {
    public Model() {}

    /**
     * The first column displays "key" and the second column displays "value".
     */
    public int getColumnCount()                      { return 2; }
    /**
     * Column 0 is the key and every other column is the value.
     */
    public String getColumnName(int col)             { return col == 0 ? Ui.lex("key") : Ui.lex("value"); }
  
    /**
     * The number of rows is the number of children.
     */
    public int getRowCount()                         { return children == null ? 0 : children.length; }
  
    /**
     * Return the entry's key for the first column and its value
     * for the second, formatted with their facets.
     */
    public Object getValueAt(int row, int col)       
    {       
      // Any column other than 0 returns the value; each part is formatted with its own facets.
      BValueMapEntry entry = (BValueMapEntry)target.get(children[row]);
      if( col == 0) return entry.getKey().toString(entry.getKeyFacets());
      return entry.getValue().toString(entry.getValueFacets());
    }
  }
}
