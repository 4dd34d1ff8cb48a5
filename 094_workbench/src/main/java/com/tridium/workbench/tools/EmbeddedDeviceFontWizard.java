package com.tridium.workbench.tools;

import javax.baja.gx.BFont;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.workbench.BWbShell;

/**
 * EmbeddedDeviceFontWizard picks the font that embedded devices' displays are given.
 */
public final class EmbeddedDeviceFontWizard
{
  private EmbeddedDeviceFontWizard() {}

  /** Asks for the font, as its encoding; the font, or null when cancelled. */
  public static BFont open(BWbShell shell) throws Exception
  {
    // The field starts filled with the default font's encoding.
    BTextField field = new BTextField(DEFAULT.encodeToString(), 30);
    // Returns null when the dialog is cancelled.
    if (BDialog.open(shell, "Embedded Device Font", field, BDialog.OK_CANCEL) != BDialog.OK) return null;
    // Decoded through BFont.NULL. Text that cannot be decoded throws out to the caller.
    return (BFont)BFont.NULL.decodeFromString(field.getText());
  }

  static final BFont DEFAULT = BFont.make("Dialog", 12);
}
