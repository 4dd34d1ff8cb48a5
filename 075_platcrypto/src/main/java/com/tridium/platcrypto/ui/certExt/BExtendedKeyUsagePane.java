/*
 * Edits an X.509 extended key usage extension as a column of check boxes for a fixed list of key
 * purposes, plus a list of free-form OID entries. loadFromJson seeds each purpose with the profile
 * defaults, overlays the purposes decoded from the JSON, and builds the check boxes. Purposes
 * outside the fixed list become custom rows, each a label with a remove button. toExtension and
 * toDisplayText read the selection back from those widgets, so they depend on loadFromJson having
 * filled the check box pane first. Each edit of the text field re-runs the validateCustomText
 * action, which decides whether the add button is enabled.
 */
package com.tridium.platcrypto.ui.certExt;

import com.tridium.crypto.core.cert.CertificateParseException;
import com.tridium.crypto.core.cert.ext.NExtendedKeyUsage;
import com.tridium.crypto.core.cert.ext.NX509Extension;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyPurposeId;

@NiagaraType
@NiagaraAction(name = "validateCustomText")
public class BExtendedKeyUsagePane extends BBaseKeyUsagePane<KeyPurposeId> implements BICertExtensionParameterPane<NExtendedKeyUsage>
{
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

  @Override
  public void loadFromJson(String json, Map<String, Object> properties) throws CertificateParseException, IOException
  {
    // Every purpose starts at state 0 in EXT_KEY_USAGE_OIDS order. Profile defaults are applied
    // before the JSON, so loaded purposes are only added on top of them and never clear a default.
    Map<KeyPurposeId, Integer> checkBoxStates = getBaseOids();

    applyDefaultsForProfile(checkBoxStates, properties);

    // An empty string means there is no existing extension, so only the profile defaults appear.
    if (!json.isEmpty())
    {
      final NExtendedKeyUsage keyUsage = (NExtendedKeyUsage) NX509Extension.decodeFromString(json);

      Set<KeyPurposeId> preSelectedOids = keyUsage.getPurposes();
      preSelectedOids.forEach(preSelectedOid -> {
        // A known purpose sets the preselected bit on its check box. Any other purpose becomes a
        // removable custom row that holds its dotted OID text.
        if (EXT_KEY_USAGE_OIDS.contains(preSelectedOid))
        {
          int state = checkBoxStates.get(preSelectedOid);
          checkBoxStates.put(preSelectedOid, state | 2);
        }
        else
        {
          addCustomEntry(preSelectedOid.getId());
        }
      });
    }

    // state bit 2 = preselected, bit 1 = disabled
    checkBoxStates.forEach((kp, state) ->
    {
      // The LinkedHashMap keeps list order, so the i-th check box added here stands for
      // EXT_KEY_USAGE_OIDS.get(i), which toExtension relies on.
      String kpName = LEX.getText("cert.field.ExtendedKeyUsage." + kp.getId());
      // A state of 3 gives a checked, disabled box; 2 gives checked and editable; 1 gives
      // unchecked and locked; 0 gives unchecked and editable.
      BCheckBox checkBox = new BCheckBox(kpName, (state & 2) > 0);
      checkBox.setEnabled((state & 1) == 0);

      // The slot name is the escaped display text, which toDisplayText unescapes to recover the
      // label.
      checkboxPane.add(SlotPath.escape(kpName), checkBox);
    });
  }

  @Override
  public NExtendedKeyUsage toExtension(boolean isCritical) throws IOException
  {
    Set<KeyPurposeId> kps = new HashSet<>();

    // Check boxes are mapped to purposes by position, so this assumes checkboxPane holds exactly
    // the boxes loadFromJson added, in the same order.
    BCheckBox[] checkBoxes = checkboxPane.getChildren(BCheckBox.class);
    for (int i = 0; i < checkBoxes.length; i++)
    {
      BCheckBox checkBox = checkBoxes[i];
      if (checkBox.isSelected())
      {
        kps.add(EXT_KEY_USAGE_OIDS.get(i));
      }
    }

    // Custom entries.
    BLabel[] customLabels = customEntriesPane.getChildren(BLabel.class);
    // customEntriesPane holds label and button pairs. Buttons are filtered out so that only the
    // OID labels are parsed, and each label text goes through the ASN1ObjectIdentifier
    // constructor.
    Arrays.stream(customLabels).filter(lbl -> !((Object) lbl instanceof BButton)).map(
        lbl -> KeyPurposeId.getInstance(new ASN1ObjectIdentifier(lbl.getText()))
    ).forEach(kps::add);

    return NExtendedKeyUsage.make(isCritical, kps);
  }

