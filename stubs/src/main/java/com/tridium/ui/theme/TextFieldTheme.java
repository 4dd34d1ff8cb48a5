// Stand-in for the desktop theme's text field look (theme module absent): the font and insets text fields measure with.
package com.tridium.ui.theme;

import javax.baja.gx.BFont;
import javax.baja.gx.BInsets;

public class TextFieldTheme
{
  public BFont getFont() { return Theme.TEXT_FONT; }
  public BInsets getInsets() { return BInsets.make(4, 4, 4, 4); }
}
