/*
 * Shows a modal dialog with a message widget, an optional icon, a row of choice buttons and an
 * optional collapsible details text pane. The int bitmask passed to the constructor decides which
 * of the Yes, No, OK and Cancel buttons are labelled and shown, and a non-null details string adds
 * a Details toggle. Every button routes through the single buttonPressed action to
 * doButtonPressed, which closes with the matching result code or toggles the details. Layout is a
 * two-stage cycle: the compute methods fill cached rectangles with preferred sizes, and doLayout
 * then overwrites those same rectangles with real positions, details first, then buttons, then
 * content and icon.
 */
package com.tridium.ui;

import com.tridium.ui.util.LayoutUtil;

import java.awt.Font;
import java.awt.FontMetrics;

import javax.baja.gx.BImage;
import javax.baja.gx.BSize;
import javax.baja.gx.Graphics;
import javax.baja.gx.RectGeom;
import javax.baja.gx.Size;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BFocusEvent;
import javax.baja.ui.event.BWidgetEvent;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BTextEditorPane;
import javax.baja.ui.text.Position;
import javax.baja.ui.text.TextController;
import javax.baja.ui.util.UiLexicon;
import javax.baja.ui.wizard.BWizardHeader;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Dialog used to interact with the user for a choice,
 * such as yes or no.
 */
@NiagaraType
@NiagaraProperties(
{
  // The constructor overwrites each button label from the UI lexicon when its flag is set, and
  // hides the button otherwise.
  @NiagaraProperty(
    name = "yesButton",
    type = "BButton",
    defaultValue = "new BButton(\"_yes\")",
    flags = 0
  ),
  @NiagaraProperty(
    name = "noButton",
    type = "BButton",
    defaultValue = "new BButton(\"_no\")",
    flags = 0
  ),
  @NiagaraProperty(
    name = "okButton",
    type = "BButton",
    defaultValue = "new BButton(\"_ok\")",
    flags = 0
  ),
  @NiagaraProperty(
    name = "cancelButton",
    type = "BButton",
    defaultValue = "new BButton(\"_cancel\")",
    flags = 0
  ),
  @NiagaraProperty(
    name = "detailsButton",
    type = "BToggleButton",
    defaultValue = "new BToggleButton(\"_details\")",
    flags = 0
  )
})
@NiagaraAction(
  name = "buttonPressed",
  parameterType = "BWidgetEvent",
  defaultValue = "new BWidgetEvent()"
)
public class BOptionDialog extends BDialog
{

////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

//<editor-fold defaultstate="collapsed" desc=" Niagara Properties ">

    /**
       * Slot for the <code>yesButton</code> property.
       * @see #getYesButton
       * @see #setYesButton
       */
      public static final Property yesButton = newProperty(0, new BButton("_yes"), null);

      /**
       * Get the <code>yesButton</code> property.
       * @see #yesButton
       */
      public BButton getYesButton() { return (BButton)get(yesButton); }

      /**
       * Set the <code>yesButton</code> property.
       * @see #yesButton
       */
      public void setYesButton(BButton v) { set(yesButton, v, null); }

      //////////////////////////////////////////////////////////////////
      // Property "noButton"
      //////////////////////////////////////////////////////////////////

      /**
       * Slot for the <code>noButton</code> property.
       * @see #getNoButton
       * @see #setNoButton
       */
      public static final Property noButton = newProperty(0, new BButton("_no"), null);

      /**
       * Get the <code>noButton</code> property.
       * @see #noButton
       */
      public BButton getNoButton() { return (BButton)get(noButton); }

      /**
       * Set the <code>noButton</code> property.
       * @see #noButton
       */
      public void setNoButton(BButton v) { set(noButton, v, null); }

      //////////////////////////////////////////////////////////////////
      // Property "okButton"
      //////////////////////////////////////////////////////////////////

      /**
       * Slot for the <code>okButton</code> property.
       * @see #getOkButton
       * @see #setOkButton
       */
      public static final Property okButton = newProperty(0, new BButton("_ok"), null);

      /**
       * Get the <code>okButton</code> property.
       * @see #okButton
       */
      public BButton getOkButton() { return (BButton)get(okButton); }

      /**
       * Set the <code>okButton</code> property.
       * @see #okButton
       */
      public void setOkButton(BButton v) { set(okButton, v, null); }

      //////////////////////////////////////////////////////////////////
      // Property "cancelButton"
      //////////////////////////////////////////////////////////////////

