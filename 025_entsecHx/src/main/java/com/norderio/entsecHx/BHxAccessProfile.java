package com.norderio.entsecHx;

import javax.baja.gx.BImage;
import javax.baja.hx.BHxProfile;
import javax.baja.hx.HxOp;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The Hx profile of the access application's pages: the navigation bar with its "powered by"
 * image above the view, and the scripts that size or hide the view's applet area.
 */
@NiagaraType
public class BHxAccessProfile
  extends BHxProfile
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxAccessProfile.class);

  /** The "powered by" image of the navigation bar. */
  public static final BImage POWERED = BImage.make("module://entsecHx/rc/poweredBy.png");

  /** A view that fills the height of the page below the navigation bar. */
  public interface IFullHeight
  {
  }

  /** Adds the script that hides (or shows again) the applet element of the id, so a dialog can cover it. */
  public static void hideApplet(String id, boolean hide, HxOp op)
  {
    // The id is inserted into the script as is, inside single quotes. If no element has that id,
    // nothing happens.
    op.addOnload("(function(e){if(e)e.style.visibility='" + (hide ? "hidden" : "visible") + "';})(document.getElementById('" + id + "'));");
  }

  /** Adds the script that stretches the applet element of the id to the window's height, less margin times 10 pixels. */
  public static void fixAppletHeight(String id, int margin, HxOp op)
  {
    // margin counts tens of pixels. With margin 3 the element is sized to the window height, less
    // its top offset, less 30 px.
    op.addOnload("(function(e){if(e)e.style.height=(window.innerHeight-e.offsetTop-" + margin * 10 + ")+'px';})(document.getElementById('" + id + "'));");
  }
}
