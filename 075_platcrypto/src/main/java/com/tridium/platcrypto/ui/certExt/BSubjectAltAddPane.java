/*
 * Lays out a three-column form for adding one subject alternative name: a drop-down of type names,
 * a help button, and a value text field. The drop-down lists the localized names held as keys in
 * TYPES, sorted alphabetically, and callers read the choice back through getSelectedType and
 * getValue. Selection changes reach doSelectionModified through a link to the list, which enables
 * the help button once a type is chosen. The help command maps the chosen name back to its number
 * through TYPES to pick the help text.
 */
package com.tridium.platcrypto.ui.certExt;

import com.tridium.collection.SimpleBiHashMap;

import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BTextField;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * Model describing a panel for entry of SubjectAltName values.
 */
@NiagaraType
@NiagaraAction(
    name = "selectionModified",
    parameterType = "BWidgetEvent",
    defaultValue = "new BWidgetEvent()"
)
public class BSubjectAltAddPane extends BGridPane
{
//region Actions
  public static final Action selectionModified = newAction(0, new BWidgetEvent(), null);

  public void selectionModified(BWidgetEvent parameter)
  {
    invoke(selectionModified, parameter, null);
  }

  public void doSelectionModified(BWidgetEvent evt)
  {
    // The index is -1 while nothing is selected, which keeps the help command from being offered
    // with no type.
    helpButton.setEnabled(typeDropdown.getSelectedIndex() > -1);
  }

//endregion Actions

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSubjectAltAddPane.class);

  /**
   * @return Selected SubjectAltName type.
   */
  public String getSelectedType()
  {
    // While no item is selected this returns null rather than a name, which HelpCmd checks for.
    if (typeDropdown.getSelectedIndex() > -1)
    {
      return typeDropdown.getSelectedItem().toString();
    }
    return null;
  }

  /**
   * @return SubjectAltName value.
   */
  public String getValue()
  {
    return valueText.getText();
  }

//region Command
  class HelpCmd extends Command
  {
    public HelpCmd(BWidget owner)
    {
      super(owner, LEX, "help");

    }

    @Override
    public CommandArtifact doInvoke() throws Exception
    {
      String selected = getSelectedType();
      if (selected != null)
      {
        // The name came from the TYPES keys through the drop-down, so the lookup finds its number.
        // For example, the name read from cert.field.san.2 gives 2 and the help key
        // cert.field.san.2.help.
        int index = TYPES.get(selected);
        String helpText = LEX.getText("cert.field.san." + index + ".help", new Object[]{""});
        BLabel helpLabel = new BLabel(helpText);
        BDialog.open(getOwner(), selected, helpLabel, 1);
      }
      return null;
    }
  }
//endregion Command

//region Static
  /**
   * Map of SubjectAltName type names to their numeric type identifiers.
   */
  public static final SimpleBiHashMap<String, Integer> TYPES = new SimpleBiHashMap<>();

  /**
   * This must stay after TYPE, which it reads, and before the static block, which uses it. Java
   * runs static initializers in textual order, so moving it would leave it null there.
   */
  private static final Lexicon LEX = Lexicon.make(TYPE.getModule().getModuleName());

  static
  {
    TYPES.put(LEX.getText("cert.field.san.1"), 1);
    TYPES.put(LEX.getText("cert.field.san.2"), 2);
    TYPES.put(LEX.getText("cert.field.san.4"), 4);
    TYPES.put(LEX.getText("cert.field.san.6"), 6);
    TYPES.put(LEX.getText("cert.field.san.7"), 7);
    TYPES.put(LEX.getText("cert.field.san.8"), 8);
  }

  public static final int DEFAULT_TYPE = 2;

//endregion Static

//region Fields
  private final BLabel typeLabel = new BLabel(LEX.getText("subjectAltName.add.type"));
  private final BListDropDown typeDropdown = new BListDropDown();
  private final BLabel valueLabel = new BLabel(LEX.getText("subjectAltName.add.value"));
  private final BTextField valueText = new BTextField("", 30);
  private final BButton helpButton = new BButton(new HelpCmd(this));

//endregion Fields

//region Life cycle

  public BSubjectAltAddPane()
  {
    // With three columns, the type label, drop-down and help button form the first row, and the
    // value label and field start the second.
    super(3);

    // Sorting uses the localized names, so the drop-down order follows the display text, not the
    // numeric types.
    TYPES.keySet().stream().sorted().forEach(type -> typeDropdown.getList().addItem(type));

    helpButton.setEnabled(false);

    linkTo(typeDropdown.getList(), BList.selectionModified, selectionModified);

    add("a", typeLabel);
    add("b", typeDropdown);
    add("c", helpButton);
    add("d", valueLabel);
    add("e", valueText);
  }
//endregion Life cycle
}
