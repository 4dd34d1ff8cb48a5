// Stand-in for the desktop theme (theme module absent): the fonts and sizes the widgets measure with; painting is the renderer's.
package com.tridium.ui.theme;

import javax.baja.gx.BBrush;
import javax.baja.gx.BColor;
import javax.baja.gx.BFont;
import javax.baja.gx.Graphics;
import javax.baja.ui.BWidget;

public class Theme
{
  public static WidgetTheme widget() { return WIDGET; }
  public static WidgetTheme label() { return WIDGET; }
  public static ScrollBarTheme scrollBar() { return SCROLL_BAR; }
  public static MenuItemTheme menuItem() { return MENU_ITEM; }
  public static SpinnerButtonTheme spinner() { return SPINNER; }
  public static JavaFxTheme javaFx() { return JAVA_FX; }
  public static TreeTheme tree() { return TREE; }
  public static TreeTableTheme treeTable() { return TREE_TABLE; }
  public static TableTheme table() { return TABLE; }
  public static TextFieldTheme textField() { return TEXT_FIELD; }
  public static ScrollPaneTheme scrollPane() { return SCROLL_PANE; }

  public static class ScrollPaneTheme
  {
    public BBrush getControlBackground() { return brush(0xfff0f0f0); }
  }
  private static final ScrollPaneTheme SCROLL_PANE = new ScrollPaneTheme();

  public static class TreeTheme
  {
    public BFont getFont(javax.baja.ui.BWidget widget) { return TEXT_FONT; }
    public double getExpanderWidth() { return 9; }
    /** Paints the expander of a node at the point; drawing is the renderer's, so only its box is filled. */
    public void paintExpander(javax.baja.gx.Graphics g, javax.baja.ui.BWidget widget, double x, double y, boolean expanded) { g.strokeRect(x, y, getExpanderWidth(), getExpanderWidth()); }
  }

  public static class TableTheme
  {
    public BFont getCellFont() { return TEXT_FONT; }
    public BBrush getControlShadow() { return brush(0xff808080); }
    public BBrush getBandBrush(javax.baja.ui.BWidget table) { return brush(0xfff0f0f0); }
    public BBrush getGridBrush() { return brush(0xffd0d0d0); }
    public BBrush getTextBrush() { return brush(0xff000000); }
  }

  public static class WidgetTheme
  {
    public BFont getTextFont() { return TEXT_FONT; }
    public BBrush getControlShadow() { return brush(0xff808080); }
    public BBrush getWindowBackground() { return brush(0xffffffff); }
    public BBrush getControlHighlight() { return brush(0xffffffff); }
    public BFont getBoldText() { return BOLD_FONT; }
    /** The font of the label's text in fixed width letters. */
    public BFont getFixedWidthFont(javax.baja.ui.BLabel label) { return BFont.make("Monospaced", TEXT_FONT.getSize(), 0); }
    /** The font of the label's text, larger and bold. */
    public BFont getLargeBoldFont(javax.baja.ui.BLabel label) { return BFont.make(BOLD_FONT.getName(), BOLD_FONT.getSize() * 1.5, java.awt.Font.BOLD); }
    public BBrush getDropOkForeground() { return brush(0xff000000); }
    public BBrush getDropOkBackground() { return brush(0xffc0e0c0); }
    public BBrush getControlBackground() { return brush(0xffece9d8); }
    public BBrush getControlAuxiliary() { return brush(0xffd4d0c8); }
    public BBrush getSelectionBackground() { return brush(0xff316ac5); }
    public BBrush getSelectionForeground() { return brush(0xffffffff); }
  }

  public static class ScrollBarTheme
  {
    public double getFixedWidth() { return 13; }
  }

  public static class JavaFxTheme
  {
    public boolean shouldHideNonessentialIcons() { return false; }
  }

  static BBrush brush(int argb) { return BBrush.makeSolid(BColor.make(argb)); }

  static final BFont TEXT_FONT = BFont.make("Dialog", 12);
  private static final WidgetTheme WIDGET = new WidgetTheme();
  private static final ScrollBarTheme SCROLL_BAR = new ScrollBarTheme();
  private static final MenuItemTheme MENU_ITEM = new MenuItemTheme();
  private static final SpinnerButtonTheme SPINNER = new SpinnerButtonTheme();
  private static final JavaFxTheme JAVA_FX = new JavaFxTheme();
  private static final TreeTheme TREE = new TreeTheme();
  private static final TreeTableTheme TREE_TABLE = new TreeTableTheme();
  static final BFont BOLD_FONT = BFont.make("Dialog", 12);
  private static final TableTheme TABLE = new TableTheme();
  private static final TextFieldTheme TEXT_FIELD = new TextFieldTheme();
}
