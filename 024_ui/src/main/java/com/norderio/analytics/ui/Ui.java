/*
 * Builds and styles Workbench widgets: it wraps widgets in border panes with padding or one-pixel
 * solid edges, styles tool-bar buttons, resolves ord text from the shell's current location, shows
 * error dialogs and looks up lexicon text. The padding and border helpers return the pane they are
 * given or create, so calls can be chained, as in pad(border(w, b), 4). Shared tool-bar images are
 * built once when the class loads. Hyperlink commands keep their ord relative and resolve it
 * against the owner shell's active ord only when invoked, so the same command follows whatever
 * location is current.
 */
package com.norderio.analytics.ui;

import com.norderio.analytics.util.Utils;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.ui.BBorder;
import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.enums.BButtonStyle;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbPlugin;
import javax.baja.workbench.BWbShell;

class Ui
{ 

  ////////////////////////////////////////////////////////////////
  // Utils
  ////////////////////////////////////////////////////////////////   

  static BBorderPane border(BWidget widget, BBorder border)
  {
    // The pane wraps the widget and takes the border. The caller adds the pane, not the widget, to
    // its layout.
    BBorderPane pane = new BBorderPane(widget);
    pane.setBorder(border);
    return pane;
  }

  static Command hyperlink(BWidget owner, String label, BIcon icon, BOrd o)
  {
    // The icon is turned into an image once, here. The ord is stored unresolved and resolved at
    // invoke time.
    return new HyperlinkCommand(owner, label, BImage.make(icon), o);
  }

  public static String lex(String key)
  {
    return Utils.lex(key);
  }

  ///////////////////////////////////////////////////////////
  // Padding 
  ///////////////////////////////////////////////////////////
  
  static BBorderPane pad(BBorderPane pane, int pixels)
  {
    // A single value pads all four sides: pad(pane, 4) gives 4 pixels on top, right, bottom and
    // left.
    pane.setPadding(BInsets.make(pixels));
    return pane;
  }

  static BBorderPane pad(BBorderPane pane, double top, double right, double bottom, double left)
  {
    // Arguments follow the top, right, bottom, left order used by BInsets.make.
    pane.setPadding(BInsets.make(top, right, bottom, left));
    return pane;
  }


///////////////////////////////////////////////////////////
// BDialog error
///////////////////////////////////////////////////////////

  static void showError(BWidget owner, Throwable err)
  {
    String msg = err.getMessage();
    // Some throwables carry no message. toString then supplies at least the class name, so the
    // dialog text is not empty.
    if (msg == null) { msg = err.toString(); }
    BDialog.error(owner, BDialog.TITLE_ERROR, msg, err);
  }


///////////////////////////////////////////////////////////
// Solid Border
///////////////////////////////////////////////////////////

  static BBorderPane solid(BWidget widget, int top, int right, int bottom, int left)
  {
    BBorderPane pane = new BBorderPane(widget);
    BBrush style = BBrush.DEFAULT;
    BBrush nostyle = BBrush.NULL;
    // Each argument only switches its side on or off. Any nonzero value gives that side width 1
    // and the default brush, and zero gives width 0 and the null brush. For example, solid(w, 1,
    // 0, 5, 0) draws one-pixel lines on top and bottom only, and the 5 is not used as a width.
    int tw = top    != 0 ? 1 : 0;
    int rw = right  != 0 ? 1 : 0;
    int bw = bottom != 0 ? 1 : 0;
    int lw = left   != 0 ? 1 : 0;
    int ts = top    != 0 ? 1 : 0;
    int rs = right  != 0 ? 1 : 0;
    int bs = bottom != 0 ? 1 : 0;
    int ls = left   != 0 ? 1 : 0;
    BBrush tb = top    != 0 ? style : nostyle;
    BBrush rb = right  != 0 ? style : nostyle;
    BBrush bb = bottom != 0 ? style : nostyle;
    BBrush lb = left   != 0 ? style : nostyle;
    // Arguments are grouped per side, three values each, in top, right, bottom, left order.
    BBorder border = BBorder.make(tw, ts, tb, rw, rs, rb, bw, bs, bb, lw, ls, lb);
    pane.setBorder(border);    
    return pane;
  }


////////////////////////////////////////////////////////////////
// Icons
////////////////////////////////////////////////////////////////  
  
