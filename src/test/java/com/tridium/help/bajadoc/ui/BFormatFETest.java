package com.tridium.help.bajadoc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.baja.util.BFormat;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

import org.junit.Test;

/**
 * The registry gives the format field editor for a format; it loads it and saves an edit back as a format.
 */
public class BFormatFETest
{
  @Test
  public void formatEditorLoadsAndSaves() throws Exception
  {
    // makeFor picks the editor for the value's type. saveValue with nothing edited gives back the
    // loaded format.
    BWbFieldEditor fe = BWbFieldEditor.makeFor(BFormat.make("%displayName%"), null);
    assertTrue(fe instanceof BFormatFE);
    assertEquals(BFormat.make("%displayName%"), fe.saveValue(null, null));
  }
}
