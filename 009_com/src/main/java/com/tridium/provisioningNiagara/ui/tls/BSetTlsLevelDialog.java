/*
 * Presents a dialog with a drop-down of four TLS levels and turns the chosen entry into a
 * BSetTlsLevelJobStep. The constructor stores the requested preselection before building content,
 * because buildBody reads it to set the drop-down. Labels and enum tags are translated through
 * CryptoSupport maps in both directions: tag to label when filling the list, label back to tag on
 * OK. show opens the dialog and returns result, which stays null unless OK is pressed.
 */
package com.tridium.provisioningNiagara.ui.tls;

import com.tridium.crypto.core.io.CryptoSupport;
import com.tridium.provisioningNiagara.tls.BSetTlsLevelJobStep;

import java.util.ArrayList;

import javax.baja.gx.BInsets;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.crypto.BSslTlsEnum;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.baja.util.Lexicon;

@NiagaraType
@NiagaraActions(
  {
    @NiagaraAction(
      name = "okButtonPressed",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
    ),
    @NiagaraAction(
      name = "cancelButtonPressed",
      parameterType = "BWidgetEvent",
      defaultValue = "new BWidgetEvent()"
    )
  }
)
public class BSetTlsLevelDialog
  extends BDialog
{
/*-
class BSetTlsLevelDialog
{
  action void okButtonPressed(BWidgetEvent event)
  action void cancelButtonPressed(BWidgetEvent event)
}
-*/

////////////////////////////////////////////////////////
// BSetTlsLevelDialog actions
////////////////////////////////////////////////////////

/*-
  action void okButtonPressed(BWidgetEvent event)
-*/

  public void okButtonPressed(BWidgetEvent parameter) { invoke(okButtonPressed, parameter, null); }

  // Action with no flags whose default argument is an empty BWidgetEvent; invoking it reaches
  // doOkButtonPressed.
  public static final Action okButtonPressed = newAction(0, new BWidgetEvent(), null);

/*-
  action void cancelButtonPressed(BWidgetEvent event)
-*/

  public void cancelButtonPressed(BWidgetEvent parameter) { invoke(cancelButtonPressed, parameter, null); }

  // Action for Cancel; it ends in doCancelButtonPressed, which leaves result null.
  public static final Action cancelButtonPressed = newAction(0, new BWidgetEvent(), null);

////////////////////////////////////////////////////////////////
// BSetTlsLevelDialog
////////////////////////////////////////////////////////////////

  ////////////////////////////////////////////////////////////////
  //region Type
  ////////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BSetTlsLevelDialog.class);

  // endregion Type

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BSetTlsLevelDialog(BWidget owner, BSslTlsEnum selection)
  {
    super(owner, LEX.getText("SetTlsLevelDialog.title"), true);

    // Must be assigned before buildDialog, since buildBody reads initialSelection to preselect the
    // drop-down.
    initialSelection = selection;
    setContent(buildDialog());
    // After buildDialog, because okButton is created in buildButtonPane.
    setDefaultButton(okButton);
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Show the SetTlsLevelDialog, blocking
   * until completed and result accepted or canceled.
   * Result is the SetTlsLevelJobStep created or null
   * if canceled.
   */
  public static BSetTlsLevelJobStep show(BWidget owner, BSslTlsEnum selection)
  {
    // There is no separate editing path; the caller passes the level to preselect, or null for the
    // default.
    BSetTlsLevelDialog dialog = new BSetTlsLevelDialog(owner, selection);
    dialog.setBoundsCenteredOnOwner();
    dialog.setResizable(false);
    dialog.open();
    // Null after Cancel, since only doOkButtonPressed assigns result.
    return dialog.getResult();
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Build the overall dialog content pane.
   */
  private BWidget buildDialog()
  {
    BEdgePane pane = new BEdgePane();
    pane.setTop(buildHeader());
    pane.setCenter(buildBody());
    pane.setBottom(buildButtonPane());
    return pane;
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Build the top header.
   */
  private static BWidget buildHeader()
  {
    BWizardHeader header = new BWizardHeader(
      null,
      LEX.getText("SetTlsLevelDialog.title"),
      LEX.get("SetTlsLevelDialog.description"));

    return header;
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Build dialog body.
   */
  private BWidget buildBody()
  {
    BGridPane contentPane = new BGridPane(1);
    contentPane.setHalign(BHalign.center);
    contentPane.setColumnAlign(BHalign.center);

    // Entries are listed from tlsv1.3 down to tlsv1; each shown label is looked up in
    // CryptoSupport.TYPES by tag.
    ArrayList<String> tlsLevels = new ArrayList<>();
    tlsLevels.add(CryptoSupport.TYPES.get("tlsv1.3"));
    tlsLevels.add(CryptoSupport.TYPES.get("tlsv1.2"));
    tlsLevels.add(CryptoSupport.TYPES.get("tlsv1.1"));
    tlsLevels.add(CryptoSupport.TYPES.get("tlsv1"));
    tlsLevel = new BTextDropDown(tlsLevels, 7, false);
    tlsLevel.setEnabled(false);
    tlsLevel.setEnabled(true);

    // A null selection falls back to tlsv1_3, and the field itself is overwritten so it is never
    // null afterwards.
    if (initialSelection == null)
    {
      initialSelection = BSslTlsEnum.tlsv1_3;
    }
    // The enum's tag is the key into the same TYPES map the list labels came from, so the text
    // matches a list entry whenever the tag is one of the four keys.
    String selectedTextString = CryptoSupport.TYPES.get(initialSelection.getTag());
    // Text and list selection are both set so the visible value and the highlighted entry agree.
    tlsLevel.setText(selectedTextString);
    tlsLevel.getList().setSelectedItem(selectedTextString);

    BGridPane contentGrid = new BGridPane(2);
    contentGrid.setRowGap(5);
    contentGrid.setColumnGap(5);
    contentGrid.setColumnAlign(BHalign.left);
    // Column 1 holds the drop-down, so it takes any extra width.
    contentGrid.setStretchColumn(1);

    contentGrid.add(null, new BLabel(LEX.getText("SetTlsLevelDialog.tlsLevel")));
    contentGrid.add(null, tlsLevel);

    contentPane.add(null, contentGrid);
    return new BBorderPane(contentPane, insets);
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Build the button box.
   */
  private BWidget buildButtonPane()
  {
    okButton = new BButton(UiLexicon.bajaui().getText("dialog.ok"));
    cancelButton = new BButton(UiLexicon.bajaui().getText("dialog.cancel"));
    okButton.setEnabled(true);
    // Links each button's actionPerformed to this dialog's action, so a press reaches the matching
    // do method.
    this.linkTo("linkA", okButton, BAbstractButton.actionPerformed, okButtonPressed);
    this.linkTo("linkB", cancelButton, BAbstractButton.actionPerformed, cancelButtonPressed);
    BGridPane buttonPane = new BGridPane(2);
    buttonPane.setColumnAlign(BHalign.fill);
    buttonPane.setUniformColumnWidth(true);
    buttonPane.add(null, okButton);
    buttonPane.add(null, cancelButton);

    return new BBorderPane(buttonPane, insets);
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Sets the result to a BSetTlsLevelJobStep for the TLS level selected in the drop down.
   * @param event The widget event
   * @throws Exception
   */
  public void doOkButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // Reads the label shown in the drop-down, not an enum value.
    String version = tlsLevel.getText();
    // Reverses the label lookup; for example, picking the second entry, TYPES.get("tlsv1.2"), maps
    // back to its tag here. The cast is needed because the map's values come back untyped.
    String versionTag = (String)CryptoSupport.TYPE_TAG_TO_VERSION.get(version);

    // BSslTlsEnum.make turns that tag into the enum the job step stores.
    result = new BSetTlsLevelJobStep(BSslTlsEnum.make(versionTag));

    // Closing lets open return in show, which then reads this result.
    close();
  }

/*---------------------------------------------------------------------------------------------*/

  public void doCancelButtonPressed(BWidgetEvent event)
    throws Exception
  {
    // Closes without touching result, so show returns null.
    close();
  }

/*---------------------------------------------------------------------------------------------*/

  /**
   * Get the result of the dialog.
   */
  private BSetTlsLevelJobStep getResult()
  {
    return result;
  }

/////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////

  private static final Lexicon LEX = Lexicon.make("provisioningNiagara");
  // Null until OK completes.
  private BSetTlsLevelJobStep result;
  private BTextDropDown tlsLevel;
  private BButton okButton;
  private BButton cancelButton;
  private final BInsets insets = BInsets.make(7);
  // Set by the constructor; becomes tlsv1_3 in buildBody if it was null.
  private BSslTlsEnum initialSelection;

}
