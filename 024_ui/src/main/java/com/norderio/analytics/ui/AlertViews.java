/*
 * Provides a manager table column that shows two icons in each row, a property sheet icon and a
 * details icon, and opens the matching view when one is double clicked. The column passes each row
 * component through unchanged. A lazily created renderer paints the icons and shades folder rows.
 * The owning manager's controller forwards double clicks to cellDoubleClicked.
 */
package com.norderio.analytics.ui;

import com.tridium.ui.theme.Theme;
import com.norderio.analytics.util.Utils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.ui.HyperlinkInfo;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.workbench.BWbShell;
import javax.baja.workbench.component.table.BComponentTable;
import javax.baja.workbench.component.table.ComponentTableCellRenderer;
import javax.baja.workbench.mgr.BMgrTable;
import javax.baja.workbench.mgr.MgrColumn;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.folder.FolderModel;

public class AlertViews
    extends MgrColumn

{

  public AlertViews()
  {
    super(Utils.lex("views"), 0);
  }
  
  public Object get(Object row)
  {
    // Returning the row itself makes the cell value the row component, which getBackground then
    // casts to BComponent.
    return row;
  }
  
  public TableCellRenderer getCellRenderer()
  {
    if (renderer == null)
    {
      renderer = new CellRenderer();
      MgrModel model = getManager().getModel();
      // The model is captured only once, together with the renderer. If the model is not a
      // FolderModel, the field stays null and no row is shaded as a folder.
      if (model instanceof FolderModel) folderModel = (FolderModel)model;
    }
    return renderer;
  }
  
  public void cellDoubleClicked(BMgrTable table, BMouseEvent event, int row, int col)
  {
    RectGeom rect = table.getCellBounds(row, col);
    BComponent component = table.getComponentAt(row);
    int x = (int)(event.getX() - rect.x);
    // index of the icon under the mouse
    int i = (x-4)/20;
    BOrd ord = component.getNavOrd();
    // Icons sit 20 pixels apart after a 4 pixel margin, so x = 10 gives i = 0 and x = 30 gives i =
    // 1. Any index other than 0 opens the alert nodes view, including a click past the last icon.
    if (i == 0)
    {
      ord = BOrd.make(ord, "view:workbench:PropertySheet");
    }
    else
    {
      ord = BOrd.make(ord, "view:analytics:AlertNodesView");
    }
    if (ord != null)
    {
      BWbShell shell = table.getManager().getWbShell();
      if (shell != null) shell.hyperlink(new HyperlinkInfo(ord, event));
    }
    
  }
  
  private class CellRenderer
    extends ComponentTableCellRenderer
  {
    public BBrush getBackground(javax.baja.ui.table.TableCellRenderer.Cell cell)
  {
    if (folderModel != null)
    {
      BComponent row = (BComponent)cell.value;
      if (row != null && row.getType().is(folderModel.getFolderType()))
      {
        return Theme.table().getGridBrush();
      }
    }
    return super.getBackground(cell);
  }
    public double getPreferredCellWidth(TableCellRenderer.Cell cell)
    {
      return 4+icons.length*20+4;
    }
    
    public void paintCell(Graphics g, TableCellRenderer.Cell cell)
    {
      paintCellBackground(g, cell);
      int len = icons.length;
      for(int i = 0; i < len; ++i)
        g.drawImage(icons[i], 4+i*20, (cell.height - 16.0D)/2.0D);
    }
    
    protected BComponentTable getComponentTable()
    {
      return getManager().getModel().getTable();
    }
  }
  private static final BImage[] icons = new BImage[] {
      Ui.propSheet, Ui.details };
  
  private FolderModel folderModel;
  
  private javax.baja.ui.table.TableCellRenderer renderer = null;
}