      /**
       * Slot for the <code>cancelButton</code> property.
       * @see #getCancelButton
       * @see #setCancelButton
       */
      public static final Property cancelButton = newProperty(0, new BButton("_cancel"), null);

      /**
       * Get the <code>cancelButton</code> property.
       * @see #cancelButton
       */
      public BButton getCancelButton() { return (BButton)get(cancelButton); }

      /**
       * Set the <code>cancelButton</code> property.
       * @see #cancelButton
       */
      public void setCancelButton(BButton v) { set(cancelButton, v, null); }

      //////////////////////////////////////////////////////////////////
      // Property "detailsButton"
      //////////////////////////////////////////////////////////////////

      /**
       * Slot for the <code>detailsButton</code> property.
       * @see #getDetailsButton
       * @see #setDetailsButton
       */
      public static final Property detailsButton = newProperty(0, new BToggleButton("_details"), null);

      /**
       * Get the <code>detailsButton</code> property.
       * @see #detailsButton
       */
      public BToggleButton getDetailsButton() { return (BToggleButton)get(detailsButton); }

      /**
       * Set the <code>detailsButton</code> property.
       * @see #detailsButton
       */
      public void setDetailsButton(BToggleButton v) { set(detailsButton, v, null); }

//</editor-fold>

////////////////////////////////////////////////////////////////
// Action
////////////////////////////////////////////////////////////////

//<editor-fold defaultstate="collapsed" desc=" Niagara Actions ">

    /**
     * Slot for the <code>buttonPressed</code> action.
     * @see #buttonPressed
     */
    public static final Action buttonPressed = newAction(0, new BWidgetEvent(), null);

