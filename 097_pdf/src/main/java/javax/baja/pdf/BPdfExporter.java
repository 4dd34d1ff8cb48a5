package javax.baja.pdf;

import javax.baja.file.BExporter;
import javax.baja.file.ExportOp;
import javax.baja.file.types.application.BPdfFile;
import javax.baja.gx.BSize;
import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BPdfExporter is the base class of Baja exporters to pdf files.
 */
@NiagaraType
/*
 pageSize is edited with the PageSizeFE field editor in workbench and
 the PageSizeEditor in web editors.
 */
@NiagaraProperty(
  name = "pageSize",
  type = "BSize",
  defaultValue = "BSize.make(8.5, 11)",
  facets = @Facet( "BFacets.make(BFacets.FIELD_EDITOR, BString.make(\"workbench:PageSizeFE\"), BFacets.UX_FIELD_EDITOR, BString.make(\"webEditors:PageSizeEditor\"))" )
)

public abstract class BPdfExporter
  extends BExporter
{

  //region Property "pageSize"

  /**
   * Slot for the {@code pageSize} property.
   * @see #getPageSize
   * @see #setPageSize
   */
  public static final Property pageSize = newProperty(0, BSize.make(8.5, 11),
    BFacets.make(
      "fieldEditor" , BString.make("workbench:PageSizeFE")
      ,"uxFieldEditor" , BString.make("webEditors:PageSizeEditor")
      ));

  /**
   * Get the {@code pageSize} property.
   * @see #pageSize
   */
  public BSize getPageSize() { return (BSize)get(pageSize); }

  /**
   * Set the {@code pageSize} property.
   * @see #pageSize
   */
  public void setPageSize(BSize v) { set(pageSize, v, null); }

  //endregion Property "pageSize"

  //region Type

  public Type getType() { return TYPE; }
  /**
   * TYPE must be loaded from this class so getType reports BPdfExporter for reflection on this
   * abstract base.
   */
  public static final Type TYPE = Sys.loadType(BPdfExporter.class);

  //endregion Type

  //region Exporter BActions

  @Override
  public TypeInfo getFileType()
  {
    // Exported files are typed as BPdfFile.
    return BPdfFile.TYPE.getTypeInfo();
  }

  @Override
  public String getFileExtension()
  {
    // The extension has no leading dot.
    return "pdf";
  }

  /**
   * Creates a PDF Op and calls the abstract method with the same signature.
   * @param op the export operation
   * @throws Exception if the export fails
   */
  public final void export(ExportOp op)
    throws Exception
  {
    // The page size is read once per export, so a change to pageSize during a running export does
    // not affect that export.
    BSize s = getPageSize();
    // PdfOp takes the raw width and height of pageSize; with the default BSize of 8.5 by 11 a
    // fresh exporter produces a page 8.5 wide and 11 high.
    PdfOp pdfOp = new PdfOp( op, s.width, s.height );
    // This resolves to the abstract PdfOp overload, not back to this final method, because pdfOp
    // is declared as PdfOp.
    export( pdfOp );
  }

  /**
   * Implement this method to export data to the PDF file
   * supplied by the {@link PdfOp}
   *
   * @param op The export operation
   * @throws Exception if the export fails
   */
  public abstract void export(PdfOp op)
    throws Exception;

  //endregion  Exporter BActions
}
