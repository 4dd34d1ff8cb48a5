package com.tridium.workbench.file;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.baja.file.BIFile;
import javax.baja.nre.annotations.AgentOn;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.text.BTextEditor;
import javax.baja.workbench.view.BWbView;

/**
 * BTextFileEditor edits a file as text: load reads the file into a text editor, save writes the text back.
 */
@NiagaraType(agent = @AgentOn(types = "file:ITextFile"))
public class BTextFileEditor
  extends BWbView
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTextFileEditor.class);

  public BTextFileEditor()
  {
    setContent(editor);
  }

  protected void doLoadValue(BObject value, Context cx)
    throws Exception
  {
    // The whole file is decoded as UTF-8; bytes that are not valid UTF-8 become U+FFFD, and a
    // later save writes that character back.
    editor.setText(new String(((BIFile)value).read(), StandardCharsets.UTF_8));
  }

  protected BObject doSaveValue(BObject value, Context cx)
    throws Exception
  {
    // try-with-resources closes the stream even when the write throws.
    try (OutputStream out = ((BIFile)value).getOutputStream())
    {
      out.write(editor.getText().getBytes(StandardCharsets.UTF_8));
    }
    // The text goes into the file itself, so the same file object is returned.
    return value;
  }

  public BTextEditor getEditor() { return editor; }

  private final BTextEditor editor = new BTextEditor();
}
