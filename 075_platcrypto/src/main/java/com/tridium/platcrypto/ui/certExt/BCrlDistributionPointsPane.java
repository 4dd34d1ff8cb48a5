package com.tridium.platcrypto.ui.certExt;

import com.tridium.crypto.core.cert.CertificateParseException;
import com.tridium.crypto.core.cert.NGeneralName;
import com.tridium.crypto.core.cert.ext.NCRLDistributionPoints;
import com.tridium.crypto.core.cert.ext.NX509Extension;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.baja.gx.BSize;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.commands.HtmlHelpCommand;

import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.ReasonFlags;

/**
 * Scrollable editor for the CRL distribution points extension. Each point is one grid row with a
 * summary text, an edit button and a delete button, all keyed by a row index that is never reused.
 */
@NiagaraType
public class BCrlDistributionPointsPane extends BScrollPane implements BICertExtensionParameterPane<NCRLDistributionPoints>
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  // --- Constructor --- //

  public static final Type TYPE = Sys.loadType(BCrlDistributionPointsPane.class);

  /**
   * Creates the pane with the points grid and the add and help buttons
   */
  public BCrlDistributionPointsPane()
  {
    // Create pane and set sizes
    BEdgePane edge = new BEdgePane();
    // Fixed initial size for the grid holding the rows.
    pointsPane.setSize(300, 300);

    // Set top content
    edge.setTop(pointsPane);

    // Set bottom content
    BFlowPane addPane = new BFlowPane();
    addPane.setAlign(BHalign.center);
    addPane.add("addBtn", addButton);
    addPane.add("helpBtn", helpButton);
    edge.setBottom(addPane);

    // Set pane content
    setContent(edge);
  }

  // --- Delegated Getters --- //

  @Override
  public String getExtensionOid()
  {
    return OID;
  }

  @Override
  public String getExtensionName()
  {
    return EXT_NAME;
  }

  @Override
  public String getHelpLexiconKey()
  {
    return HELP_LEX_KEY;
  }

  // --- Delegated Setters --- //

  @Override
  public void loadFromJson(String json, Map<String, Object> properties) throws CertificateParseException, IOException
  {
    // Skip empty json
    if(!json.isEmpty())
    {
      // A non-empty string must decode to NCRLDistributionPoints. Any other extension type throws
      // ClassCastException here.
      NCRLDistributionPoints points = (NCRLDistributionPoints)NX509Extension.decodeFromString(json);
      Extension ext = points.getExtension();
      CRLDistPoint crlDistPoint = CRLDistPoint.getInstance(ext.getParsedValue());
      // Each decoded point is added as a new row after any rows already present. Nothing is
      // cleared first.
      Arrays.stream(crlDistPoint.getDistributionPoints()).forEach(point -> addDistributionPoint(point));
    }
  }

  @Override
  public NCRLDistributionPoints toExtension(boolean isCritical) throws IOException
  {
    // Points are written in map order, which is insertion order. A row that is edited keeps its
    // original place.
    return NCRLDistributionPoints.make(isCritical, points.values().toArray(EMPTY_POINT_ARRAY));
  }

  @Override
  public String toDisplayText(Context cx)
  {
    // Produces one summary block per point, with blocks separated by newlines.
    return points.values().stream().map(point -> toDisplayText(point))
      .collect(Collectors.joining("\n"));
  }

  private static String toDisplayText(DistributionPoint point)
  {
    // The summary shows only the first name of each list, with " ..." added when there are more.
    // For example, three full names show as the first name followed by " ...".
    StringBuilder text = new StringBuilder(POINT_LABEL).append(':');

    // Show full name
    DistributionPointName distributionPointName = point.getDistributionPoint();
    if(distributionPointName != null && distributionPointName.getType() == DistributionPointName.FULL_NAME)
    {
      // Same GeneralNames cast as in BCrlDistributionPointPane.load.
      GeneralName[] distPointNames = ((GeneralNames)distributionPointName.getName()).getNames();

      if(distPointNames.length > 0)
      {
        NGeneralName generalName = NGeneralName.make(distPointNames[0]);
        String distPointName = LEX.getText("cert.field.san." + generalName.getTagNo()) + ':'
          + generalName.getValueAsString() + ((distPointNames.length > 1) ? " ..." : "");
        text.append("\n  ").append(LEX.getText(FULL_NAME_DESC, new Object[]{distPointName}));
      }
    }

    // List all reasons
    ReasonFlags reasonFlags = point.getReasons();
    if(reasonFlags != null)
    {
      List<String> chosenReasons = new ArrayList<>();
      for(int i = 0; i < BCrlDistributionPointPane.REASON_LIST.size(); i++)
      {
        // The bit test and lexicon keys come from the single-point pane's REASON_LIST, so both
        // panes always agree on reason labels.
        if((reasonFlags.intValue() & BCrlDistributionPointPane.REASON_LIST.get(i)) != 0)
        {
          chosenReasons.add(LEX.getText(BCrlDistributionPointPane.REASON_BASE + i));
        }
      }
      text.append("\n  ").append(LEX.getText(REASONS_DESC, new Object[]{String.join(",", chosenReasons)}));
    }

    // List crl issuer name
    GeneralNames crlGeneralName = point.getCRLIssuer();
    if(crlGeneralName != null)
    {
      GeneralName[] crlNames = crlGeneralName.getNames();

      if(crlNames.length > 0)
      {
        NGeneralName generalName = NGeneralName.make(crlNames[0]);
        String crlName = LEX.getText("cert.field.san." + generalName.getTagNo()) + ':'
          + generalName.getValueAsString() + (crlNames.length > 1 ? " ..." : "");
        text.append("\n  ").append(LEX.getText(CRL_ISSUER_DESC, new Object[]{crlName}));
      }
    }

    return text.toString();
  }

  // --- Misc --- //

  /**
   * Add a point to the pane
   *
   * @param point The point to add
   */
  private void addDistributionPoint(DistributionPoint point)
  {
    // The lock guards points and rowCounter. Component changes are also made inside it so the map
    // and the grid rows stay matched.
    synchronized(points)
    {
      // Get row index
      int rowIndex = rowCounter.getAndIncrement();

      // Add to map
      points.put(rowIndex, point);

      // Add text on new row
      String value = BCrlDistributionPointsPane.toDisplayText(point);
      BTextEditorPane text = new BTextEditorPane(value, 7, 50, false);
      BButton editButton = new BButton(new EditRowCommand(rowIndex));
      BButton deleteButton = new BButton(new DeleteRowCommand(rowIndex));
      // The three components fill one three-column grid row. Every key carries the same index
      // suffix, which the edit and delete commands depend on.
      pointsPane.add(TEXT_KEY + rowIndex, text);
      pointsPane.add(EDIT_KEY + rowIndex, editButton);
      pointsPane.add(DELETE_KEY + rowIndex, deleteButton);
      pointsPane.relayout();
      // The scroll pane is laid out again as well, so the new height can be scrolled.
      relayout();
    }
  }

  // --- Helper Classes --- //

  /**
   * This class handles the Add function
   *
   */
  class AddRowCommand extends Command
  {
    /**
     * Construct the add row command
     */
    public AddRowCommand()
    {
      super(BCrlDistributionPointsPane.this, LEX, ADD_POINT_BASE);
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      // Starts from a blank point. Cancel adds nothing.
      BCrlDistributionPointPane panel = new BCrlDistributionPointPane(null);

      // Display dialog
      int dialogResult = BDialog.open(BCrlDistributionPointsPane.this,
        POINT_TITLE, panel, BDialog.CANCEL | BDialog.OK);

      if(dialogResult == BDialog.OK)
      {
        // Retrieve and add point
        addDistributionPoint(panel.getPoint());
      }

      // No result
      return null;
    }
  }

  /**
   * This class handles row editing
   *
   */
  class EditRowCommand extends Command
  {
    /**
     * Construct the edit command
     *
     * @param rowIndex The row to edit
     */
    public EditRowCommand(int rowIndex)
    {
      super(BCrlDistributionPointsPane.this, LEX, EDIT_POINT_BASE);
      this.rowIndex = rowIndex;
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      // Build the pane
      BCrlDistributionPointPane panel = new BCrlDistributionPointPane(points.get(rowIndex));

      // Display dialog
      int dialogResult = BDialog.open(BCrlDistributionPointsPane.this,
        POINT_TITLE, panel, BDialog.CANCEL | BDialog.OK);

      if(dialogResult == BDialog.OK)
      {
        // Update map value and pane component
        points.put(rowIndex, panel.getPoint());
        // getPoint builds a new point on each call. This second one has the same content as the
        // stored point.
        String updated = BCrlDistributionPointsPane.toDisplayText(panel.getPoint());
        BTextEditorPane text = (BTextEditorPane)pointsPane.get(TEXT_KEY + rowIndex).as(BTextEditorPane.class);
        text.setText(updated);
      }

      // No result
      return null;
    }

    /** Row to edit */
    final int rowIndex;
  }

  /**
   * This class handles deletion of rows.
   *
   */
  class DeleteRowCommand extends Command
  {
    /**
     * Creates the delete row command with the row index of the component to delete
     *
     * @param rowIndex The row to delete
     */
    public DeleteRowCommand(int rowIndex)
    {
      super(BCrlDistributionPointsPane.this, LEX, REMOVE_POINT_BASE);
      this.rowIndex = rowIndex;
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      // Remove point from map and panel
      synchronized(points)
      {
        // Removing only the map entry and this row's components leaves other rows' keys and
        // commands valid. If the key is already gone, the removal does nothing.
        points.remove(rowIndex);
      }
      pointsPane.remove(TEXT_KEY + rowIndex);
      pointsPane.remove(EDIT_KEY + rowIndex);
      pointsPane.remove(DELETE_KEY + rowIndex);
      // The outer scroll pane is not laid out again here, unlike in addDistributionPoint.
      pointsPane.relayout();

      // No artifact
      return null;
    }

    /** Row index to delete */
    final int rowIndex;
  }

  // --- Instance Fields --- //

  /** Mapping of row indices to their distribution points */
  private final Map<Integer, DistributionPoint> points = new LinkedHashMap<>();
  /** Counter for the next row index */
  private final AtomicInteger rowCounter = new AtomicInteger();

  // --- Static Fields --- //

  /** Lexicon for panel labels */
  private static final Lexicon LEX = Lexicon.make(TYPE.getModule().getModuleName());
  /** Prefix key for text fields */
  private static final String TEXT_KEY = "txt";
  /** Prefix key for edit buttons */
  private static final String EDIT_KEY = "edit";
  /** Prefix key for delete buttons */
  private static final String DELETE_KEY = "del";
  /** Extension string name */
  private static final String EXT_NAME = LEX.getText("cert.field.crlDistributionPoints");
  /** Help file lexicon key */
  private static final String HELP_LEX_KEY = "crl";
  /** Extension oid */
  private static final String OID = Extension.cRLDistributionPoints.getId();
  /** Empty points array */
  public static final DistributionPoint[] EMPTY_POINT_ARRAY = new DistributionPoint[0];

  // Lexicon keys
  private static final String FULL_NAME_DESC = "CrlDistributionPoints.fullNameDesc";
  private static final String REASONS_DESC = "CrlDistributionPoints.reasonsDesc";
  private static final String CRL_ISSUER_DESC = "CrlDistributionPoints.crlIssuerDesc";

  private static final String ADD_POINT_BASE = LEX.getText("CrlDistributionPoints.commands.addPoint");
  private static final String POINT_HELP = LEX.getText("CrlDistributionPoints.pointLabel.help");
  private static final String POINT_TITLE = LEX.getText("CrlDistributionPoints.pointTitle");
  private static final String EDIT_POINT_BASE = LEX.getText("CrlDistributionPoints.commands.edit");
  private static final String REMOVE_POINT_BASE = LEX.getText("CrlDistributionPoints.commands.remove");
  private static final String POINT_LABEL = LEX.getText("CrlDistributionPoints.pointLabel");

  // --- Build Fields --- //

  /** Grid holding all added distribution points with their edit and delete buttons */
  private final BGridPane pointsPane = new BGridPane(3);
  /**
   * These initializers refer to pointsPane and the static text constants, so those must already be
   * set at this point.
   */
  private final BButton addButton = new BButton(new AddRowCommand());
  private final BButton helpButton = new BButton(new HtmlHelpCommand(this,
    POINT_TITLE, POINT_HELP, BSize.make(300, 100), null));
}
