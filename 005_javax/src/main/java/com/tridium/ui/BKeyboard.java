package com.tridium.ui;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BGridPane;
import javax.baja.ui.text.BTextEditor;

/**
 * BKeyboard is an on-screen keyboard: a button for each key of the
 * layout, typing its character into the editor at the caret.
 */
@NiagaraType
public class BKeyboard
  extends BGridPane
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BKeyboard.class);

  public BKeyboard() {}

  /**
   * A null layout takes the default layout of the language.
   */
  public BKeyboard(BTextEditor editor, KeyboardLayout layout)
  {
    try
    {
      // If the default layout can't be made, a warning is logged and the keyboard stays empty.
      if (layout == null) layout = KeyboardLayout.make();
    }
    catch (Exception e)
    {
      Logger.getLogger("bajaui").log(Level.WARNING, "No keyboard layout", e);
      return;
    }
    int cols = 0;
    // The grid is as wide as the longest row. Rows of 10, 9 and 7 keys give 10 columns, with 1 and
    // 3 blank buttons padding the shorter rows so the keys stay aligned.
    for (int r = 0; r < layout.getRowCount(); ++r) cols = Math.max(cols, layout.getKeyCount(r));
    setColumnCount(cols);
    for (int r = 0; r < layout.getRowCount(); ++r)
      for (int c = 0; c < cols; ++c)
        add(null, c < layout.getKeyCount(r) ? new BButton(new KeyCommand(editor, layout.getKey(r, c))) : new BButton());
  }

  static class KeyCommand
    extends Command
  {
    KeyCommand(BTextEditor editor, KeyboardLayout.Key key)
    {
      // A key without a label shows its normal character.
      super(editor, key.label != null ? key.label : String.valueOf(key.normal));
      this.editor = editor;
      this.key = key;
    }

    public CommandArtifact doInvoke()
    {
      // Inserts the normal character at the caret, then moves the caret to the position insert
      // returns.
      editor.moveCaretPosition(editor.getModel().insert(editor.getCaretPosition(), String.valueOf(key.normal)));
      return null;
    }

    private final BTextEditor editor;
    private final KeyboardLayout.Key key;
  }
}