  static final BImage add = BImage.make(BIcon.std("add.png"));
  static final BImage arrowDown = BImage.make(BIcon.std("arrowDown.png"));
  static final BImage arrowRight = BImage.make(BIcon.std("arrowRight.png"));
  static final BImage arrowUp = BImage.make(BIcon.std("arrowUp.png"));
  static final BImage back = BImage.make(BIcon.std("arrowLeft.png"));
  static final BImage close = BImage.make(BIcon.std("close.png"));
  static final BImage delete = BImage.make(BIcon.std("delete.png"));
  static final BImage duplicate = BImage.make(BIcon.std("duplicate.png"));
  static final BImage details = BImage.make(BIcon.std("detailsView.png"));
  static final BImage edit = BImage.make(BIcon.std("edit.png"));
  static final BImage find = BImage.make(BIcon.std("find.png"));
  /**
   * Kept as a BIcon as well as an image, for calls such as hyperlink that take a BIcon rather than
   * a BImage.
   */
  static final BIcon iconPropSheet = BIcon.std("views/propertySheet.png");
  static final BImage propSheet = BImage.make(iconPropSheet);
  static final BImage refresh = BImage.make(BIcon.std("refresh.png"));
  static final BImage remove = BImage.make(BIcon.std("clear.png"));
  static final BImage wireSheet = BImage.make(BIcon.std("views/wireSheet.png"));

///////////////////////////////////////////////////////////
// ToolBar
///////////////////////////////////////////////////////////
  
  static BButton newToolButton(Command cmd)
  {
    // The new button is passed through toolButton, so it gets the same tool-bar styling as any
    // button styled there.
    return toolButton(new BButton(cmd));
  }
  
  static BObject resolveOrd(BWbPlugin plugin, String ord)
  {
    try
    {
      // Without a shell there is no active ord to resolve against.
      if (plugin.getWbShell() == null) return null;
      // The ord text is appended to the shell's active ord, so a relative ord resolves from the
      // object currently being viewed.
      BOrd cur = BOrd.make(plugin.getWbShell().getActiveOrd(), ord);
      BObject ret = cur.get();
      // Slots of a component are loaded before returning, so callers can read its child slots
      // right away.
      if( ret instanceof BComponent )
        ret.asComponent().loadSlots();
      return ret;
    }
    catch (Exception e)
    {
      // Any resolution failure also yields null, so callers cannot tell a bad ord from a missing
      // shell.
      return null;
    }
  }
    
  static BButton toolButton(BButton button)
  {
    button.setButtonStyle(BButtonStyle.toolBar);
    button.setBackground( BBrush.makeImage(BImage.NULL) );
    return button;
  }
    
    
/////////////////////////////////////////////////////////////////
//Hyperlink command
/////////////////////////////////////////////////////////////////  

  private static class HyperlinkCommand extends Command
  {
    HyperlinkCommand(BWidget owner, String label, BImage icon, BOrd ord)
    {
      super(owner, label, icon, null, null);
      this.ord = ord;
    }

    public CommandArtifact doInvoke()
    {
      // The owner's shell is cast to BWbShell, so the owner must sit in a Workbench shell when the
      // command runs.
      BWbShell shell = (BWbShell)getOwner().getShell();
      // Resolved against the active ord at invoke time, not at creation.
      shell.hyperlink(BOrd.make(shell.getActiveOrd(), ord));
      return null;
    }

    BOrd ord;
  }

////////////////////////////////////////////////////////////////
// Lexicon
////////////////////////////////////////////////////////////////  

  private static Lexicon lex = Lexicon.make(Ui.class);


}
