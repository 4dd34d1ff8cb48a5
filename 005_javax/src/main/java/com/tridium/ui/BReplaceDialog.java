/*
 * Runs find-and-replace on one text editor as a modal dialog. A BFindPane gathers the search
 * pattern and the replacement text, and a column of buttons calls findNext, replaceNext, replace,
 * replaceAll and close on this dialog. Each command first calls save(), which copies both entries
 * out of the pane and publishes the pattern as the current FindPattern before the editor commands
 * run.
 */
package com.tridium.ui;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.commands.ReflectCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.enums.BValign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;
import javax.baja.ui.text.FindPattern;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.commands.FindNext;
import javax.baja.ui.text.commands.InsertText;
import javax.baja.ui.text.commands.ReplaceAll;
import javax.baja.ui.util.UiLexicon;

/**
 * BReplaceDialog provides a user interface for performing
 * find and replace operations on text editors.
 */
@NiagaraType
public class BReplaceDialog
  extends BDialog
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReplaceDialog.class);

////////////////////////////////////////////////////////////////
// Constructors
////////////////////////////////////////////////////////////////

  public BReplaceDialog(BTextEditor editor)
  {
    // The lexicon is fetched directly here because the lex field initializer has not yet run when
    // super() is called. It runs before the rest of this constructor body, so the later lines can
    // use lex.
    super(editor, UiLexicon.bajaui().getText("replace.title"), true);
    this.editor = editor;

    // The true argument is passed to BFindPane, whose replace field save() later reads.
    finder = new BFindPane(editor, true);
    // Each command names the method of this dialog it runs by a string, so these strings must
    // match the method names below.
    findNext   = new BButton(new ReflectCommand(this, lex.getText("replace.findNext"), "findNext"));
    replaceNext = new BButton(new ReflectCommand(this, lex.getText("replace.replaceNext"), "replaceNext"));
    replace = new BButton(new ReflectCommand(this, lex.getText("replace.replace"), "replace"));
    replaceAll = new BButton(new ReflectCommand(this, lex.getText("replace.replaceAll"), "replaceAll"));
    close  = new BButton(new ReflectCommand(this, lex.getText("replace.close"), "close"));

    BGridPane buttons = new BGridPane(1);
    buttons.setColumnAlign(BHalign.fill);
    buttons.add(null, findNext);
    buttons.add(null, replaceNext);
    buttons.add(null, replace);
    buttons.add(null, replaceAll);
    buttons.add(null, close);

    BGridPane pane = new BGridPane(2);
    pane.setValign(BValign.top);
    pane.setRowAlign(BValign.top);
    pane.setStretchColumn(0);
    pane.setColumnAlign(BHalign.fill);
    // The find pane takes the stretched left column with 15 pixels of right padding, and the
    // button column sits to its right.
    pane.add(null, new BBorderPane(finder, 0, 15, 0, 0));
    pane.add(null, buttons);
    
    setContent(new BBorderPane(pane));
    // Pressing Enter runs replaceAll, which also closes the dialog.
    setDefaultButton(replaceAll);
  }

  public BReplaceDialog() {}  // needed for construction from Type

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  public boolean findNext()
  {
    save();

    FindNext cmd = new FindNext(editor);
    cmd.doInvoke();
    // found records whether this search matched. replace() does nothing until a search has
    // succeeded.
    found = cmd.getFoundPosition() != null;
    return found;    
  }

  public void replace()
  {
    save();
    // found is not cleared after a replacement, so replaceNext relies on its own findNext call to
    // refresh it.
    if (!found)
      return;
    // The anchor of the found selection is captured before the insert. After the insert the
    // selection runs from there to the new caret, covering the inserted text.
    Position pos1 = editor.getSelection().getAnchor();
    new InsertText(editor, replaceWith).invoke();
    Position pos2 = editor.getCaretPosition();
    editor.getSelection().select(pos1, pos2);
  }

  public void replaceNext()
  {
    save();
    // The current match is replaced first, and then the search moves to the next match.
    replace();
    findNext();
  }

  public void replaceAll()
  {
    save();
    // The caret moves to the document start so ReplaceAll covers the whole text, not just what
    // lies after the caret.
    editor.moveCaretPosition(editor.getModel().getStartPosition());
    ReplaceAll ra = new ReplaceAll(editor, replaceWith);
    ra.invoke();
    editor.getSelection().deselect();
    // The dialog closes before the status line is set, so the replaced count shows in the editor's
    // shell.
    close();
    editor.getShell().showStatus(
      lex.getText("replace.replacedCount", new Object[] { ra.getCount() }));
  }

  public void windowClosing(BWindowEvent event)
  {
    close();
  }

////////////////////////////////////////////////////////////////
// BDialog
////////////////////////////////////////////////////////////////

  public void save()
  {
    // The pattern is published through FindPattern.setCurrent, so FindNext and ReplaceAll, which
    // get only the editor, use the latest entries.
    pattern = finder.save();
    replaceWith = finder.replace.getText();
    FindPattern.setCurrent(pattern);
  }

  public void close()
  {
    // Saving on close keeps the last entered pattern current after the dialog is dismissed.
    save();
    super.close();
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  final UiLexicon lex = UiLexicon.bajaui();

  BTextEditor editor;
  BButton findNext;
  BButton replace;
  BButton replaceNext;
  BButton replaceAll;
  BButton close;
  BFindPane finder;
  FindPattern pattern;
  String replaceWith;
  boolean found;
}
