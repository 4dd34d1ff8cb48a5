package com.tridium.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.util.UiLexicon;

/**
 * BFindPane asks for the text to find in an editor, whether case
 * matters and, for replacing, the text to put in its place.
 */
@NiagaraType
public class BFindPane
  extends BGridPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFindPane.class);

  public BFindPane() {}

  public BFindPane(BTextEditor editor, boolean showReplace)
  {
    UiLexicon lex = UiLexicon.bajaui();
    FindPattern current = FindPattern.getCurrent();
    add("findLabel", new BLabel(lex.getText("find.find")));
    // This replaces the field's initial text field; it starts with the current pattern's text, or
    // empty when there is none, and is 30 columns wide.
    add("find", find = new BTextField(current == null ? "" : current.getText(), 30));
    if (showReplace)
    {
      add("replaceLabel", new BLabel(lex.getText("find.replace")));
      // The replace field exists even when it is not shown, so modified() can always read its
      // text.
      add("replace", replace);
    }
    add("matchCase", matchCase = new BToggleButton(lex.getText("find.matchCase")));
  }

  /**
   * A pane that tells the listener of each change of its pattern, with the replacement text.
   */
  public BFindPane(BWidget owner, boolean showReplace, boolean showMatchCase, Listener listener)
  {
    // No editor is passed to the pane.
    this(null, showReplace);
    // Removing the toggle only hides it: save() still reads its selection into the pattern.
    if (!showMatchCase) remove("matchCase");
    this.listener = listener;
  }

  /** Tells the listener that the pattern or the replacement changed. */
  public void modified()
  {
    // The listener gets a fresh pattern on every call, with the replace text even when that field
    // is hidden.
    if (listener != null) listener.findPatternModified(save(), replace.getText());
  }

  public interface Listener
  {
    void findPatternModified(FindPattern pattern, String replace);
  }

  /**
   * The pattern the pane now asks for.
   */
  public FindPattern save()
  {
    // A new pattern is made on each call; the pane keeps no reference to it.
    return new FindPattern(find.getText(), matchCase.getSelected());
  }

  BTextField find = new BTextField();
  BTextField replace = new BTextField("", 30);
  BToggleButton matchCase = new BToggleButton();
  private Listener listener;
}
