/*
 * Table of nav nodes that can be dragged into the nav file editor. One source is the components
 * found by BQL queries for Px view types; the other is every file with the extension "px" found
 * under the `file:^` ord. Both are appended to the model's `kids` list, which is also what the
 * rows index, so sorting reorders `kids` itself. Turning a source off removes every entry of that
 * kind: `BComponent` for components, `BIFile` for files. A drag packs the selected rows into a
 * `Mark`, which `TransferSupport.insert` reads when the envelope is not the editor's own marker
 * string.
 */
package com.tridium.workbench.nav.editor;

import com.tridium.ui.theme.Theme;
import com.tridium.workbench.util.WbUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.file.BIDirectory;
import javax.baja.file.BIFile;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nav.BINavNode;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.space.Mark;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIObject;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.ui.transfer.SimpleDragRenderer;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.util.Lexicon;

@NiagaraType

public class BSourceTable
  extends BTable
{
////////////////////////////////////////////////////////////////
// Type 
////////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BSourceTable.class);
   
////////////////////////////////////////////////////////////////
// Constructors 
////////////////////////////////////////////////////////////////

  public BSourceTable() { throw new IllegalStateException(); } 

  public BSourceTable(BNavFileEditor editor)
  {
    this.editor = editor;
    // The model is kept in a field because the show methods edit its `kids` list directly and then
    // refresh it.
    setModel(model = new Model());
  }
  
  class Model extends TableModel
  {
    /**
     * The three columns are the display name, the type and the session-relative ord.
     */
    public int getColumnCount() { return 3; }
    
    public String getColumnName(int col)
    {
      switch (col)
      {
        case 0: return lexName;
        case 1: return lexType;
        case 2: return lexPath;
      }
      // Any column outside 0 to 2 has no name.
      return null;
    }
    
    public int getRowCount() { return kids.size(); }
    
    public Object getValueAt(int row, int col)
    {
      switch (col)
      {
        case 0: return child(row).getNavDisplayName(editor.getCurrentContext());
        case 1: return child(row).getType();
        case 2: return child(row).getNavOrd().relativizeToSession();
      }
      return null;
    } 

    /**
     * The subject of a row is the nav node itself, taken from `kids` at the same index.
     */
    public Object getSubject(int row) { return child(row); }

    public BImage getRowIcon(int row) { return BImage.make(child(row).getNavIcon()); }
    
    public boolean isColumnSortable(int col) { return true; }

    public void sortByColumn(int col, boolean ascending)
    {
      // Sorting reorders `kids` in place, so row indexes used later by drags refer to the sorted
      // order.
      Collections.sort(kids, new Compare(col, ascending));
    }

    BINavNode child(int index) { return kids.get(index); }

    ArrayList<BINavNode> kids = new ArrayList<BINavNode>();
  }
  
  class Compare implements Comparator<BINavNode>
  {
    public Compare(int col, boolean ascending) { this.col = col; this.ascending = ascending; }
    
    /**
     * Compares the same strings the columns show, using `Type.toString` for column 1 and negating
     * the result for descending order. Example: for "Beta" and "Alpha", `compareTo` is positive,
     * so ascending puts "Alpha" first, and descending returns the negative and puts "Beta" first.
     */
    public int compare(BINavNode oa, BINavNode ob)
    {
      BINavNode a = oa;
      BINavNode b = ob;
      // For a column outside 0 to 2, both strings stay empty and every pair compares equal.
      // Because `Collections.sort` is stable, the list order is then left unchanged.
      String sa = "";
      String sb = "";
      switch (col)
      {
        case 0: 
          sa = a.getNavDisplayName(editor.getCurrentContext()); 
          sb = b.getNavDisplayName(editor.getCurrentContext()); 
          break;
        case 1: 
          sa = a.getType().toString(); 
          sb = b.getType().toString(); 
          break;
        case 2: 
          sa = a.getNavOrd().relativizeToSession().toString(); 
          sb = b.getNavOrd().relativizeToSession().toString(); 
          break;
      }
      int result = sa.compareTo(sb);
      return ascending ? result : -result;
    }

    int col = 0;
    boolean ascending = true;
  }

  public void showComponents(boolean show)
  {
    if (show)
    {
      // Views of type `baja:PxView` are always queried; `exportTags:SubstitutePxView` is queried
      // only when that module exists in the editor's current session.
      discoverComponents("baja:PxView");

      if (WbUtil.isRemoteModuleAvailable("exportTags", editor.getCurrentValueSession()))
      {
        discoverComponents("exportTags:SubstitutePxView");
      }

      model.updateTable(true);
    }
    else
    { 
      // Because every removal shifts the later entries down, `i--` re-checks the same index.
      // Example: with [C1, C2, F], C1 is removed at index 0, then C2 moves to index 0 and is
      // removed on the next pass, and F stays.
      for (int i=0; i<model.kids.size(); ++i)
      {
        if (model.child(i) instanceof BComponent)
          model.kids.remove(model.child(i--));
      }
      model.updateTable();
    }
  }

  private void discoverComponents(String strCompType)
  {
    // The query runs from the station's root slot and selects the parent path of each component of
    // the given type, so each row names the component that holds the view.
    String queryStr = "station:|slot:/|bql:select parent.toPathString from " + strCompType;

    BOrd query = BOrd.make(queryStr);

    BITable<BIObject> table = (BITable <BIObject>) query.resolve(editor.getCurrentValue()).get();
    // The query selects a single expression, so the first column holds the path string.
    Column col = (Column)(table.getColumns().get(0));

    BObject base = editor.getCurrentValue();
    // The ord of the editor's current value is the base from which each relative slot ord is
    // resolved.
    BOrd baseOrd = ((BINavNode)base).getNavOrd();
    // the cursor is closed even if resolving a row fails
    try(TableCursor<BIObject> cursor = table.cursor())
    {
      while (cursor.next())
      {
        BString temp = (BString) cursor.cell(col).as(BString.class);
        // A path cell such as "/Drivers/Floor1" becomes "station:|slot:/Drivers/Floor1", which is
        // resolved against the base value and appended to `kids`.
        String ord = "station:|slot:" + temp.getString();
        BINavNode nav = (BINavNode) BOrd.make(baseOrd, ord).resolve(base).get();
        model.kids.add(nav);
      }
    }
  }
  
  public void showFiles(boolean show)
  {
    if (show)
    {
      // The `file:^` ord is resolved against the editor's current value, and the walk starts from
      // the file it yields.
      BIFile root = (BIFile)BOrd.make("file:^").resolve(editor.getCurrentValue()).get();
      findFiles(root);
      model.updateTable(true);
    }
    else
    {
      // Uses the same `i--` re-check as `showComponents` so adjacent file entries are not skipped.
      for (int i=0; i<model.kids.size(); ++i)
        if (model.child(i) instanceof BIFile)
          model.kids.remove(model.child(i--));
      model.updateTable();
    }
  }
  
  /**
   * Recurses into every directory and adds only files whose extension equals "px" exactly, so the
   * match is case-sensitive. Directories are never added themselves.
   */
  private void findFiles(BIFile file)
  {
    if (file instanceof BIDirectory)
    {
      BIFile[] kids = ((BIDirectory)file).listFiles();
      for (int i=0; i<kids.length; ++i)
        findFiles(kids[i]);
    }
    else if (file.getExtension().equals("px"))
      model.kids.add(file);
  }
  
  //////////////////////////////////////////////////////////
  // TransferSource
  //////////////////////////////////////////////////////////
  
  public void mouseDragStarted(BMouseEvent event)
  {
    int[] rows = getSelection().getRows();
    // With no selected row, no drag is started.
    if (rows.length == 0) return;
    
    BImage[] icons = new BImage[rows.length];
    String[] names = new String[rows.length];
    for (int i=0; i<rows.length; ++i)
    {
      // Selection rows index `kids` directly, so the names and icons follow the current sort
      // order.
      BINavNode nav = model.child(rows[i]);
      icons[i]  = BImage.make(nav.getNavIcon());
      names[i]  = nav.getNavDisplayName(editor.getCurrentContext());
    }
    SimpleDragRenderer dr = new SimpleDragRenderer(icons, names);
    dr.font = Theme.table().getCellFont();
    dr.xCursorOffset = 0f;
    dr.yCursorOffset = 0f;
    // `getTransferData` reads the same selection again to build the `Mark` carried by the drag.
    startDrag(event, getTransferData(), dr);
  } 

  public TransferEnvelope getTransferData()
  {
    int[] rows = getSelection().getRows();
    if (rows.length == 0) return null;
    
    BObject[] values = new BObject[rows.length];
    for (int i=0; i<rows.length; ++i)
      values[i] = (BObject)model.child(rows[i]);
  
    return TransferEnvelope.make(new Mark(values));
  }

  /**
   * The lexicon and the three column headers are read once, when the class is loaded.
   */
  static Lexicon lex = Lexicon.make("workbench");

  static String lexName = lex.getText("navFileEditor.source.name");
  static String lexType = lex.getText("navFileEditor.source.type");
  static String lexPath = lex.getText("navFileEditor.source.path");
  

  BNavFileEditor editor;
  Model model;  

}  //End BSourceTable
