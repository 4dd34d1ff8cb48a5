/*
 * Edits an image brush: an ord field editor picks the image source, and three drop-downs pick the
 * tile mode and the horizontal and vertical alignment. The constructor loads these widgets from
 * the starting brush. A link from the tile list's valueModified to the tileChanged action runs
 * doTileChanged, which clears and disables the alignment lists the chosen tile mode does not use.
 * getBrush reads the widgets back into a new brush, turning list indexes into the brush's numeric
 * codes with the unload methods, the inverse of the load methods.
 */
package com.tridium.workbench.colorchooser;

import com.tridium.workbench.fieldeditors.BOrdFE;

import javax.baja.gx.BBrush;
import javax.baja.gx.BImage;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BDialog;
import javax.baja.ui.BLabel;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.BWidget;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.Lexicon;

/**
 * BImageEditor.
 */
@NiagaraType
@NiagaraAction(name="tileChanged")
public class BImageEditor extends BEdgePane
{

  public static final Action tileChanged = newAction(0, null);

  /** Invoke methods */
  public void tileChanged() { invoke(tileChanged, null, null); }

  /** Get the Type. */
  public Type getType() { return TYPE; }

  /**
   * Type
   */
  public static final Type TYPE = Sys.loadType(BImageEditor.class);

  /**
   * Returns getBrush() when BDialog.open returns 1, otherwise null; getBrush can throw
   * BajaRuntimeException.
   */
  public static BBrush openInDialog(BWidget owner,BBrush brush)
  {
    BImageEditor editor = new BImageEditor(brush);
    if( 1 == BDialog.open(owner,text("imageEditor"),
                          new BBorderPane(editor),
                          3) )
      return editor.getBrush();
    else return null;
  }

  public BImageEditor() { this(BBrush.NULL); }

  public BImageEditor(BBrush initialBrush)
  {
    this.brush = initialBrush.isNull() ? defaultBrush : initialBrush;
    // Precondition: the brush must hold an image paint, else this cast throws ClassCastException.
    BBrush.Image paint = (BBrush.Image) brush.getPaint();
    // A null starting brush loads BOrd.NULL; otherwise the first ord of the image's ord list is
    // shown.
    BOrd ord = initialBrush.isNull() ? BOrd.NULL : paint.getImage().getOrdList().get(0);

    // The source editor is given a targetType facet naming baja:IFile.
    BFacets facets = BFacets.make("targetType",BString.make("baja:IFile"));
    source.loadValue(ord,facets);

    buildTile();
    buildHalign();
    buildValign();

    // The align lists follow the loaded tile mode before they are loaded, as rebuilding a list
    // resets its selection; later tile changes call doTileChanged through the link.
    loadTile(paint);
    doTileChanged();
    loadHalign(paint);
    loadValign(paint);

    BGridPane g1 = new BGridPane(2);
    g1.add(null,label("tile"));
    g1.add(null,tile);

    BGridPane g2 = new BGridPane(2);
    g2.add(null,label("halign"));
    g2.add(null,constrain(halign));

    BGridPane g3 = new BGridPane(2);
    g3.add(null,label("valign"));
    g3.add(null,constrain(valign));

    BGridPane other = new BGridPane(3);
    other.setColumnGap(10);
    other.add(null,g1);
    other.add(null,g2);
    other.add(null,g3);

    BGridPane grid = new BGridPane(1);
    grid.add(null,source);
    grid.add(null,other);
    this.setCenter(grid);

    linkTo(null, tile, BListDropDown.valueModified, tileChanged);
  }

  BConstrainedPane constrain(BWidget w)
  {
    // Fixes the minimum width at the widget's preferred width at this call, so a later removal of
    // all items cannot narrow it below that.
    w.computePreferredSize();
    BConstrainedPane cons = new BConstrainedPane(w);
    cons.setMinWidth(w.getPreferredWidth());
    return cons;
  }

  public void doTileChanged()
  {
    // Indexes follow buildTile's order and any other index throws; tile-x, for example, clears and
    // disables halign but rebuilds valign, whose selection resets.
    int n = tile.getList().getSelectedIndex();
    switch (n)
    {
      case 0:  // tile:false
        this.halign.setEnabled(true);
        buildHalign();
        this.valign.setEnabled(true);
        buildValign();
        break;
      case 1:  // tile:true
        this.halign.setEnabled(false);
        this.halign.getList().removeAllItems();
        this.valign.setEnabled(false);
        this.valign.getList().removeAllItems();
        break;
      case 2:  // tile-x
        this.halign.getList().removeAllItems();
        this.halign.setEnabled(false);
        this.valign.setEnabled(true);
        buildValign();
        break;
      case 3:  // tile-y
        this.halign.setEnabled(true);
        buildHalign();
        this.valign.getList().removeAllItems();
        this.valign.setEnabled(false);
        break;
      default:
        throw new IllegalStateException();
    }
  }