    /**
     * Invoke the <code>buttonPressed</code> action.
     * @see #buttonPressed
     */
    public void buttonPressed(BWidgetEvent parameter) { invoke(buttonPressed, parameter, null); }

//</editor-fold>

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOptionDialog.class);

  /**
   * Construct modal dialog.
   */
  public BOptionDialog(BWidget owner, String title, BWidget content,
                       int buttons, BImage icon, String details)
  {
    // The true argument makes the dialog modal. The content widget becomes what getContent returns
    // to the layout methods.
    super(owner, title, true, content);

    // The details pane is added as a child even when details is null, so layoutDetails can always
    // give it bounds. It starts hidden until the toggle is selected.
    add("detailsDisplay", detailsDisplay = new BTextEditorPane("", 15, 45, false));
    this.buttons = buttons;
    this.icon = icon;
    this.details = details;

    // All five buttons feed the same buttonPressed action. doButtonPressed tells them apart by
    // comparing object identity with the property values.
    linkTo("linkA", getOkButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkB", getCancelButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkC", getYesButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkD", getNoButton(), BButton.actionPerformed, buttonPressed);
    linkTo("linkE", getDetailsButton(), BButton.actionPerformed, buttonPressed);

    detailsDisplay.setVisible(false);

    if (details != null) detailsDisplay.setText(details);

    // Determine button labels
    UiLexicon lex = UiLexicon.bajaui();
    // Each flag is tested with a bitwise AND, so any combination of YES, NO, OK and CANCEL may be
    // shown together.
    if ((buttons & YES) != 0)
      getYesButton().setText(lex.getText("dialog.yes"));
    else
      getYesButton().setVisible(false);
    if ((buttons & NO) != 0)
      getNoButton().setText(lex.getText("dialog.no"));
    else
      getNoButton().setVisible(false);
    if ((buttons & OK) != 0)
      getOkButton().setText(lex.getText("dialog.ok"));
    else
      getOkButton().setVisible(false);
    if ((buttons & CANCEL) != 0)
      getCancelButton().setText(lex.getText("dialog.cancel"));
    else
      getCancelButton().setVisible(false);

    if (details != null)
      getDetailsButton().setText(lex.getText("dialog.details"));
    else
      getDetailsButton().setVisible(false);

    // OK wins over YES as the default button. If neither flag is set, no default button is chosen
    // here.
    if ((buttons & OK) != 0)
      setDefaultButton(getOkButton());
    else if ((buttons & YES) != 0)
      setDefaultButton(getYesButton());

    // Sizing happens now so the dialog already has a preferred size before it is first shown.
    computePreferredSize();
  }

  public BOptionDialog() {}  // needed for construction from Type

////////////////////////////////////////////////////////////////
// Layout
////////////////////////////////////////////////////////////////

  /**
   * Compute the preferred size of the dialog from its
   * icon, title, content, details and buttons.
   */
  public void computePreferredSize()
  {
    // All five helpers must run before the rectangles are read below, because each one writes only
    // its own cached size.
    computeIconPrefSize();
    computeTitlePrefSize();
    computeContentPrefSize();
    computeDetailsPrefSize();
    computeButtonsPrefSize();

    double iw = iconRect.width;
    double ih = iconRect.height;
    double cw = contentRect.width;
    double ch = contentRect.height;
    double bw = buttonsRect.width;
    double bh = buttonsRect.height;
    double dw = detailsRect.width;
    double dh = detailsRect.height;

    // For example, a 40x40 padded icon, 200x60 content, a 152x32 button row, no details and a
    // 180-pixel title give w = max(240, 0, 152, 180) = 240.
    double w = Math.max(Math.max(Math.max(iw+cw, dw), bw), titleWidth);
    // The icon and content share one row, so only the taller of them counts. The buttons and
    // details stack beneath it; with the numbers above, h = 60 + 32 + 0 = 92.
    double h = Math.max(ih, ch)+bh+dh;

    setPreferredSize(w, h);
  }

  /**
   * Do subclass layout.
   */
  public void doLayout(BWidget[] children)
  {
    // The previous layout overwrote contentRect and detailsRect with actual bounds, so the
    // preferred sizes are recomputed before being used again.
    computePreferredSize();

    double w = getWidth();
    double h = getHeight();

    // The order matters: layoutButtons reads detailsRect.y, and layoutContentAndIcon reads
    // buttonsRect.y, each set by the step before it.
    layoutDetails(w, h);
    layoutButtons(w, h);
    layoutContentAndIcon(w, h);
  }

  /*
   * Compute icon pref size:
   *   4 pixels of padding on each side of the icon
   */
  private void computeIconPrefSize()
  {
    if (icon == null)
    {
      // With no icon, the icon column takes no space, and the content starts at the left margin.
      iconRect.height = iconRect.width = 0;
    }
    else
    {
      // For example, a 32x32 image yields a 40x40 rectangle.
      iconRect.width = icon.getWidth() + 4*2;
      iconRect.height = icon.getHeight() + 4*2;
    }
  }

  /*
   * Compute the size required for the dialog's title.
   */
  private void computeTitlePrefSize()
  {
    // The title is measured with the Swing look-and-feel label font, not with the dialog's own
    // fonts, using a throwaway JLabel only to obtain FontMetrics.
    Font defaultFont = UIManager.getDefaults().getFont("Label.font");
    JLabel temp = new JLabel();
    FontMetrics fontMetrics = temp.getFontMetrics(defaultFont);
    titleWidth = SwingUtilities.computeStringWidth(fontMetrics, getTitle());
    // A fixed 150 pixels is added to the measured title width before it competes with the other
    // widths.
    titleWidth += 150d;
  }

  /*
   * Compute content pref size.
   */
  private void computeContentPrefSize()
  {
    // The size comes from LayoutUtil rather than straight from the content widget's own preferred
    // size.
    BSize size = LayoutUtil.getPreferredSizeForDialogContent(getContent());
    contentRect.width = size.width();
    contentRect.height = size.height();
  }

  /*
   * Compute pref size of buttons such that every button is
   * made to be as large as the largest pref size.
   *   8 pixels of padding added to width and height
   *   4 pixels between each button horizontally
   */
  private void computeButtonsPrefSize()
  {
    double bh = 0;
    double bw = 0;
    int count = 0;

    if ((buttons & YES) != 0)
    {
      BButton b = getYesButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & NO) != 0)
    {
      BButton b = getNoButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & OK) != 0)
    {
      BButton b = getOkButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if ((buttons & CANCEL) != 0)
    {
      BButton b = getCancelButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }
    if (details != null)
    {
      BToggleButton b = getDetailsButton();
      b.computePreferredSize();
      bw = Math.max(bw, b.getPreferredWidth());
      bh = Math.max(bh, b.getPreferredHeight());
      count++;
    }

    buttonDim.width = bw;
    buttonDim.height = bh;

    // Each button gets the largest button's width, plus a 4-pixel gap between buttons and 8 pixels
    // of margin. Three 70x24 buttons give 70*3 + 4*2 + 8 = 226. With no flags and no details,
    // count is 0 and the width comes out as 4.
    buttonsRect.width = bw*count + 4*(count-1) + 8;
    // 8 pixels of vertical space are added to the tallest button, so 24 becomes 32.
    buttonsRect.height = bh + 5+3;
  }

  /*
   * Compute the size required for detail text if it is enabled.
   */
  private void computeDetailsPrefSize()
  {
    if (details == null)
    {
      detailsRect.height = detailsRect.width = 0;
    }
    else
    {
      BTextEditorPane e = detailsDisplay;
      e.computePreferredSize();

      // The width is counted whether or not the details are expanded, so the dialog keeps the same
      // width when the toggle changes.
      detailsRect.width = e.getPreferredWidth()+8;
      // Height is reserved only while the toggle is selected. toggleDetails relies on this when it
      // resizes the window.
      if (getDetailsButton().getSelected())
        detailsRect.height = e.getPreferredHeight()+8;
      else
        detailsRect.height = 0;
    }
  }

  private void layoutDetails(double w, double h)
  {
    BTextEditorPane d = detailsDisplay;
    if (details != null && getDetailsButton().getSelected())
    {
      // "above" is everything stacked over the details. With a 60-pixel content row and a 32-pixel
      // button row, above = 60 + 32 + 4 = 96, so a 300-pixel-high dialog gives the pane dh = 204.
      double above = Math.max(iconRect.height, contentRect.height) + buttonsRect.height+4;
      double dw = detailsRect.width = w-8;
      double dh = detailsRect.height = h - above;
      double dx = detailsRect.x = 4;
      // The pane is anchored 4 pixels above the bottom edge: 300 - 204 - 4 = 92.
      double dy = detailsRect.y = h - detailsRect.height-4;
      d.setBounds(dx, dy, dw, dh);
    }
    else
    {
      // Setting y to the full height makes layoutButtons place the buttons flush against the
      // bottom edge when the details are collapsed.
      detailsRect.y = h;
      detailsRect.x = 0;
      d.setBounds(0, h, 0, 0);
    }
  }

  private void layoutButtons(double w, double h)
  {
    // The row is centered horizontally. The extra 4 offsets the start past half of the 8-pixel
    // margin included in buttonsRect.width.
    double bx = buttonsRect.x = (w - buttonsRect.width)/2 + 4;
    // The buttons sit 4 pixels above the top of the details area, or above the bottom edge when
    // collapsed.
    double by = buttonsRect.y = detailsRect.y - buttonDim.height - 4;
    double bw = buttonDim.width;
    double bh = buttonDim.height;

    // Buttons are placed left to right in a fixed order: Yes, No, OK, Cancel, Details. Each shown
    // button advances bx by one width plus the 4-pixel gap.
    if ((buttons & YES) != 0)
    {
      getYesButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
    {
      // Hidden buttons still get zero-size bounds at the origin, so they take no space.
      getYesButton().setBounds(0, 0, 0, 0);
    }

    if ((buttons & NO) != 0)
    {
      getNoButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
    {
      getNoButton().setBounds(0, 0, 0, 0);
    }

    if ((buttons & OK) != 0)
    {
      getOkButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
    {
      getOkButton().setBounds(0, 0, 0, 0);
    }

    if ((buttons & CANCEL) != 0)
    {
      getCancelButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
    {
      getCancelButton().setBounds(0, 0, 0, 0);
    }

    if (details != null)
    {
      getDetailsButton().setBounds(bx, by, bw, bh);
      bx += bw+4;
    }
    else
    {
      getDetailsButton().setBounds(0, 0, 0, 0);
    }
  }

  private void layoutContentAndIcon(double w, double h)
  {
    // ah is the height left above the button row, less 8 pixels of margin. It is shared by the
    // icon and the content.
    double ah = buttonsRect.y - 8;

    // icon
    if (icon == null)
    {
      iconRect.y = iconRect.x = 0;
    }
    else
    {
      iconRect.x = 4;
      // The icon is centered vertically within that height. For example, ah = 100 and a 40-pixel
      // icon give y = 30 + 4 = 34.
      iconRect.y = (ah - iconRect.height)/2 + 4;
    }

    // content
    double contentMargin = 4;
    BWidget content = getContent();
    if (content instanceof BEdgePane)
    {
      BWidget top = ((BEdgePane)content).getTop();
      // A wizard header at the top of an edge pane gets no margin, so it meets the dialog edges.
      if (top instanceof BWizardHeader) contentMargin = 0;
    }
    double cx = iconRect.x + iconRect.width + contentMargin;
    double cy = contentMargin;
    // The content fills all remaining width to the right of the icon column, keeping a margin on
    // the right side.
    double aw = w - cx - contentMargin;
    double cw = aw;
    double ch = ah;
    contentRect.x = cx;
    contentRect.y = cy;
    contentRect.width = cw;
    contentRect.height = ch;
    getContent().setBounds(cx, cy, cw, ch);
  }

  public void paint(Graphics g)
  {
    // Children are painted first, so the icon is drawn on top at the position layoutContentAndIcon
    // stored in iconRect.
    paintChildren(g);
    if (icon != null)
    {
      g.drawImage(icon, iconRect.x, iconRect.y);
    }
  }

////////////////////////////////////////////////////////////////
// Result
////////////////////////////////////////////////////////////////

  /**
   * Get the result of the dialog.
   */
  public int getResult()
  {
    // This holds the code stored by close(int) or windowClosing. It is 0 if the dialog has not
    // closed through either.
    return result;
  }

  /**
   * Close with a result code.
   */
  public void close(int result)
  {
    // The result is stored before close() runs, so code that reads getResult after the modal
    // dialog returns sees it.
    this.result = result;
    close();
  }

////////////////////////////////////////////////////////////////
// Events
////////////////////////////////////////////////////////////////

  public void toggleDetails()
  {
    // Pane visibility follows the toggle's selected state. The resize then picks up the details
    // height that computeDetailsPrefSize includes only while selected.
    detailsDisplay.setVisible(getDetailsButton().getSelected());
    setScreenSizeToPreferredSize();
  }

  public void doButtonPressed(BWidgetEvent event)
  {
    BWidget src = event.getWidget();
    // The checks are independent ifs, but the source matches at most one button. The Details
    // toggle never closes the dialog.
    if (src == getOkButton())     close(OK);
    if (src == getCancelButton()) close(CANCEL);
    if (src == getYesButton())    close(YES);
    if (src == getNoButton())     close(NO);
    if (src == getDetailsButton()) toggleDetails();
  }

  public void windowClosing(BWindowEvent event)
  {
    // Closing the window picks a result by priority: Cancel, then OK, then No, then Yes. CANCEL is
    // the fallback when no button flag is set.
    if ((buttons & CANCEL) != 0)
      result = BDialog.CANCEL;
    else if ((buttons & OK) != 0)
      result = BDialog.OK;
    else if ((buttons & NO) != 0)
      result = BDialog.NO;
    else if ((buttons & YES) != 0)
      result = BDialog.YES;
    else
      result = BDialog.CANCEL;

    close();
  }

////////////////////////////////////////////////////////////////
// File Save Prompting
////////////////////////////////////////////////////////////////

  /**
   * Prompt the user for a file name.  The dialog's content
   * is a text field whose focus behavior is defined by
   * FileNameController.  Returns null if the dialog is cancelled.
   */
  public static String promptFileName(BWidget owner, String title, String value)
  {
    BTextField field = new BTextField(value, 40);
    field.setController(new FileNameController());
    // The dialog shows OK and Cancel with the question icon, and the text field as its content.
    int result = BOptionDialog.open(owner, title, field, BDialog.OK_CANCEL, BDialog.QUESTION_ICON);
    // Any result other than CANCEL returns the field text, which may be empty.
    if (result == BDialog.CANCEL) return null;
    else return field.getText();
  }

  public static class FileNameController extends TextController
  {
    /** Override default focus behavior to auto select the
        filename of the text controller.  This logic simply
        positions the caret and changes the selection to
        the filename minus the file extension **/
    public void focusGained(BFocusEvent event)
    {
      super.focusGained(event);
      // The search uses the last dot, and dot > 0 skips names with no dot (-1) or a leading dot
      // (0). For "report.tar.gz", only "report.tar" is selected.
      int dot = getEditor().getText().lastIndexOf('.');
      if (dot > 0)
        getEditor().getSelection().select(new Position(0, dot), new Position(0, 0));
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private int buttons;
  private BImage icon;
  private String details;
  // These rectangles are shared between the compute and layout methods and hold preferred sizes or
  // final positions depending on which ran last.
  private RectGeom iconRect    = new RectGeom();
  private double titleWidth     = 0;
  private RectGeom contentRect  = new RectGeom();
  private RectGeom detailsRect  = new RectGeom();
  private RectGeom buttonsRect  = new RectGeom();
  private Size buttonDim       = new Size();
  private BTextEditorPane detailsDisplay;
  private int result;
}
