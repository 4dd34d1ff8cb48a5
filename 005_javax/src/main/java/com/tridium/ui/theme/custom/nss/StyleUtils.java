/*
 * Edits the whitespace-separated style class string that an IStylable widget keeps. Each widget
 * overload reads getStyleClasses, hands the string to its String overload, and writes the result
 * back with setStyleClasses. The String overloads split the text with toStyleClassList and rejoin
 * it with toStyleClassString, so spacing comes out as single spaces.
 */
package com.tridium.ui.theme.custom.nss;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import javax.baja.ui.BWidget;
import javax.baja.ui.style.IStylable;

public class StyleUtils {

  public static void addStyleClass(IStylable widget, String styleClass) {
    if(widget == null || styleClass == null) return;

    String styleClassList = widget.getStyleClasses();
    widget.setStyleClasses(addStyleClass(styleClassList, styleClass));
  }

  /**
   * Appends styleClass at the end unless it is already present; for example "a  b" plus "c" gives
   * "a b c", and "a  b" plus "a" gives "a b".
   */
  public static String addStyleClass(String styleClassList, String styleClass) {
    List<String> classes = toStyleClassList(styleClassList);

    if(!classes.contains((styleClass)))
      classes.add(styleClass);

    return toStyleClassString(classes);
  }

  public static void removeStyleClass(IStylable widget, String styleClass) {
    if(widget == null || styleClass == null) return;

    String styleClassList = widget.getStyleClasses();
    widget.setStyleClasses(removeStyleClass(styleClassList, styleClass));
  }

  public static String removeStyleClass(String styleClassList, String styleClass) {
    List<String> classes = toStyleClassList(styleClassList);
    // List.remove drops only the first matching entry, so a class listed twice keeps one copy.
    classes.remove(styleClass);

    return toStyleClassString(classes);
  }

  public static void toggleStyleClass(IStylable widget, String styleClass, boolean toggle) {
    if(toggle) addStyleClass(widget, styleClass);
    else removeStyleClass(widget, styleClass);
  }

  public static boolean hasStyle(IStylable widget, String style) {
    if(widget == null || style == null) return false;

    return toStyleClassList(widget.getStyleClasses()).contains(style);
  }

  /**
   * Splits on StringTokenizer's default whitespace delimiters; a null or blank string gives an
   * empty list that callers can add to.
   */
  public static List<String> toStyleClassList(String styleClassList) {
    List<String> styleClasses = new ArrayList<String>();

    if(styleClassList != null) {
      StringTokenizer tok = new StringTokenizer(styleClassList);
      while(tok.hasMoreTokens()) {
        styleClasses.add(tok.nextToken());
      }
    }

    return styleClasses;
  }

  public static List<String> getAutoClasses(IStylable s) {
    List<String> classes = new ArrayList<String>();

    if (s instanceof BWidget) {
      BWidget widget = (BWidget) s;

      // Only a BWidget whose isEnabled is false gets "disabled"; any other IStylable yields an
      // empty list.
      if(!widget.isEnabled())
        classes.add("disabled");
    }

    return classes;
  }
  
  public static String toStyleClassString(List<String> styleClasses) {
    if(styleClasses == null) return "";

    StringBuilder sb = new StringBuilder();
    // The flag puts a separator before every element but the first, so ["a","b"] becomes "a b"
    // with no trailing space.
    boolean started = false;
    for(int i = 0; i < styleClasses.size(); i++) {
      if (started) {
        sb.append(" ");
      }
      sb.append(styleClasses.get(i));

      started = true;
    }
    return sb.toString();
  }

}
