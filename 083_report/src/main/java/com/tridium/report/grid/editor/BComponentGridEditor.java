/*
 * Workbench view for editing a component grid through an in-memory working copy. Loading builds a
 * Model from copies of the grid's columns and non-query rows, and sets its template and query. It
 * then wraps a BGridEditorPane around that model. Every Model mutator calls update, which relays
 * out the pane and marks the view modified. Saving opens a transaction, removes the grid's old
 * columns and rows, and adds the model's columns, rows and query-result rows back. getViewMenus
 * and getViewToolBar read editor, so they rely on doLoadValue having run first.
 */
package com.tridium.report.grid.editor;

import com.tridium.report.grid.BCompGridColumn;
import com.tridium.report.grid.BCompGridRow;
import com.tridium.report.grid.BComponentGrid;
import com.tridium.report.grid.BSingleQueryRow;

import java.util.ArrayList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sync.Transaction;
import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BBorder;
import javax.baja.ui.BMenu;
import javax.baja.ui.BToolBar;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.view.BWbView;

@NiagaraType (
  agent = @AgentOn (
    requiredPermissions = "W",
    types = {"report:ComponentGrid" }
  )
)
public class BComponentGridEditor
       extends BWbView
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  @Override
public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BComponentGridEditor.class);

  @Override
  public BMenu[] getViewMenus() 
  {
     BMenu menu = new BMenu( lex.getText("ComponentGridEditor.displayName")); 
     menu.add(null, new BGridEditorPane.AddColumn(this, editor, -1));
     menu.add(null, new BGridEditorPane.AddRow(this, editor, -1));
     menu.add(null, editor.delete);
     return new BMenu[] { menu };
  }

  @Override
  public BToolBar getViewToolBar() 
  {
     BToolBar toolbar = new BToolBar();
     toolbar.add(null, new BGridEditorPane.AddColumn(this, editor, -1));
     toolbar.add(null, new BGridEditorPane.AddRow(this, editor, -1));
     toolbar.add(null, editor.delete);
     return toolbar;
  }

  protected void doLoadValue( BObject value, Context cx )
  {
    // A fresh Model is built on every load, so edits left from a previous value are dropped.
    model = new Model();
    model.base = value;
    model.cx = cx;
    // The pane must exist before setTemplate and addColumn run below, because update calls
    // editor.relayout().
    editor = new BGridEditorPane( model );
    BComponentGrid grid = (BComponentGrid) value;
    BOrd ord = grid.getTemplate();
    BOrd query = grid.getQuery(); 
    
    // With a null template ord the model stays empty, so a later save writes a NULL template and
    // query and removes every column and row.
    if (!ord.isNull()) 
    {
      try
      {
        // The template is resolved against the grid and must be set before setQuery, because
        // resolveQuery needs it.
        model.setTemplate( ord.resolve(model.base).get().asComponent() );
        model.setQuery( query );
        
        BCompGridColumn[] cols = grid.getColumns();
        BCompGridRow[] rows = grid.getRows();
        
        // Copies are edited, so the grid itself is untouched until doSaveValue.
        for (int i = 0; i<cols.length; i++)
          model.addColumn( (BCompGridColumn) cols[i].newCopy() );
        
        // query rows are rebuilt from the query, so only copy the others
        for (int i = 0; i<rows.length; i++)
        {    
          BCompGridRow row = rows[i];
          if ( !( row instanceof BSingleQueryRow ) )
            model.addRow( (BCompGridRow) rows[i].newCopy() );
        }
      }
      catch( Exception e  )
      {
        // Any failure while resolving or copying aborts the load as an unchecked exception.
        throw new RuntimeException( e );
      } 
    } 

    setContent( new BBorderPane( editor, BBorder.inset, BInsets.DEFAULT) );
    setTransferWidget( editor );
  }

  protected BObject doSaveValue(BObject value, Context context) throws Exception
  {
    BComponentGrid grid = (BComponentGrid) value;
    Context tx = Transaction.start(grid, context);
    
    BComponent template = model.getTemplate();
    // The template is stored as its nav ord made relative to the session, not as the resolved
    // component.
    grid.setTemplate( template == null ? BOrd.NULL : template.getNavOrd().relativizeToSession() );
    
    BOrd query = model.getQuery();
    grid.setQuery( query == null ? BOrd.NULL : query );
    
    
    BCompGridColumn[] cols = grid.getColumns();
    // Existing columns and rows are all removed before the model's are added, so the grid ends up
    // holding only the model's contents.
    for( int i=0; i<cols.length; ++i ) 
      grid.remove(cols[i].getPropertyInParent(), tx);
    
    BCompGridRow[] rows = grid.getRows();
    for( int i=0; i<rows.length; ++i )
    {  
      Property property = rows[i].getPropertyInParent();
      // Rows that have no property in a parent are skipped, since there is nothing to remove.
      if ( null != property ) 
        grid.remove(property, tx);
    }
    
    for( int i=0; i<model.getColumnCount(); ++i) 
      grid.add(null, model.getColumn(i), 256, tx);
     
    for( int i=0; i<model.getRowCount(); ++i )
    {
      BCompGridRow row = model.getRow(i);
      grid.add(null, row, 256, tx);
    }

    
    // Query rows are added last, after the regular rows, and come from the model's latest
    // resolution of the query.
    for( int i=0; i<model.getQueryResultCount(); ++i )
    {       
      grid.add(null, model.getQueryResult(i), 256, tx);
    }

    Transaction.end(grid, tx);
    
    return grid;
  }


  // Working copy edited by the pane: template, query, columns, regular rows and the rows generated
  // from the query.
  class Model
  {
    public int getColumnCount()
    {
      return cols.size();
    }

    public BCompGridColumn getColumn(int index)
    {
      return cols.get(index);
    }

    public void addColumn(BCompGridColumn col)
    {
      cols.add(col);
      update();
    }

    public void addColumns(BCompGridColumn[] cols)
    {
      for (int i=0; i<cols.length; i++)
        this.cols.add(cols[i]);

      update();
    }

    public void addColumn(int index, BCompGridColumn col)
    {
      // Inserts after the given index: with 3 columns, index 1 places the new column at position
      // 2, and index 2 or more appends it. Index -1 inserts at the front.
      if (index>cols.size()-1)
        addColumn(col);
      else
      {
        cols.add(index+1, col);
        update();
      }
    }

    public void setColumn(int index, BCompGridColumn col)
    {
      cols.set(index, col);
      update();
    }

    public void moveColumn(int fromIndex, int toIndex)
    {
      // The column is removed first, so toIndex counts against the shortened list. With 4 columns,
      // moving 0 to 3 leaves 3 after removal, and 3 >= 3 appends it at the end.
      BCompGridColumn col = cols.remove(fromIndex);
      
      if (toIndex>=cols.size())
        cols.add(col);
      else
        cols.add(toIndex, col);
      
      update();
    }

    public void removeColumn(int index)
    {
      // Does nothing on an empty list; otherwise index must be in range.
      if (!cols.isEmpty())
      {
        cols.remove(index);
        update();
      }
    }

    public BComponent getTemplate()
    {
      return template;
    }

    public void setTemplate(BComponent template)
    {
      this.template = template;
      update();
    }
    
    public BOrd getQuery()
    {
      return query;
    }
    
    public void setQuery(BOrd query)
    {
      this.query = query;
      // Results are replaced before resolving, so setting the query again does not duplicate rows.
      queryResults = new ArrayList<BSingleQueryRow>();
      resolveQuery();
      update();
    }
    
    public void resolveQuery()
    {
      // Resolution runs only when a query is set, it is not the BOrd.NULL instance, and a template
      // is present.
      if ( ( null != query ) && ( query != BOrd.NULL ) && ( null != template ) )
      {
        BITable<?> result = (BITable<?>) query.resolve( template ).get();
        if ( null != result ) 
        {
          // each value in the first column becomes a single query row
          ColumnList columns = result.getColumns();
          Column column  =  columns.get(0);
          try (TableCursor<?> c = result.cursor())
          {
            while ( c.next() ) 
            {
              // The string form of each first-column cell is parsed as the row's ord.
              BOrd ord = BOrd.make( ((Object) c.cell(column)).toString() );
              BSingleQueryRow row = new BSingleQueryRow();
              row.setOrd(ord);

              queryResults.add(row);
            }
          }
        }
      }
    }
        
    public int getQueryResultCount()
    {
      return queryResults.size();
    }
    
    public BCompGridRow getQueryResult(int index)
    {
      // An index past the end returns null instead of throwing; a negative index still reaches the
      // list.
      if (index>queryResults.size()-1)
        return null;
      else
        return (BCompGridRow)queryResults.get(index);
    }
    
    public int getRowCount()
    {
      return rows.size();
    }

    public BCompGridRow getRow(int index)
    {
      return rows.get(index);
    }

    public void addRow(BCompGridRow row)
    {
      rows.add(row);
      update();
    }

    public void addRows(BCompGridRow[] rows)
    {
      for (int i=0; i<rows.length; i++)
        this.rows.add(rows[i]);

      update();
    }

    public void addRow(int index, BCompGridRow row)
    {
      // Same insert-after rule as addColumn(int, BCompGridColumn).
      if (index>rows.size()-1)
        addRow(row);
      else
      {
        rows.add(index+1, row);
        update();
      }
    }

    public void setRow(int index, BCompGridRow row)
    {
      rows.set(index, row);
      update();
    }

    public void moveRow(int fromIndex, int toIndex)
    {
      // Same remove-then-insert rule as moveColumn.
      BCompGridRow row = rows.remove(fromIndex);
      
      if (toIndex>=rows.size())
        rows.add(row);
      else
        rows.add(toIndex, row);
      
      update();
    }

    public void removeRow(int index)
    {
      if (!rows.isEmpty())
      {
        rows.remove(index);
        update();
      }
    }

    /**
     * Called by every mutator so the pane reflects the change and the view is flagged for saving.
     */
    public void update()
    {
      editor.relayout();
      setModified();
    }

    private BComponent template = null;
    private BOrd query = BOrd.NULL;
    private List<BCompGridColumn> cols = new ArrayList<>();
    private List<BCompGridRow> rows = new ArrayList<>();
    private List<BSingleQueryRow> queryResults = new ArrayList<>();
    BObject base;
    Context cx;
  }

  // Supplies the menu title text.
  static Lexicon lex = Lexicon.make("report");
  
  Model model;
  BGridEditorPane editor;
}
