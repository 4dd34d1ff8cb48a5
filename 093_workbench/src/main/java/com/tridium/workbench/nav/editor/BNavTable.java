/*
 * Tree table for the nav file editor that acts as both a drag source and a drop target. It hands
 * drag images, drops, pastes and deletes to the owning `BNavFileEditor` and its `TransferSupport`.
 * While a drag is over it, `targetRow` holds the row under the pointer, and both inner renderers
 * read that field to paint the header and the target row in the theme's drop-ok colors. `dragOver`
 * sets the field, while `dragExit` and `drop` reset it to -1.
 */
package com.tridium.workbench.nav.editor;

import com.tridium.ui.theme.Theme;

import javax.baja.gx.BBrush;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.table.TableCellRenderer;
import javax.baja.ui.table.TableHeaderRenderer;
import javax.baja.ui.transfer.DragRenderer;
import javax.baja.ui.transfer.TransferContext;
import javax.baja.ui.transfer.TransferEnvelope;
import javax.baja.ui.transfer.TransferFormat;
import javax.baja.ui.treetable.BTreeTable;
import javax.baja.ui.treetable.TreeTableCellRenderer;
import javax.baja.ui.treetable.TreeTableHeaderRenderer;

@NiagaraType

public class BNavTable
  extends BTreeTable
{
  /**
   * -1 means no drag is over the table; any other value is the row painted as the drop target.
   */
  int targetRow = -1;
  
////////////////////////////////////////////////////////////////
// Type 
////////////////////////////////////////////////////////////////  
  
  public Type getType() { return TYPE; }  
  public static final Type TYPE = Sys.loadType(BNavTable.class);
   
////////////////////////////////////////////////////////////////
// Constructors 
////////////////////////////////////////////////////////////////
  public BNavTable() { throw new IllegalStateException(); } 

  public BNavTable(BNavFileEditor editor)
  {
    this.editor = editor;  
    setHeaderRenderer(new HeaderRenderer());
    setCellRenderer(new CellRenderer());
    // Enables the copy, cut, paste and duplicate edit actions for this table.
    setCopyEnabled(true);
    setCutEnabled(true);
    setPasteEnabled(true);
    setDuplicateEnabled(true);
  }
  
  //////////////////////////////////////////////////////////
  //  TransferSource/TransferTarget Methods
  //////////////////////////////////////////////////////////
  public void mouseDragStarted(BMouseEvent event)
  {
    DragRenderer r = editor.makeDragRenderer();
    // A drag starts only when the editor can supply a renderer. The envelope carries only the
    // marker string "navFileEditorNode", which `TransferSupport.insert` checks to treat the drop
    // as a copy of the editor's own `dragNodes`.
    if (r != null) startDrag(event, TransferEnvelope.make("navFileEditorNode"), r);    
  }

  public int dragOver(TransferContext cx)
  {
    // When no row is under the pointer but the table has rows, row 0 becomes the target, so a drop
    // below the last row still shows a highlight.
    targetRow = getRowAt(cx.getY());
    if (targetRow == -1 && getModel().getRowCount() > 0) targetRow = 0;
    // Repainting lets the renderers pick up the new `targetRow`.
    repaint();

    String s = (String)cx.getEnvelope().getData(TransferFormat.string);
    if (s.startsWith("navFileEditorNode")) return 16;
    return 16;

  }

  /**
   * Leaving the table clears the target row so both renderers fall back to their normal colors.
   */
  public void dragExit(TransferContext cx) { targetRow = -1; repaint(); }

  public CommandArtifact drop(TransferContext cx) throws Exception
  {

    // The highlight is cleared before the insert runs, so the refreshed table is painted without
    // it.
    targetRow = -1;
    // A drop passes false to the editor, while a paste through `insertTransferData` passes true.
    return editor.insertTransferData(cx, false);
  }

////////////////////////////////////////////////////////////////
// TransferSource
////////////////////////////////////////////////////////////////

  public TransferEnvelope getTransferData()
    throws Exception
  {
    DragRenderer r = editor.makeDragRenderer();
    // The marker envelope is returned only when the editor could also start a drag; otherwise the
    // result is null.
    return (r != null) ? TransferEnvelope.make("navFileEditorNode") : null;
  }

  public CommandArtifact insertTransferData(TransferContext cx)
    throws Exception
  {
    return editor.insertTransferData(cx, true);
  }

  public CommandArtifact removeTransferData(TransferContext cx)
    throws Exception
  {
    // Passing true makes `TransferSupport` delete the editor's `dragNodes`, the nodes a completed
    // drag moved away.
    return editor.txSupport.doDelete(true);
  }

////////////////////////////////////////////////////////////////
// Edit
////////////////////////////////////////////////////////////////

  public CommandArtifact doDelete()
    throws Exception
  {
    // Passing false deletes the rows currently selected in the editor's model.
    return editor.txSupport.doDelete(false);
  }


////////////////////////////////////////////////////////////////
// HeaderRenderer
////////////////////////////////////////////////////////////////
  
  class HeaderRenderer extends TreeTableHeaderRenderer
  {
    public BBrush getForeground(TableHeaderRenderer.Header header)
    {
      // The whole header switches to drop colors while any row is a drop target.
      return targetRow > -1 ? Theme.widget().getDropOkForeground() : super.getForeground(header);
    }
    
    public BBrush getBackground(TableHeaderRenderer.Header header)
    {
      return targetRow > -1 ? Theme.widget().getDropOkBackground() : super.getBackground(header);
    }
  }
  
////////////////////////////////////////////////////////////////
// CellRenderer
////////////////////////////////////////////////////////////////

  class CellRenderer extends TreeTableCellRenderer
  {
    public BBrush getForeground(TableCellRenderer.Cell cell)
    {
      // Only the cell row equal to `targetRow` gets the drop colors; when `targetRow` is -1, no
      // row matches.
      return cell.row == targetRow ? Theme.widget().getDropOkForeground() : super.getForeground(cell);
    }

    public BBrush getBackground(TableCellRenderer.Cell cell)
    {
      return cell.row == targetRow ? Theme.widget().getDropOkBackground() : super.getBackground(cell);
    }
  }
  
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  BNavFileEditor 
    editor;      
}
