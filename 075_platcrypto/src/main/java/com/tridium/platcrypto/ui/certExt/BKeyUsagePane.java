/*
 * Edits an X.509 key usage extension as one check box per bit in KEY_USAGE_FLAGS. loadFromJson
 * starts each flag at state 0, lets the active profile disable or preselect flags, then sets the
 * preselected bit for each flag present in the decoded JSON, and finally builds the boxes in list
 * order. toExtension and toDisplayText read the selection back from those boxes by position, so
 * loadFromJson must run first.
 */
package com.tridium.platcrypto.ui.certExt;

import com.tridium.crypto.core.cert.CertificateParseException;
import com.tridium.crypto.core.cert.ext.NKeyUsage;
import com.tridium.crypto.core.cert.ext.NX509Extension;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.pane.BGridPane;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.KeyUsage;

/**
 * Sub-panel for selection of key operations; loads the key usage values for a new certificate from the list <code>KEY_USAGE_FLAGS</code>. <br><br>
 * <code>loadFromJson</code> reads the key usage value of an existing extension and compares it to
 * the values in <code>KEY_USAGE_FLAGS</code>.
 */
@NiagaraType
public final class BKeyUsagePane extends BBaseKeyUsagePane<Integer> implements BICertExtensionParameterPane<NKeyUsage>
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
    Map<Integer, Integer> checkBoxStates = getFlags();

    applyDefaultsForProfile(checkBoxStates, properties);

    if (!json.isEmpty())
    {
      final NKeyUsage keyUsage = (NKeyUsage) NX509Extension.decodeFromString(json);
      final int loadedFlags = keyUsage.getKeyUsageValue();

      // Each flag is tested as a bit mask. A loaded value of digitalSignature|keyEncipherment (128
      // + 32 = 160) preselects the first and third boxes, and bits outside the list are ignored.
      KEY_USAGE_FLAGS.forEach(flag -> {
        if ((loadedFlags & flag) > 0)
        {
          int state = checkBoxStates.get(flag);
          checkBoxStates.put(flag, state | 2);
        }
      });
    }

    // state bit 2 = preselected, bit 1 = disabled
    checkBoxStates.forEach((flag, state) ->
    {
      int indexOfFlag = KEY_USAGE_FLAGS.indexOf(flag);
      // The lexicon key uses the flag's position, not its bit value, so digitalSignature reads
      // cert.field.keyUsage.0.
      String flagName = LEX.getText("cert.field.keyUsage." + indexOfFlag);
      BCheckBox checkBox = new BCheckBox(flagName, (state & 2) > 0);
      checkBox.setEnabled((state & 1) == 0);

      checkboxPane.add(SlotPath.escape(flagName), checkBox);
    });
  }

  @Override
  public NKeyUsage toExtension(boolean isCritical) throws IOException
  {
    int flags = 0;

    BCheckBox[] checkBoxes = checkboxPane.getChildren(BCheckBox.class);
    // Box i stands for KEY_USAGE_FLAGS.get(i) because loadFromJson added the boxes in that order.
    for (int i = 0; i < checkBoxes.length; i++)
    {
      BCheckBox checkBox = checkBoxes[i];
      if (checkBox.isSelected())
      {
        // Adding equals OR-ing here, since each flag is a distinct single bit. Checking the first
        // and third boxes gives 128 + 32 = 160.
        flags += KEY_USAGE_FLAGS.get(i);
      }
    }

    return NKeyUsage.make(isCritical, flags);
  }

  @Override
  public String toDisplayText(Context cx)
  {
    BCheckBox[] checkBoxes = checkboxPane.getChildren(BCheckBox.class);
    return Arrays.stream(checkBoxes)
        .filter(checkBox -> checkBox.isSelected())
        .map(checkBox -> SlotPath.unescape(checkBox.getName()))
        .collect(Collectors.joining(", "));

  }

  private static Map<Integer, Integer> getFlags()
  {
    // The flags are distinct, so the merge function is never used. The LinkedHashMap keeps
    // KEY_USAGE_FLAGS order.
    return KEY_USAGE_FLAGS.stream().collect(
        Collectors.toMap(flag -> flag, flag -> 0, (key1, key2) -> key1, LinkedHashMap::new)
    );
  }

  @Override
  protected void applyDefaultsForClientProfile(Map<Integer, Integer> checkBoxStates)
  {
    // Profile hooks disable a set of flags and preselect some of them. The JSON only adds the
    // preselected bit afterwards, so a disabled box the profile leaves unchecked, such as
    // keyCertSign here, still shows checked when the loaded extension has that bit.
    disable(checkBoxStates,
        KeyUsage.digitalSignature, KeyUsage.keyCertSign, KeyUsage.cRLSign
    );

    preselect(checkBoxStates, KeyUsage.digitalSignature);
  }

  @Override
  protected void applyDefaultsForServerProfile(Map<Integer, Integer> checkBoxStates)
  {
    disable(checkBoxStates,
        KeyUsage.digitalSignature, KeyUsage.keyEncipherment, KeyUsage.keyCertSign, KeyUsage.cRLSign
        );

    preselect(checkBoxStates, KeyUsage.digitalSignature, KeyUsage.keyEncipherment);
  }

  @Override
  protected void applyDefaultsForCAProfile(Map<Integer, Integer> checkBoxStates)
  {
    // The CA profile locks keyCertSign and cRLSign without preselecting them, so their checked
    // state comes only from the loaded JSON.
    disable(checkBoxStates, KeyUsage.keyCertSign, KeyUsage.cRLSign);
  }

  @Override
  protected void applyDefaultsForCodeSigningProfile(Map<Integer, Integer> checkBoxStates)
  {
    disable(checkBoxStates,
        KeyUsage.digitalSignature, KeyUsage.keyCertSign, KeyUsage.cRLSign);

    preselect(checkBoxStates, KeyUsage.digitalSignature);
  }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyUsagePane.class);

  public BKeyUsagePane()
  {
    // There is no custom entry area here; the check box grid is the whole content.
    setContent(checkboxPane);
  }

  /**
   * Positions in this list drive the lexicon keys, the check box order and the bit chosen in
   * toExtension.
   */
  private static final List<Integer> KEY_USAGE_FLAGS = Collections.unmodifiableList(
      Arrays.asList(
        KeyUsage.digitalSignature,
        KeyUsage.nonRepudiation,
        KeyUsage.keyEncipherment,
        KeyUsage.dataEncipherment,
        KeyUsage.keyAgreement,
        KeyUsage.keyCertSign,
        KeyUsage.cRLSign,
        KeyUsage.encipherOnly,
        KeyUsage.decipherOnly
      )
  );

  private static final String EXT_NAME = LEX.getText("cert.field.keyUsage");
  private static final String HELP_LEX_KEY = "ku";
  private static final String OID = Extension.keyUsage.getId();

  private final BGridPane checkboxPane = new BGridPane(1);
}
