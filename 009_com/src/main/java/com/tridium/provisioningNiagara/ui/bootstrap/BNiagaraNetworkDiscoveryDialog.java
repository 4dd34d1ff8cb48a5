package com.tridium.provisioningNiagara.ui.bootstrap;

import com.tridium.provisioningNiagara.bootstrap.BNiagaraNetworkDiscoveryStep;
import com.tridium.ui.BOptionDialog;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BRadioButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.ToggleCommandGroup;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;

/**
 * BNiagaraNetworkDiscoveryDialog is the dialog used to specify that the scanning agent is to identify a station by
 * host name or by IP address.
 *
 */
@SuppressWarnings("unused")
@NiagaraType
public class BNiagaraNetworkDiscoveryDialog
  extends BOptionDialog
{
  /*-
  class BNiagaraNetworkDiscoveryDialog
  {
  }
  -*/
/*-<editor-fold defaultstate="collapsed" desc="Niagara Type">-*/
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraNetworkDiscoveryDialog.class);

/*-</editor-fold>-*/

  /**
   * Creates the dialog and assigns the owner widget.
   *
   * @param owner {BWidget} - The owner widget.
   */
  public BNiagaraNetworkDiscoveryDialog(BWidget owner)
  {
    // Title and content are placeholders replaced in init, which needs the lexicon of this type.
    super(owner, "", new BLabel(""), OK | CANCEL, null, null);
    init(owner);
  }

  /**
   * Creates and shows the dialog and returns the corresponding {@link BNiagaraNetworkDiscoveryStep}.
   *
   * @param owner {BWidget} - The owner widget.
   * @param step {BObject} - Typically a {@link BNiagaraNetworkDiscoveryStep}.
   * @param cx {Context} - The optional context.
   * @return {BNiagaraNetworkDiscoveryStep} - The new job step.
   */
  public static BNiagaraNetworkDiscoveryStep show(BWidget owner, BObject step, Context cx)
  {
    BNiagaraNetworkDiscoveryDialog dialog = new BNiagaraNetworkDiscoveryDialog(owner);
    BNiagaraNetworkDiscoveryStep oldStep = (BNiagaraNetworkDiscoveryStep)step;
    // Preselects the option stored in the existing step so editing starts from the current choice.
    if (oldStep.getUseHostname())
    {
      dialog.useHostNameCommand.setSelected(true);
    }
    else
    {
      dialog.useIpAddressCommand.setSelected(true);
    }
    return show(dialog);
  }

  /**
   * Shows the dialog and returns the corresponding {@link BNiagaraNetworkDiscoveryStep}.
   *
   * @param dialog {BNiagaraNetworkDiscoveryDialog} - The dialog to show.
   * @return {BNiagaraNetworkDiscoveryStep} - The new job step.
   */
  public static BNiagaraNetworkDiscoveryStep show(BNiagaraNetworkDiscoveryDialog dialog)
  {
    dialog.setBoundsCenteredOnOwner();
    dialog.open();

    // Any result other than CANCEL, including OK, builds a new step.
    if (dialog.getResult() == CANCEL)
    {
      return null;
    }

    // A new step is always returned rather than the edited one, carrying only the hostname flag.
    BNiagaraNetworkDiscoveryStep result = new BNiagaraNetworkDiscoveryStep();
    result.setUseHostname(dialog.getUseHostName());
    return result;
  }

  /**
   * Initializes the components of this dialog.
   *
   * @param owner {BWidget} - The owner widget.
   */
  private void init(BWidget owner)
  {
    setTitle(lexValue("title"));
    useHostNameCommand = new ToggleCommand(owner, lexValue("hostName"));
    useIpAddressCommand = new ToggleCommand(owner, lexValue("ipAddress"));

    BRadioButton hostNameButton = new BRadioButton(useHostNameCommand, true, false);
    BRadioButton ipAddressButton = new BRadioButton(useIpAddressCommand, true, false);

    // The group makes the two toggles mutually exclusive, like radio buttons.
    ToggleCommandGroup<ToggleCommand> group = new ToggleCommandGroup();
    group.add(useHostNameCommand);
    group.add(useIpAddressCommand);

    BGridPane grid = new BGridPane(1);
    grid.setHalign(BHalign.left);

    grid.add(null, hostNameButton);
    grid.add(null, ipAddressButton);

    BLabel prompt = new BLabel(lexValue("prompt"), BHalign.left);

    setContent(new BEdgePane(prompt, null, null, null, grid));
    // Sizes the dialog after the content is set so both options and the prompt fit.
    computePreferredSize();
  }

  /**
   * Calculates the key for the lexicon entry.
   *
   * @param keySuffix {String} - The lexicon key suffix.
   * @return {String} - The lexicon key.
   */
  protected String lexKey(String keySuffix)
  {
    // Keys are prefixed with the type name, for example "NiagaraNetworkDiscoveryDialog.title".
    return getType().getTypeName() + "." + keySuffix;
  }

  /**
   * Looks up the lexicon value.
   *
   * @param keySuffix  {String} - The lexicon key suffix.
   * @param parameters {Object...} - The lexicon parameters.
   * @return {String} - The lexicon value.
   */
  protected String lexValue(String keySuffix, Object... parameters)
  {
    return getLexicon().getText(lexKey(keySuffix), parameters);
  }

  /**
   * @return {boolean} - True if the hostname negotiation option was chosen, otherwise false.
   */
  public boolean getUseHostName()
  {
    // False when neither option was selected, which is treated as IP address.
    return useHostNameCommand.isSelected();
  }

  /*-=== Fields ===-*/
  private ToggleCommand useHostNameCommand;
  private ToggleCommand useIpAddressCommand;
}
