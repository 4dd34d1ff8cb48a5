package com.tridium.ui.util;

import javax.baja.ui.BLabel;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;
import javax.baja.util.LexiconText;

/**
 * LabelUtil makes the labels of forms: a label from lexicon text, bold or not
 * (a trailing colon is added), and label and widget pairs added to a grid.
 */
public final class LabelUtil
{
  /**
   * Holds only static helpers, so it is never instantiated.
   */
  private LabelUtil() {}

  public static BLabel makeLabel(LexiconText text, boolean colon) { return makeLabel(text, colon, BHalign.left); }

  public static BLabel makeLabel(LexiconText text, boolean colon, BHalign halign)
  {
    String s = text.getText();
    // The colon is added only when asked and missing, so "Name:" stays "Name:" rather than
    // becoming "Name::".
    return new BLabel(colon && !s.endsWith(":") ? s + ":" : s, halign);
  }

  /**
   * Adds the label and then the widget to the pane (a two column grid).
   */
  public static void addLabelWidgetPair(BWidget pane, String text, BWidget widget)
  {
    // Label first, then widget, so in a two column grid each pair fills one row.
    pane.add(null, new BLabel(text.endsWith(":") ? text : text + ":", BHalign.left));
    pane.add(null, widget);
  }

  public static void addLabelWidgetPair(BWidget pane, LexiconText text, BWidget widget)
  {
    // The lexicon overload always asks for the colon.
    pane.add(null, makeLabel(text, true));
    pane.add(null, widget);
  }
}
