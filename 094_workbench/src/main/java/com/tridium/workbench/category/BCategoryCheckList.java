/*
 * Shows the categories that load() fetches as a one-column table of check marks and turns the
 * checked rows back into a BCategoryMask through save(). The nested Model, Controller and Renderer
 * all read the shared rows array, whose slot 0 is an unused placeholder, so table row r is
 * rows[r+1]. load() must run before save() or selection matters, because it sets mask, trumpMask,
 * rows and service. In trump mode the rows show the trumpMask state in gray and clicks are
 * ignored. When a CategoryViewSupport is given, categories it denies cannot be clicked or selected
 * and never show a check.
 */
package com.tridium.workbench.category;

import javax.baja.category.BCategoryMask;
import javax.baja.category.BCategoryService;
import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableController;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;

/**
 * BCategoryCheckList allows configuration of BCategoryMask
 * on one or more BICategorizables.
 *
 */
@NiagaraType
public class BCategoryCheckList 
    extends BWbPlugin
{
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryCheckList.class);

////////////////////////////////////////////////////////////////
// Access
////////////////////////////////////////////////////////////////

  public BCategoryCheckList()
  {
    // The model, controller and renderer are inner classes, so they see whatever rows array the
    // latest load() installed.
    table = new BTable(new Model(), new Controller());
    table.setCellRenderer(new Renderer());
    table.setOptionsButtonVisible(false);
    setContent(table);
  }

  public BCategoryCheckList(CategoryViewSupport vs)
  {
    this();
    viewSupport = vs;
  }

////////////////////////////////////////////////////////////////
// Operations
////////////////////////////////////////////////////////////////

  public boolean isTrump()
  {
    return trump;
  }

  public void setTrump(boolean b)
  {
    trump = b;
    repaint();
  }

  public void selectAll()
  {
    // Starts at 1 because rows[0] is the placeholder; selectAll checks only permitted categories
    // and clears any others.
    for(int i=1; i<rows.length; ++i)
    {
      // Select category item only if user has permission
      if (this.hasCategoryPermissions(rows[i].index))
      {
        rows[i].selected = true;
      }
      else
      {
        rows[i].selected = false;
      }
    }
    repaint();
  }

  public void deselectAll()
  {
    for(int i=1; i<rows.length; ++i)
      rows[i].selected = false;
    repaint();
  }

  public void load(BWbShell shell, BCategoryMask mask, BCategoryMask trumpMask)
  {
    this.mask = mask;
    this.trumpMask = trumpMask;
    // Slot 0 of result.categories is skipped everywhere below, matching the rows placeholder.
    Category.Result result = Category.load(shell, mask.size()+1);
 
    if (null != viewSupport)
    {
      // The copy drops slot 0, so categories[k-1] pairs with rows[k]; hasCategoryPermissions
      // relies on this by looking up categories[index-1].
      int len = result.categories.length - 1;
      categories = new Category[len];
      System.arraycopy(result.categories, 1, categories, 0, len);
 
      viewSupport.updateNamedCategories(categories);
    }

    // Filled in a local array and assigned only when complete, so the inner classes never read a
    // half-built rows field; Row's constructor reads this.mask and this.trumpMask, which are set
    // above.
    Row[] rows = new Row[result.categories.length];
    for(int i=1; i<rows.length; ++i)
      rows[i] = new Row(this, result.categories[i]);
    this.rows = rows;
    this.service = result.service;
    table.relayout();
  }

  public BCategoryMask save()
  {
    // In trump mode the check marks come from trumpMask, not from the user's selection, so there
    // is no edited mask to return.
    if (trump) throw new IllegalStateException("Cannot call save() in trump model");

    int numsel = 0;
    for(int i=1; i<rows.length; ++i)
      if (rows[i].selected) numsel++;

    // Example: with rows 1 to 4 and rows 2 and 4 checked, numsel is 2 and indices becomes {2, 4};
    // the row position i is used, not rows[i].index.
    int pos = 0;
    int[] indices = new int[numsel];
    for(int i=1; i<rows.length; ++i)
      if (rows[i].selected) indices[pos++] = i;

    // Saving resets the plugin's modified flag that cellReleased sets.
    clearModified();
    return BCategoryMask.make(indices);
  }

  private boolean hasCategoryPermissions(int categoryIndex)
  {
    // Without viewSupport every category counts as permitted; with it, categories must have been
    // filled by load(), or this fails.
    return (null != viewSupport) ? viewSupport.hasCategoryPermissions(categories[categoryIndex-1]) : true;
  }
  
