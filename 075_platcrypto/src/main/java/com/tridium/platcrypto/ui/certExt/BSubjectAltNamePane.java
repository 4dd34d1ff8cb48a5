/*
 * Edits a certificate's subject alternative name extension as a scrollable grid of rows, each
 * holding a type label, an editable value field and a delete button. Rows come from a JSON-encoded
 * extension, from an array of BouncyCastle general names, or from the add dialog, and every path
 * goes through addIdentityRow. That method numbers each row from a shared counter and keys its
 * three widgets by that number. getValues walks every number ever issued, skips deleted rows and
 * maps each label back to a tag number, so toExtension and toDisplayText both reflect the grid's
 * current contents.
 */
package com.tridium.platcrypto.ui.certExt;

import com.tridium.crypto.core.cert.CertificateParseException;
import com.tridium.crypto.core.cert.NGeneralName;
import com.tridium.crypto.core.cert.ext.NSubjectAlternativeName;
import com.tridium.crypto.core.cert.ext.NX509Extension;
import com.tridium.json.JSONObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BTextField;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.util.Lexicon;

import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;

@NiagaraType
public class BSubjectAltNamePane
  extends BScrollPane
  implements BICertExtensionParameterPane<NSubjectAlternativeName>
{
  /*-
  class BSubjectAltNamePane
  {
    properties
    {
    }

    actions
    {
    }
  }
  -*/

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubjectAltNamePane.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BSubjectAltNamePane()
  {
    BEdgePane edge = new BEdgePane();
    // The grid of name rows sits on top, with the add button centred beneath it.
    edge.setTop(identities);

    BFlowPane addPane = new BFlowPane();
    addPane.setAlign(BHalign.center);
    addPane.add("addBtn", addButton);
    edge.setBottom(addPane);

    setContent(edge);
  }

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
  public void loadFromJson(String json, Map<String, Object> properties)
    throws CertificateParseException,
           IOException
  {
    // Empty JSON means there is no existing extension, so a single blank DNS-name row is offered
    // for the user to type into.
    if (json.isEmpty())
    {
      // Add a blank empty field to enter the subject alternative name
      addIdentityRow((String) BSubjectAltAddPane.TYPES.getByValue(GeneralName.dNSName), "");
    }
    else
    {
      NSubjectAlternativeName subjectAlternativeName = (NSubjectAlternativeName) NX509Extension.decodeFromString(json);
      Set<NGeneralName> names = subjectAlternativeName.getNames();
      names.forEach(name -> {
        // The plain value is read from the "value" key of the name's own JSON encoding.
        String value = new JSONObject(name.encodeToString()).getString("value");
        addIdentityRow((String) BSubjectAltAddPane.TYPES.getByValue(name.getTagNo()), value);
      });
    }
  }

  public void load(GeneralName[] generalNames)
  {
    // Appends one row per name after any rows already present; a null array throws from
    // Arrays.stream.
    Arrays.stream(generalNames).forEach(
      name -> addIdentityRow((String) BSubjectAltAddPane.TYPES.getByValue(name.getTagNo()),
                             NGeneralName.make(name).getValueAsString())
    );
  }

  @Override
  public NSubjectAlternativeName toExtension(boolean isCritical)
    throws IOException
  {
    List<NGeneralName> values = getValues();
    return NSubjectAlternativeName.make(isCritical, values);
  }

  @Override
  public String toDisplayText(Context cx)
  {
    List<NGeneralName> values = getValues();
    return namesToDisplayText(values);
  }

  /**
   * Convert each general name to display text in the format
   * "type: value", separated by ", "
   *
   * @param values a list of names
   * @return a display string for the names
   */
  public static String namesToDisplayText(List<NGeneralName> values)
  {
    // For example, two names give "A: x, B: y", and an empty list gives an empty string.
    return values.stream()
                 .map(name -> String.format("%s: %s",
                                            BSubjectAltAddPane.TYPES.getByValue(name.getTagNo()),
                                            name.getValueAsString()))
                 .collect(Collectors.joining(", "));
  }

  /**
   * Gets the general names from the grid pane
   */
  private List<NGeneralName> getValues()
  {
    List<NGeneralName> values = new LinkedList<>();
    // The loop runs to the counter rather than the child count because deletions leave gaps. With
    // rows 0, 1 and 2 and row 1 deleted, the counter is 3; lookups for "lbl1" no longer yield a
    // BLabel, so only rows 0 and 2 are collected, in index order.
    for (int i = 0; i < rowCounter.get(); i++)
    {
      BValue label = identities.get(LABEL_KEY + i);
      if (label instanceof BLabel)
      {
        BValue text = identities.get(TEXT_KEY + i);
        if (text instanceof BTextField)
        {
          // This is the reverse of the type lookup used when the row was added, so the label text
          // must be a key in the add pane's type table.
          Integer tagNo = (Integer) BSubjectAltAddPane.TYPES.get(((BLabel) label).getText());
          values.add(NGeneralName.make(new GeneralName(tagNo, ((BTextField) text).getText())));
        }
      }
    }

    return values;
  }

  /**
   * Adds a row to the grid pane of subject alternative names
   *
   * @param typeLabelText Type of alternative name
   * @param value Text for the alternative name
   */
  private void addIdentityRow(String typeLabelText, String value)
  {
    // Each row gets an index that is never reused, so delete commands bound to older rows still
    // remove the right widgets after other rows are gone.
    int rowIndex = rowCounter.getAndIncrement();
    BLabel typeLabel = new BLabel(typeLabelText);
    BTextField text = new BTextField(value);
    // The command captures this row's index, which it later uses to find all three widgets by key.
    BButton deleteButton = new BButton(new DeleteRowCommand(rowIndex));

    identities.add(LABEL_KEY + rowIndex, typeLabel);
    identities.add(TEXT_KEY + rowIndex, text);
    identities.add(DELETE_KEY + rowIndex, deleteButton);
  }

  class AddCommand
    extends Command
  {
    public AddCommand()
    {
      super(BSubjectAltNamePane.this, LEX, "addIdentity");
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      BSubjectAltAddPane panel = new BSubjectAltAddPane();
      // 3 = ok/cancel buttons, 1 = ok pressed
      int dialogResult = BDialog.open(BSubjectAltNamePane.this, LEX.getText("addIdentity.label"), panel, 3);
      if (dialogResult == 1)
      {
        String selectedType = panel.getSelectedType();
        // A row is added only when a type was chosen; its value may still be empty.
        if (selectedType != null)
        {
          addIdentityRow(panel.getSelectedType(), panel.getValue());
        }
      }

      return null;
    }
  }

  class DeleteRowCommand
    extends Command
  {
    final int rowIndex;

    public DeleteRowCommand(int rowIndex)
    {
      super(BSubjectAltNamePane.this, LEX, "delete");
      this.rowIndex = rowIndex;
    }

    public CommandArtifact doInvoke()
      throws Exception
    {
      // The counter is not decremented here, so the remaining rows keep their keys and getValues
      // simply skips the hole.
      identities.remove(LABEL_KEY + rowIndex);
      identities.remove(TEXT_KEY + rowIndex);
      identities.remove(DELETE_KEY + rowIndex);
      // Relayout closes the visual gap left by the removed widgets.
      identities.relayout();

      return null;
    }
  }

  private final AtomicInteger rowCounter = new AtomicInteger();
  /**
   * Three columns, matching the label, text field and delete button that each row adds in that
   * order.
   */
  private final BGridPane identities = new BGridPane(3);
  private final BButton addButton = new BButton(new AddCommand());

  private static final Lexicon LEX = Lexicon.make(TYPE.getModule().getModuleName());
  /**
   * Key prefixes are combined with a row index, for example "lbl0", "txt0" and "del0" for the
   * first row.
   */
  private static final String LABEL_KEY = "lbl";
  private static final String TEXT_KEY = "txt";
  private static final String DELETE_KEY = "del";
  private static final String EXT_NAME = LEX.getText("cert.field.subjectAlternativeName");
  private static final String HELP_LEX_KEY = "san";
  private static final String OID = Extension.subjectAlternativeName.getId();
}
