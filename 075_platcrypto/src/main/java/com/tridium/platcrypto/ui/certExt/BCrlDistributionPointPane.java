package com.tridium.platcrypto.ui.certExt;

import com.tridium.crypto.core.cert.NGeneralName;
import com.tridium.crypto.core.cert.ext.NSubjectAlternativeName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.baja.gx.BSize;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.commands.HtmlHelpCommand;

import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.ReasonFlags;

/**
 * Grid editor for one CRL distribution point: full names, a reason check box per REASON_LIST
 * entry, and CRL issuer names. getPoint builds a new DistributionPoint from the pane's current
 * state.
 */
@NiagaraType
public class BCrlDistributionPointPane extends BGridPane
{

  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BCrlDistributionPointPane.class);

  // --- Construction --- //

  public BCrlDistributionPointPane(DistributionPoint distributionPoint)
  {
    // Three columns, so each row is label, text pane, edit button. The reasons row fills its third
    // cell with an empty label.
    super(3);

    // Add components
    add(null, fullNameLabel);
    add(null, fullNameText);
    add(null, editName);
    reasonNamePane.add(null, reasonsLabel);
    reasonNamePane.add(null, reasonsHelp);
    add(null, reasonNamePane);
    // Check box i is keyed REASON_BOX + i and labelled REASON_BASE + i, so box order must follow
    // REASON_LIST order. load and getPoint look boxes up by the same index.
    IntStream.range(0, REASON_LIST.size()).forEach(i -> reasonsGrid.add(REASON_BOX + i, new BCheckBox(LEX.getText(REASON_BASE + i))));
    add(null, reasonsGrid);
    add(null, new BLabel());
    crlIssuerNamePane.add(null, crlIssuerLabel);
    crlIssuerNamePane.add(null, crlIssuerHelp);
    add(null, crlIssuerNamePane);
    add(null, crlIssuerText);
    add(null, editCrlIssuer);

    // Load point
    if(distributionPoint != null)
    {
      // With a null point the pane opens empty, as used when adding a new point.
      load(distributionPoint);
    }
  }

  private void load(DistributionPoint distributionPoint)
  {
    // Fill in dist point names
    DistributionPointName distributionPointName = distributionPoint.getDistributionPoint();
    if(distributionPointName != null && distributionPointName.getType() == DistributionPointName.FULL_NAME)
    {
      // Only a full name holds GeneralNames; a name relative to the CRL issuer is kept as loaded.
      GeneralName[] distPointNames = ((GeneralNames)distributionPointName.getName()).getNames();
      // The backing list is filled before the text is set, so the edit dialog starts from these
      // names and getPoint returns them unchanged if nothing is edited.
      distributionPointNames.addAll(Arrays.asList(distPointNames));
      List<NGeneralName> nGeneralNames = distributionPointNames.stream()
        .map(name -> NGeneralName.make(name)).collect(Collectors.toList());
      fullNameText.setText(BSubjectAltNamePane.namesToDisplayText(nGeneralNames));
    }
    else
    {
      relativeName = distributionPointName;
    }

    // Fill in reasons
    ReasonFlags reasonFlags = distributionPoint.getReasons();
    if(reasonFlags != null)
    {
      for(int i = 0; i < REASON_LIST.size(); i++)
      {
        // A box is selected when its REASON_LIST bit is set. Bits in the flags with no matching
        // entry are dropped, and getPoint then writes the point back without them.
        if((reasonFlags.intValue() & REASON_LIST.get(i)) != 0)
        {
          BCheckBox checkBox = (BCheckBox)reasonsGrid.get(REASON_BOX + i).as(BCheckBox.class);
          checkBox.setSelected(true);
        }
      }
    }

    // Fill in crl names
    GeneralNames crlGeneralName = distributionPoint.getCRLIssuer();
    if(crlGeneralName != null)
    {
      crlNames.addAll(Arrays.asList(crlGeneralName.getNames()));
      List<NGeneralName> nGeneralNames = crlNames.stream()
        .map(name -> NGeneralName.make(name)).collect(Collectors.toList());
      crlIssuerText.setText(BSubjectAltNamePane.namesToDisplayText(nGeneralNames));
    }
  }

  // --- Public Methods --- //

  /**
   * Build the distribution point from the values entered in this pane
   *
   * @return The distribution point
   */
  public DistributionPoint getPoint()
  {
    // Set all distribution point names
    DistributionPointName distributionPointName = relativeName;
    if(!distributionPointNames.isEmpty())
    {
      // Tag 0 selects the fullName choice of DistributionPointName. An empty name list leaves the
      // loaded relative name, else null.
      distributionPointName = new DistributionPointName(0, new GeneralNames(
        distributionPointNames.toArray(EMPTY_GENERAL_NAMES)));
    }

    // Set the reasons
    int reasonsValue = 0;
    for(int i = 0; i < REASON_LIST.size(); i++)
    {
      BCheckBox reasonBox = (BCheckBox)reasonsGrid.get(REASON_BOX + i).as(BCheckBox.class);
      if(reasonBox.isSelected())
      {
        // Adding works like OR because each REASON_LIST value is a distinct single bit. Checking
        // the first and last boxes gives 0x80 + 0x8000 = 0x8080.
        reasonsValue += REASON_LIST.get(i);
      }
    }
    // With no box checked the reasons field is left out rather than written as an empty flag set.
    ReasonFlags reasonFlags = reasonsValue > 0 ? new ReasonFlags(reasonsValue) : null;

    // Set all crl issuer names
    GeneralNames crlGeneralNames = null;
    if(!crlNames.isEmpty())
    {
      crlGeneralNames = new GeneralNames(crlNames.toArray(EMPTY_GENERAL_NAMES));
    }

    // Return the point
    return new DistributionPoint(distributionPointName, reasonFlags, crlGeneralNames);
  }

  // --- Helper Classes --- //

  /**
   * This class is used for the edit full name and crl issuer commands to modify the
   * associated San lists and text pane of this point pane.
   */
  class EditCommand extends Command
  {
    /**
     * Construct the edit command with all desired parameters.
     *
     * @param lexiconBase The command lexicon properties key
     * @param title The title of the dialog
     * @param namesList The list to modify
     * @param textPane The text component to update with display values
     */
    public EditCommand(String lexiconBase, String title, List<GeneralName> namesList, BTextEditorPane textPane)
    {
      super(BCrlDistributionPointPane.this, LEX, lexiconBase);
      this.title = title;
      this.namesList = namesList;
      this.textPane = textPane;
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      // Create and populate san pane
      BSubjectAltNamePane panel = new BSubjectAltNamePane();
      // The dialog edits a copy loaded from the list. The list and text are changed only on OK, so
      // Cancel leaves both as they were.
      panel.load(namesList.toArray(EMPTY_GENERAL_NAMES));

      // Display edit dialog
      int dialogResult = BDialog.open(BCrlDistributionPointPane.this, title, panel, BDialog.CANCEL | BDialog.OK);

      // Save names if ok
      if(dialogResult == BDialog.OK)
      {
        NSubjectAlternativeName san = panel.toExtension(false);
        // Clear-then-add keeps the same list instance. The field lists are final and are shared
        // with getPoint, so replacing the list would break that link.
        namesList.clear();
        san.getNames().forEach(nGeneralName -> namesList.add(nGeneralName.getName()));
        textPane.setText(panel.toDisplayText(null));
      }
      return null;
    }

    /** Dialog title */
    private final String title;
    /** List of names to modify with new values */
    private final List<GeneralName> namesList;
    /** Text pane display component */
    private final BTextEditorPane textPane;
  }

  // --- Instance Fields --- //

  /** List of all reason values */
  public static final List<Integer> REASON_LIST = new ArrayList<>();

  /**
   * Order sets the box index and the lexicon key suffix: entry i uses REASON_BASE + i. Reordering
   * or inserting entries changes which label goes with which flag bit, both here and in
   * BCrlDistributionPointsPane.
   */
  static
  {
    REASON_LIST.add(0x80);
    REASON_LIST.add(0x40);
    REASON_LIST.add(0x20);
    REASON_LIST.add(0x10);
    REASON_LIST.add(0x8);
    REASON_LIST.add(0x4);
    REASON_LIST.add(0x2);
    REASON_LIST.add(0x1);
    REASON_LIST.add(0x8000);
  }

  /** Storage list for dist point full names to add */
  private final List<GeneralName> distributionPointNames = new ArrayList<>();
  /** A loaded name relative to the CRL issuer, which this pane does not edit */
  private DistributionPointName relativeName;
  /** Crl names to add */
  private final List<GeneralName> crlNames = new ArrayList<>();

  // --- Static Fields --- //

  /** Lexicon bundle for point fields */
  private static final Lexicon LEX = Lexicon.make(TYPE.getModule().getModuleName());

  /** Key prefix for check boxes with reasons */
  private static final String REASON_BOX = "rsnBx";

  /** Empty array used for GeneralName list conversion */
  private static final GeneralName[] EMPTY_GENERAL_NAMES = new GeneralName[0];

  /** Edit full name lexicon base */
  private static final String EDIT_FULL_BASE = "CrlDistributionPoints.commands.editFullNameSan";

  /** Base for reason lexicon keys */
  public static final String REASON_BASE = "cert.field.crlDistributionReason.";

  /** Edit crl issuer lexicon base */
  private static final String EDIT_CRL_ISSUER_BASE = "CrlDistributionPoints.commands.editCrlIssuerSan";

  private static final String FULL_NAME = LEX.getText("CrlDistributionPoints.fullName");
  private static final String EDIT_FULL_TITLE = LEX.getText(EDIT_FULL_BASE + ".title");
  private static final String REASONS = LEX.getText("CrlDistributionPoints.reasons");
  private static final String REASONS_HELP = LEX.getText("CrlDistributionPoints.reasons.help");
  private static final String CRL_ISSUER = LEX.getText("CrlDistributionPoints.crlIssuer");
  private static final String CRL_ISSUER_HELP = LEX.getText("CrlDistributionPoints.crlIssuer.help");
  private static final String EDIT_CRL_ISSUER_TITLE = LEX.getText(EDIT_CRL_ISSUER_BASE + ".description");

  // --- Build Fields --- //

  /** Full names editor pane */
  private final BLabel fullNameLabel = new BLabel(FULL_NAME);
  /**
   * Non-editable text view. Names change only through the edit button beside it.
   */
  private final BTextEditorPane fullNameText = new BTextEditorPane("", 5, 50, false);
  /**
   * The command keeps a reference to distributionPointNames, so that field must be declared above
   * this initializer or it would still be null here.
   */
  private final BButton editName = new BButton(new EditCommand(EDIT_FULL_BASE,
    EDIT_FULL_TITLE, distributionPointNames, fullNameText));

  /** Reason flags pane */
  private final BFlowPane reasonNamePane = new BFlowPane();
  private final BLabel reasonsLabel = new BLabel(REASONS);
  private final BButton reasonsHelp = new BButton(new HtmlHelpCommand(this, REASONS,
    REASONS_HELP, BSize.make(300, 100), null));
  /**
   * Three boxes per row.
   */
  private final BGridPane reasonsGrid = new BGridPane(3);

  /** Crl names editor pane */
  private final BFlowPane crlIssuerNamePane = new BFlowPane();
  private final BLabel crlIssuerLabel = new BLabel(CRL_ISSUER);
  private final BButton crlIssuerHelp = new BButton(new HtmlHelpCommand(this, CRL_ISSUER,
    CRL_ISSUER_HELP, BSize.make(300, 100), null));
  private final BTextEditorPane crlIssuerText = new BTextEditorPane("", 5, 50, false);
  /**
   * Like editName, this relies on crlNames and crlIssuerText being initialized before it.
   */
  private final BButton editCrlIssuer = new BButton(new EditCommand(EDIT_CRL_ISSUER_BASE,
    EDIT_CRL_ISSUER_TITLE, crlNames, crlIssuerText));
}
