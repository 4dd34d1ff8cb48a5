package com.tridium.nvideo.display;

import com.tridium.nvideo.BVideoDevice;
import com.tridium.videoDriver.camera.control.BIVideoPanTiltControl;
import com.tridium.videoDriver.display.BIVideoDisplay;
import com.tridium.videoDriver.display.BIVideoDisplayDeviceExt;
import com.tridium.videoDriver.display.BIVideoDisplayLayout;
import com.tridium.videoDriver.display.BVideoDisplayMultistream;
import com.tridium.videoDriver.display.VideoDisplayController;
import com.tridium.videoDriver.enums.BVideoPanTiltEnum;
import com.tridium.videoDriver.enums.BVideoZoomEnum;

import javax.baja.naming.BOrd;
import javax.baja.naming.BOrdList;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Abstract base for video displays. Subclasses supply the VideoDisplayController that performs
 * layout switching and camera mapping.
 */
@NiagaraType
@NiagaraProperty(
  name = "videoDisplayMultistream",
  type = "BVideoDisplayMultistream",
  defaultValue = "new BVideoDisplayMultistream()"
)
@NiagaraActions(
{
  // All three actions are hidden, so they are meant to be invoked programmatically rather than
  // from the default action menus.
  @NiagaraAction(
    name = "move",
    parameterType = "BVideoPanTiltEnum",
    defaultValue = "BVideoPanTiltEnum.none",
    flags = Flags.HIDDEN
  ),
  @NiagaraAction(
    name = "zoom",
    parameterType = "BVideoZoomEnum",
    defaultValue = "BVideoZoomEnum.none",
    flags = Flags.HIDDEN
  ),

  @NiagaraAction(
    name = "makeActiveCamera",
    parameterType = "BOrd",
    defaultValue = "BOrd.NULL",
    flags = Flags.HIDDEN
  )
})
public abstract class BVideoDisplay
  extends BVideoDevice
  implements BIVideoPanTiltControl, BIVideoDisplay
{
//region Class Declarations
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "videoDisplayMultistream"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code videoDisplayMultistream} property.
   * @see #getVideoDisplayMultistream
   * @see #setVideoDisplayMultistream
   */
  public static final Property videoDisplayMultistream = newProperty(0, new BVideoDisplayMultistream(), null);

  /** Get the {@code videoDisplayMultistream} property. */
  public BVideoDisplayMultistream getVideoDisplayMultistream() { return (BVideoDisplayMultistream)get(videoDisplayMultistream); }
  /**
   * Set the {@code videoDisplayMultistream} property.
   * @see #videoDisplayMultistream
   */
  public void setVideoDisplayMultistream(BVideoDisplayMultistream v) { set(videoDisplayMultistream, v, null); }