////////////////////////////////////////////////////////////////
// Model
////////////////////////////////////////////////////////////////

  class Model extends TableModel
  {
    /**
     * Before any load(), rows has length 1, so the table shows zero rows.
     */
    public int getRowCount() { return rows.length - 1; }
    public int getColumnCount() { return 1; }
    public String getColumnName(int col) { return lexCategories; }
    public Object getSubject(int row) { return rows[row+1]; }
    public Object getValueAt(int row, int col) { return rows[row+1].display; }
  }

////////////////////////////////////////////////////////////////
// Controller
////////////////////////////////////////////////////////////////

  class Controller extends TableController
  {
    /**
     * The checks run in order: permission (bypassed when the debug flag is set), then trump mode,
     * then popup trigger; any of them leaves the row unchanged.
     */
    protected void cellReleased(BMouseEvent event, int r, int c)
    {
      // If user doesn't have proper permission
      if (!CategoryViewSupport.debugClickEnabled &&  !hasCategoryPermissions(rows[r+1].index))
      {
        // In this case deny 'click' event on current row
        return;
      }

      // If we're "trumped" don't select rows
      if (trump) return;

      // If popup menu raised, don't proceed
      if (event.isPopupTrigger()) return;

      // Getting row and toggle "selection state" for the row
      Row row = rows[r+1];
      row.selected = !row.selected;

      // Mark plugin as modified
      setModified();
      repaint();
    }
  }

////////////////////////////////////////////////////////////////
// Renderer
////////////////////////////////////////////////////////////////

  class Renderer extends TableCellRenderer
  {
    public BBrush getForeground(Cell cell)
    {
      // Rows are gray in trump mode or when the category is not permitted, showing that they
      // cannot be toggled.
      return (!trump && hasCategoryPermissions(rows[cell.row + 1].index)) ? super.getForeground(cell) : trumpForeground;
    }

    public BBrush getSelectionForeground(Cell cell)
    {
      // Selection colors match the normal colors, so table highlighting never hides the checked
      // state.
      return getForeground(cell);
    }

    public BBrush getSelectionBackground(Cell cell)
    {
      return getBackground(cell);
    }

    public double getPreferredCellWidth(Cell cell)
    {
      // The 20-pixel inset reserves room on the left for the check icon drawn at x = 2.
      return inset + super.getPreferredCellWidth(cell);
    }

    public void paintCell(Graphics g, Cell cell)
    {
      paintCellBackground(g, cell);
      // The text is shifted by the inset and then shifted back, so later drawing uses the cell's
      // own origin.
      g.translate(inset, 0);
      super.paintCell(g, cell);
      g.translate(-inset, 0);

      Row row = rows[cell.row+1];
      // Trump mode draws the trumpMask state, otherwise the user's selection; an unpermitted
      // category never shows a check.
      boolean sel = trump ? row.trump : row.selected;
		  if (sel && hasCategoryPermissions(rows[cell.row + 1].index))
        g.drawImage(check, 2, 0);
    }
  }

////////////////////////////////////////////////////////////////
// Row
////////////////////////////////////////////////////////////////

  static class Row
  {
    Row(BCategoryCheckList list, Category cat)
    {
      index   = cat.index;
      display = cat.display;

      // A category with index 0 or less leaves selected and trump false.
      if (index > 0)
      {
        selected = list.mask.get(index);
        trump    = list.trumpMask.get(index);
      }
    }

    int index;
    String display;
    boolean selected;
    boolean trump;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  final static Lexicon lex = Lexicon.make(BCategoryCheckList.class);
  final static String lexCategories = lex.getText("Categories");
  final static BImage check = BImage.make("module://icons/x16/check.png");
  final static int inset = 20;
  final static BBrush trumpForeground = BColor.gray.toBrush();

  BTable table;
  boolean trump;
  BCategoryMask mask;
  BCategoryMask trumpMask;
  /**
   * Starts as a single null placeholder so the model reports no rows until load() runs.
   */
  Row[] rows = new Row[1];
  BCategoryService service;
  private CategoryViewSupport viewSupport;
  private Category[] categories;
}
