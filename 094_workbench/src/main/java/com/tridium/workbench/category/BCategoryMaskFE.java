/*
 * Edits a component's category mask as a field editor that shows the mask as text beside an edit
 * button. Pressing the button builds a BCategoryCheckList from the current mask, with a wildcard
 * toggle and select/deselect buttons, inside a modal dialog. Confirming stores either the wildcard
 * mask or the list's saved mask, updates the label and marks the editor modified only if the value
 * changed. doLoadValue must run before editing because doEditPressed and updateLabel read mask.
 */
package com.tridium.workbench.category;

import com.tridium.workbench.fieldeditors.BDialogFE;

import javax.baja.category.BCategoryMask;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BCheckBox;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

/**
 * BCategoryMaskFE allows configuration of the category assignments
 * for a component using a plugin dialog.
 *
 */
@NiagaraType(agent = @AgentOn(types = "baja:CategoryMask"))
public class BCategoryMaskFE 
    extends BDialogFE
{
  @Override public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCategoryMaskFE.class);

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public BCategoryMaskFE()
  {
    BFlowPane pane = new BFlowPane();
    pane.add(null, label = new BLabel());
    pane.add(null, getEditButton());
    setContent(pane);
    // Each check list the editor creates gets this same support object, so permission filtering
    // applies in the dialog.
    viewSupport = new CategoryViewSupport(this);
  }
  
////////////////////////////////////////////////////////////////
// BDialogFE overrides
////////////////////////////////////////////////////////////////

  @Override
  public void doSetReadonly(boolean b)
  {
    super.doSetReadonly(b);
    // A read-only editor hides the edit button, leaving only the label.
    getEditButton().setVisible(!b);
  }

  public void doLoadValue(BObject value, Context cx)
  {
    this.mask = (BCategoryMask)value;
    updateLabel();
  }

  public BObject doSaveValue(BObject in, Context cx)
  {
    // The incoming value is ignored; the mask held since load or the last confirmed edit is
    // returned.
    return mask;
  }

  void updateLabel()
  {
    // A null mask is shown as a dash rather than its string form.
    if (mask.isNull())
      label.setText("-");
    else
      label.setText(mask.toString());
  }

////////////////////////////////////////////////////////////////
// Edit
////////////////////////////////////////////////////////////////

  public void doEditPressed()
  {
    BWbShell shell = getWbShell();
    BCategoryCheckList list = new BCategoryCheckList( this.viewSupport);
    // WILDCARD is passed as the trump mask, so while the wildcard toggle is on, the list displays
    // that mask's state.
    list.load(shell, mask, BCategoryMask.WILDCARD);

    ToggleCommand wildcard = new WildcardToggle(this, list);
    // WildcardToggle.setSelected also puts the list into trump mode, so a wildcard mask opens with
    // the list grayed.
    wildcard.setSelected(mask.isWildcard());

    BGridPane bar = new BGridPane(0);
    bar.setValign(BValign.top);
    bar.setColumnAlign(BHalign.fill);
    bar.add("a", new BCheckBox(wildcard));
    bar.add("b", new BButton(new SelectAllCommand(this, list)));
    bar.add("c", new BButton(new DeselectAllCommand(this, list)));

    BEdgePane edge = new BEdgePane();
    edge.setCenter(list);
    edge.setRight( new BBorderPane(bar,0,10,10,10));
    
    BConstrainedPane pane = new BConstrainedPane(new BBorderPane(edge));
    pane.setFixedSize(300, 300);
    
    // Only a dialog result of 1 applies the edit; any other result leaves mask unchanged.
    int r = BDialog.open(this, lex.getText("category.categories"), pane, 3);
    if (r != 1) return;
    
    BCategoryMask newMask;
    // The wildcard check must come first, because list.save() throws while the list is in trump
    // mode.
    if (wildcard.isSelected())
    {
      newMask = BCategoryMask.WILDCARD;
    }
    else
    {
      newMask = list.save();
    }
    // An unchanged mask returns early, so the editor is not marked modified.
    if (mask.equals(newMask)) return;

    this.mask = newMask;
    this.updateLabel();
    setModified();
  }

////////////////////////////////////////////////////////////////
// Wildcard
////////////////////////////////////////////////////////////////

  class WildcardToggle extends ToggleCommand
  {
    WildcardToggle(BWidget owner, BCategoryCheckList list)
    {
      super(owner, lex, "category.wildcard");
      this.list = list;
    }

    public void setSelected(boolean sel)
    {
      // Keeps the list's trump display in step with the toggle.
      super.setSelected(sel);
      list.setTrump(sel);
    }

    BCategoryCheckList list;
  }

////////////////////////////////////////////////////////////////
// Select
////////////////////////////////////////////////////////////////

  class SelectAllCommand extends Command
  {
    SelectAllCommand(BWidget owner, BCategoryCheckList list)
    {
      super(owner, UiLexicon.bajaui().module, "commands.selectAll");
      this.list = list;
    }

    public CommandArtifact doInvoke()
    {
      list.selectAll();
      return null;
    }

    BCategoryCheckList list;
  }

////////////////////////////////////////////////////////////////
// Deselect
////////////////////////////////////////////////////////////////

  class DeselectAllCommand extends Command
  {
    DeselectAllCommand(BWidget owner, BCategoryCheckList list)
    {
      super(owner, UiLexicon.bajaui().module, "commands.deselectAll");
      this.list = list;
    }

    public CommandArtifact doInvoke()
    {
      list.deselectAll();
      return null;
    }

    BCategoryCheckList list;
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  final static Lexicon lex = Lexicon.make(BCategoryMaskFE.class);
  
  BLabel label;
  BCategoryMask mask;
  private CategoryViewSupport viewSupport;
}