////////////////////////////////////////////////////////////////
// Action "move"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code move} action.
   * @see #move(BVideoPanTiltEnum parameter)
   */
  public static final Action move = newAction(Flags.HIDDEN, BVideoPanTiltEnum.none, null);

  /**
   * Invoke the {@code move} action.
   * @see #move
   */
  public void move(BVideoPanTiltEnum parameter) { invoke(move, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "zoom"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code zoom} action.
   * @see #zoom(BVideoZoomEnum parameter)
   */
  public static final Action zoom = newAction(Flags.HIDDEN, BVideoZoomEnum.none, null);

  /**
   * Invoke the {@code zoom} action.
   * @see #zoom
   */
  public void zoom(BVideoZoomEnum parameter) { invoke(zoom, parameter, null); }

////////////////////////////////////////////////////////////////
// Action "makeActiveCamera"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code makeActiveCamera} action.
   * @see #makeActiveCamera(BOrd parameter)
   */
  public static final Action makeActiveCamera = newAction(Flags.HIDDEN, BOrd.NULL, null);

  /**
   * Invoke the {@code makeActiveCamera} action.
   * @see #makeActiveCamera
   */
  public void makeActiveCamera(BOrd parameter) { invoke(makeActiveCamera, parameter, null); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
//endregion Class Declarations
////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  /** Type for this class. */
  public static final Type TYPE = Sys.loadType(BVideoDisplay.class);

  ////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  /**
   * The default ctor.
   */
  public BVideoDisplay()
  {
    // The inherited device status, fault, health, alarm and id slots are hidden on displays. The
    // existing flags are ORed in so any other flags are kept.
    setFlags(status, getFlags(status) | Flags.HIDDEN);
    setFlags(faultCause, getFlags(faultCause) | Flags.HIDDEN);
    setFlags(health, getFlags(health) | Flags.HIDDEN);
    setFlags(alarmSourceInfo, getFlags(alarmSourceInfo) | Flags.HIDDEN);
    setFlags(videoDeviceId, getFlags(videoDeviceId) | Flags.HIDDEN);
  }

////////////////////////////////////////////////////////////////
// Object overrides
////////////////////////////////////////////////////////////////

  @Override
  public void started()
    throws Exception
  {
    // The controller is fetched only once the component has started. Before that it is null, and
    // the controller calls are skipped.
    super.started();
    controller = getVideoDisplayController();
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  /**
   * Get the location this display is a part of.
   */
  public BVideoLocation getLocation()
  {
    // Walks up the parents to the nearest BVideoLocation. It returns null when the display is not
    // under a location.
    BComplex parent = this.getParent();
    while (parent != null && !(parent instanceof BVideoLocation))
    {
      parent = parent.getParent();
    }
    return (BVideoLocation)parent;
  }

  /**
   * Get the display device extension this display is part of.
   */
  public BIVideoDisplayDeviceExt getDisplayDeviceExt()
  {
    // Walks up the parents to the nearest BDisplayDeviceExt. It returns null when none is found.
    BComplex parent = this.getParent();
    while (parent != null && !(parent instanceof BDisplayDeviceExt))
    {
      parent = parent.getParent();
    }
    return (BIVideoDisplayDeviceExt)parent;
  }

////////////////////////////////////////////////////////////////
// BIVideoPanTiltControl
////////////////////////////////////////////////////////////////

  /**
   * {@inheritDoc}
   */
  public void doMove(BVideoPanTiltEnum panTiltAction)
  {
  }

  /**
   * {@inheritDoc}
   */
  public void doZoom(BVideoZoomEnum zoomAction)
  {
  }

  /**
   * {@inheritDoc}
   */
  public void doMakeActiveCamera(BOrd ordOfActiveCamera)
  {
  }

////////////////////////////////////////////////////////////////
// BIVideoDisplay
////////////////////////////////////////////////////////////////

  protected abstract VideoDisplayController getVideoDisplayController();

  /**
   * {@inheritDoc}
   */
  public void gotoPlaybackTime(BAbsTime time)
  {
  }

  /**
   * {@inheritDoc}
   * 
   * @param layout a BIVideoDisplayLayout
   */
  public void switchToLayout(Object layout, Context cx)
  {
    // Arguments that are not a layout are ignored without raising an error.
    if (layout instanceof BIVideoDisplayLayout)
      switchToLayout((BIVideoDisplayLayout)layout);
  }

  /**
   * Switch this video display to the layout specified.
   * 
   * @param layout the video display layout
   */
  public void switchToLayout(BIVideoDisplayLayout layout)
  {
    // The call is a no-op until started has set a non-null controller.
    if (controller != null)
      controller.switchDisplayToLayout(layout);
  }

  /**
   * {@inheritDoc}
   * <p>
   * The arg must be a component with the following slots:
   * <pre>
   * ords : BOrdList
   * layout : BIVideoDisplayLayout
   * </pre>
   */
  public void mapCamerasToLayout(Object arg, Context cx)
  {
    // Any argument that is not a component, or that lacks an "ords" or "layout" slot, is ignored.
    // A slot holding the wrong type throws ClassCastException.
    if (arg instanceof BComponent)
    {
      final BComponent comp = (BComponent)arg;
      BOrdList ords = (BOrdList)comp.get("ords");
      BIVideoDisplayLayout layout = (BIVideoDisplayLayout)comp.get("layout");
      if (ords != null && layout != null)
      {
        mapCamerasToLayout(ords.toArray(), layout);
      }
    }
  }
  
  /**
   * Switches to the requested layout and maps the requested cameras to it.
   *
   * @param cameraOrds ords of the cameras to view
   * @param layout the video display layout
   */
  public void mapCamerasToLayout(BOrd[] cameraOrds, BIVideoDisplayLayout layout)
  {
    // The layout is switched first so that cameras are mapped onto the panes of the requested
    // layout.
    if (controller != null)
    {
      controller.switchDisplayToLayout(layout);
      controller.mapCamerasToLayout(cameraOrds, layout);
    }
  }

  /**
   * Maps requested cameraOrds to current layout.
   * 
   * @param ords of the camera(s) to view
   */
  public void mapCamerasToCurrentLayout(Object ords, Context cx)
  {
    if (ords instanceof BOrdList)
    {
      BOrdList ordList = (BOrdList)ords;
      mapCamerasToCurrentLayout(ordList.toArray());
    }
  }
  
  /**
   * Maps requested cameraOrds to current layout.
   * 
   * @param cameraOrds of the camera(s) to view
   */
  public void mapCamerasToCurrentLayout(BOrd[] cameraOrds)
  {
    // The current layout is taken from the multistream property, so the display switches to the
    // layout it already shows before the cameras are mapped.
    mapCamerasToLayout(cameraOrds, getCurrentLayout());
  }

  /**
   * {@inheritDoc}
   */
  public BIVideoDisplayLayout getCurrentLayout()
  {
    // The cast throws ClassCastException if the multistream layout is not a BIVideoDisplayLayout.
    return (BIVideoDisplayLayout)getVideoDisplayMultistream().getLayout();
  }

///////////////////////////////////////////////////////////////////////
// Icon
///////////////////////////////////////////////////////////////////////

  @Override
  public BIcon getIcon()
  {
    return icon;
  }

  private static final BIcon icon = BIcon.make("module://videoDriver/icons/videoDisplay.png");

///////////////////////////////////////////////////////////////////////
// Fields
///////////////////////////////////////////////////////////////////////

  /**
   * No feed being shown on video display.
   */
  public static final String NO_MONITOR_FEED = "";

  // Set in started and null until then. A null value, as the null display returns, makes all
  // controller operations no-ops.
  protected VideoDisplayController controller;
}
