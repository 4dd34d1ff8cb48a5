package com.tridium.workbench.colorchooser;

import static org.junit.Assert.assertEquals;

import com.tridium.platcrypto.ui.DialogAnswers;
import com.tridium.ui.BOptionDialog;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.ui.BDialog;
import javax.baja.workbench.BWbShell;

import org.junit.Test;

public class BImageEditorTest
{
  /** An image brush opened in the editor's dialog and read back at once (OK) is the brush it was opened on. */
  @Test
  public void imageBrushReadsBackUnchanged() throws Exception
  {
    BBrush brush = BBrush.makeImage(BImage.make(BOrd.make("module://icons/x16/cloud.png")), 0, 4, 2);
    // The queued answer closes the option dialog with OK as soon as it opens, so openInDialog
    // returns without any user input.
    DialogAnswers.install().then(s -> ((BOptionDialog)s).close(BDialog.OK));
    assertEquals(brush, BImageEditor.openInDialog(new BWbShell(), brush));
  }
}