  void buildTile()
  {
    tile.getList().addItem(text("tileFalse"));
    tile.getList().addItem(text("tileTrue"));
    tile.getList().addItem(text("tileX"));
    tile.getList().addItem(text("tileY"));
  }

  void buildHalign()
  {
    halign.getList().removeAllItems();
    halign.getList().addItem(text("halignLeft"));
    halign.getList().addItem(text("halignCenter"));
    halign.getList().addItem(text("halignRight"));
  }

  void buildValign()
  {
    valign.getList().removeAllItems();
    valign.getList().addItem(text("valignTop"));
    valign.getList().addItem(text("valignCenter"));
    valign.getList().addItem(text("valignBottom"));
  }

  void loadTile(BBrush.Image paint)
  {
    switch( paint.getTile() )
    {
      case 0: tile.setSelectedIndex(0); break;
      case 1: tile.setSelectedIndex(1); break;
      case 2: tile.setSelectedIndex(2); break;
      case 3: tile.setSelectedIndex(3); break;
      default: throw new IllegalStateException();
    }
  }

  void loadHalign(BBrush.Image paint)
  {
    switch( paint.getHalign() )
    {
      // Brush codes 0, 3 and 4 map to list indexes 1, 0 and 2; unloadHalign maps them back, so
      // code 3 loads index 0 and saves as 3 again. Other codes throw.
      case 0: halign.setSelectedIndex(1); break;  // center
      case 3: halign.setSelectedIndex(0); break;  // left
      case 4: halign.setSelectedIndex(2); break;  // right
      default: throw new IllegalStateException();
    }
  }

  void loadValign(BBrush.Image paint)
  {
    switch( paint.getValign() )
    {
      // Codes 0, 1 and 2 map to indexes 1, 0 and 2; unloadValign reverses the mapping.
      case 0: valign.setSelectedIndex(1); break;  // center
      case 1: valign.setSelectedIndex(0); break;  // top
      case 2: valign.setSelectedIndex(2); break;  // bottom
      default: throw new IllegalStateException();
    }
  }

  int unloadHalign()
  {
    switch( halign.getSelectedIndex() )
    {
      case 0: return 3;  // left
      case 1: return 0;  // center
      case 2: return 4;  // right
      default: throw new IllegalStateException();
    }
  }

  int unloadValign()
  {
    switch( valign.getSelectedIndex() )
    {
      case 0: return 1;  // top
      case 1: return 0;  // center
      case 2: return 2;  // bottom
      default: throw new IllegalStateException();
    }
  }

  public BBrush getBrush()
  {
    try
    {
      // A tiled axis gets alignment 0; tile-x with valign index 2, for example, builds
      // makeImage(image, 2, 0, 2).
      switch( tile.getSelectedIndex() )
      {
        case 0: // tile:false
          return BBrush.makeImage(
            BImage.make( (BOrd) source.saveValue() ),
            0, unloadHalign(), unloadValign() );
        case 1: // tile:true
          return BBrush.makeImage(
            BImage.make( (BOrd) source.saveValue() ),
            1, 0, 0 );
        case 2: // tile-x
          return BBrush.makeImage(
            BImage.make( (BOrd) source.saveValue() ),
            2, 0, unloadValign() );
        case 3: // tile-y
          return BBrush.makeImage(
            BImage.make( (BOrd) source.saveValue() ),
            3, unloadHalign(), 0 );
        default:
          throw new IllegalStateException();
      }
    }
    catch(Exception e)
    {
      // Any failure, including the IllegalStateException from an unexpected list index, is
      // rethrown wrapped in BajaRuntimeException.
      throw new BajaRuntimeException(e);
    }
  }

///////////////////////////////////////////////////////////////////////////
// Implementation
///////////////////////////////////////////////////////////////////////////

  static Lexicon lexicon = Lexicon.make("wbutil");

  /**
   * Keys are prefixed with "imageEditor.", so text("tile") looks up "imageEditor.tile"; label
   * wraps the same lookup in a BLabel.
   */
  static String text(String attr)  { return lexicon.getText("imageEditor."+attr); }
  static BLabel label(String attr) { return new BLabel(lexicon.getText("imageEditor."+attr)); }

  static BBrush defaultBrush = BBrush.make("image(source(null))");
  /**
   * Set only in the constructor; getBrush builds from the widgets and does not read it.
   */
  BBrush brush;
  BOrdFE source = new BOrdFE();
  BListDropDown tile = new BListDropDown();
  BListDropDown halign = new BListDropDown();
  BListDropDown valign = new BListDropDown();
}