  @Override
  public String toDisplayText(Context cx)
  {
    BCheckBox[] checkBoxes = checkboxPane.getChildren(BCheckBox.class);
    // Collects the display names of the checked boxes, recovered by unescaping their slot names.
    String checkboxValues = Arrays.stream(checkBoxes)
        .filter(checkBox -> checkBox.isSelected())
        .map(checkBox -> SlotPath.unescape(checkBox.getName()))
        .collect(Collectors.joining(", "));

    BLabel[] customLabels = customEntriesPane.getChildren(BLabel.class);
    String customValues = Arrays.stream(customLabels)
        .filter(lbl -> !((Object) lbl instanceof BButton))
        .map(lbl -> lbl.getText())
        .collect(Collectors.joining(", "));

    // A separator is added only when both lists are non-empty. Checked boxes A and B plus custom
    // OID C give "A, B, C", while no checked boxes gives just "C".
    return customValues.isEmpty() ? checkboxValues : (checkboxValues.isEmpty() ? customValues : String.join(", ", checkboxValues, customValues));
  }

  /**
   * Any string that the ASN1ObjectIdentifier constructor rejects with IllegalArgumentException
   * counts as invalid, so malformed dotted text returns false.
   */
  private static boolean isValidOid(String customOid)
  {
    try
    {
      new ASN1ObjectIdentifier(customOid);
      return true;
    }
    catch (IllegalArgumentException e)
    {
      return false;
    }
  }

  private static Map<KeyPurposeId, Integer> getBaseOids()
  {
    // The listed constants are distinct, so the merge function is never used. LinkedHashMap keeps
    // the list order that the check box positions depend on.
    return EXT_KEY_USAGE_OIDS.stream().collect(
        Collectors.toMap(flag -> flag, flag -> 0, (key1, key2) -> key1, LinkedHashMap::new)
    );
  }

  /**
   * Fired on every text change of customField, through the link set up in the constructor.
   */
  public static final Action validateCustomText = newAction(0, null);
  public void validateCustomText()                   { invoke(validateCustomText, null, null); }
  public void doValidateCustomText()
  {
    String customOid = customField.getText();
    // Adding is allowed only while the text parses as an OID, so AddCustomCommand stores only
    // labels that toExtension can parse.
    addCustomButton.setEnabled(isValidOid(customOid));
  }

  /**
   * These profile hooks call only preselect, never disable, so each default stays a box the user
   * can clear.
   */
  @Override
  protected void applyDefaultsForClientProfile(Map<KeyPurposeId, Integer> checkBoxStates)
  {
    preselect(checkBoxStates, KeyPurposeId.id_kp_clientAuth);
  }

  @Override
  protected void applyDefaultsForServerProfile(Map<KeyPurposeId, Integer> checkBoxStates)
  {
    preselect(checkBoxStates, KeyPurposeId.id_kp_serverAuth, KeyPurposeId.id_kp_clientAuth);
  }

  @Override
  protected void applyDefaultsForCAProfile(Map<KeyPurposeId, Integer> checkBoxStates)
  {
    // no defaults for the CA profile
  }

  @Override
  protected void applyDefaultsForCodeSigningProfile(Map<KeyPurposeId, Integer> checkBoxStates)
  {
    preselect(checkBoxStates, KeyPurposeId.id_kp_codeSigning);
  }

  private void addCustomEntry(String newOidText)
  {
    // The counter only grows, so a removed row's slot names are never reused and each RemoveCmd
    // keeps pointing at its own pair.
    int index = customEntryIndex.getAndIncrement();
    customEntriesPane.add("lbl" + index, new BLabel(newOidText));
    // Adding the label and then the button fills one row of the two-column grid.
    customEntriesPane.add("btn" + index, new BButton(new BExtendedKeyUsagePane.RemoveCmd(this, index)));
  }

