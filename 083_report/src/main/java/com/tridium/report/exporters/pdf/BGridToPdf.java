/*
 * Exports a report grid to a PDF written to the export op's output stream, sized to the op's width
 * and height. The grid's model is resolved, flattened into a data table by BGridToText, and shown
 * through the nested Model adapter as a BTable. The table sits below a header of the grid's name,
 * slot path and the current time. BWidgetToPdf then renders the whole flow pane into the document.
 */
package com.tridium.report.exporters.pdf;

import com.tridium.data.BDataTable;
import com.tridium.pdf.BPdfFlowPane;
import com.tridium.pdf.BWidgetToPdf;
import com.tridium.pdf.gx.PdfDocument;
import com.tridium.report.exporters.BGridToText;

import javax.baja.collection.ColumnList;
import javax.baja.gx.BFont;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.pdf.BPdfExporter;
import javax.baja.pdf.PdfOp;
import javax.baja.report.grid.BIGrid;
import javax.baja.report.grid.GridModel;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.TableModel;
import javax.baja.util.Lexicon;

@NiagaraType (
        agent = @AgentOn (
                requiredPermissions = "r",
                types = {"report:IGrid"}
        )
)
public class BGridToPdf
        extends BPdfExporter
{

  @Override 
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BGridToPdf.class);
	  
  public void export (PdfOp op) throws Exception
  {
    PdfDocument doc = new PdfDocument(op.getOutputStream(), op.getWidth(), op.getHeight());
    BIGrid grid = (BIGrid) op.get();
    BComponent gridComp = (BComponent) grid;
    // The grid resolves its model with its own component as the base and the export op passed as
    // the second argument.
    GridModel model = grid.resolve (gridComp, op);

    BLabel name = new BLabel(gridComp.getName());
    BLabel path = new BLabel(gridComp.getSlotPath().toString());
    BLabel time = new BLabel(BAbsTime.now().toString());
    // Only the name label gets a font, read from the pdf lexicon key for property-sheet exports;
    // the path and time labels keep the default.
    name.setFont(BFont.make (Lexicon.make("pdf").getText("pdf.propertySheetToPdf.font")));
    name.setHalign(BHalign.left);
    path.setHalign(BHalign.left);
    time.setHalign(BHalign.left);

    BDataTable data = BGridToText.makeTable (model, op);
    BTable table = new BTable(new Model(data, op));

    BPdfFlowPane flow = new BPdfFlowPane();
    flow.add (null, name);
    flow.add (null, path);
    flow.add (null, time);
    // The empty label leaves a blank line between the header and the table.
    flow.add (null, new BLabel(""));    
    flow.add (null, table);

    // The pane is set up here, after all children are added and before rendering.
    flow.setupPane();

    BWidgetToPdf exporter = new BWidgetToPdf();
    exporter.renderDocument (flow, doc, op);

  }

  // Adapts a BDataTable to the UI TableModel that BTable needs. The column list is read once, in
  // the constructor, and column headers use display names in the given context.
  static class Model extends TableModel
  {
    Model(BDataTable data, Context cx)
    {
      this.data = data;
      this.cols = data.getColumns();
      this.cx = cx;
    }

    public int getColumnCount() 
    { 
      return cols.size(); 
    }

    public int getRowCount()
    {
      return data.size();
    }

    public String getColumnName(int col)
    {
     return cols.get(col).getDisplayName(cx);
    }
                           
    public Object getValueAt(int row, int col)
    {
      // Cells are looked up by Column object rather than by position, so col picks the column from
      // the list captured at construction.
      return data.get(row).cell(cols.get(col));
    }
    
    BDataTable data;
    ColumnList cols;
    Context cx;
  }
}