  class AddCustomCommand extends Command
  {
    public AddCustomCommand(BWidget owner)
    {
      super(owner, LEX.getText("cert.extendedKeyUsage.commands.addCustom.displayName"));
    }

    /**
     * Only empty text is rejected here. Validity is settled earlier, because the button stays
     * disabled until doValidateCustomText accepts the text.
     */
    public CommandArtifact doInvoke() throws Exception
    {
      String newOidText = customField.getText();
      if (!newOidText.isEmpty())
      {
        addCustomEntry(newOidText);
        customField.setText("");
      }

      return null;
    }
  }

  class HelpCmd extends Command
  {
    public HelpCmd(BWidget owner)
    {
      super(owner, LEX, "help");
    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      String lexHelpKey = "cert.extendedKeyUsage.commands.addCustom" + ".help";

      BLabel helpLabel = new BLabel(LEX.getText(lexHelpKey));
      // Shows the add-custom help text in a dialog whose title is the add command's display name.
      BDialog.open(BExtendedKeyUsagePane.this, LEX.getText("cert.extendedKeyUsage.commands.addCustom" + ".displayName"), helpLabel, 1);

      return null;
    }
  }

  class RemoveCmd extends Command
  {
    final int index;
    public RemoveCmd(BWidget owner, int index)
    {
      super(owner, LEX, "NewCertForm.extension.commands.remove");

      this.index = index;
    }

    public CommandArtifact doInvoke() throws Exception
    {
      // Both slots of the row are removed by the index captured when the row was created.
      customEntriesPane.remove("lbl" + index);
      customEntriesPane.remove("btn" + index);

      return null;
    }
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BExtendedKeyUsagePane.class);

  public BExtendedKeyUsagePane()
  {
    // Stacks three parts in one column: the check boxes, then a row with the OID field and the add
    // and help buttons, then the custom entries grid.
    final BGridPane layoutPane = new BGridPane(1);
    checkboxPane = new BGridPane(1);
    layoutPane.add("checkBoxPane", checkboxPane);

    final BFlowPane customConfigPane = new BFlowPane();
    customConfigPane.add("customTxt", customField);
    customConfigPane.add("addCustom", addCustomButton);
    customConfigPane.add("customHelp", helpButton);
    layoutPane.add("customConfigPane", customConfigPane);

    layoutPane.add("customEntriesPane", customEntriesPane);

    setContent(layoutPane);

    // The button starts disabled because the field starts empty. It stays disabled until a text
    // change passes validation.
    addCustomButton.setEnabled(false);

    linkTo(customField, BTextEditor.textModified, validateCustomText);
  }

  /**
   * The order here fixes the order of the check boxes and the position-to-purpose mapping used in
   * toExtension.
   */
  private static final List<KeyPurposeId> EXT_KEY_USAGE_OIDS = Collections.unmodifiableList(
      Arrays.asList(
          KeyPurposeId.id_kp_serverAuth,
          KeyPurposeId.id_kp_clientAuth,
          KeyPurposeId.id_kp_codeSigning,
          KeyPurposeId.id_kp_emailProtection,
          KeyPurposeId.id_kp_timeStamping,
          KeyPurposeId.id_kp_OCSPSigning,
          KeyPurposeId.id_kp_smartcardlogon
      )
  );

  private static final String EXT_NAME = LEX.getText("cert.field.extendedKeyUsage");
  private static final String ADD_CUSTOM_KEY = "cert.extendedKeyUsage.commands.addCustom.displayName";
  private static final String HELP_LEX_KEY = "eku";
  private static final String OID = Extension.extendedKeyUsage.getId();

  private final AtomicInteger customEntryIndex = new AtomicInteger();
  private final BGridPane checkboxPane;
  private final BTextField customField = new BTextField("", 20);
  private final BButton addCustomButton = new BButton(new AddCustomCommand(this));
  private final BButton helpButton = new BButton(new HelpCmd(this));

  /**
   * Two columns, so each custom entry sits as a label beside its remove button.
   */
  private final BGridPane customEntriesPane = new BGridPane(2);

}
