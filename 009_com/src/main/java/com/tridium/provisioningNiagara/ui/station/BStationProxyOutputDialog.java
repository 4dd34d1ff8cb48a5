/*
 * Shows a station proxy's output in a window whose top strip holds a thread-dump command, a pause
 * toggle, a clear command and a close command. When a capture path is given, a label naming that
 * file sits above the output and the path is handed to the pane. Window bounds are kept in a
 * BOptions entry keyed by the type name. The constructor reads that entry and `close()` writes it
 * back. The close command, the window close event and `close()` itself all stop the output pane
 * before the frame goes away.
 */
package com.tridium.provisioningNiagara.ui.station;

import com.tridium.platform.ui.util.BButtonPane;
import com.tridium.platform.ui.util.CommandUtil;
import com.tridium.provisioningNiagara.station.BStationProxy;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.net.ConnectException;

import javax.baja.file.FilePath;
import javax.baja.gx.BImage;
import javax.baja.gx.IRectGeom;
import javax.baja.gx.RectGeom;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.security.AuthenticationException;
import javax.baja.sys.BComponent;
import javax.baja.sys.BInteger;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BFrame;
import javax.baja.ui.BLabel;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.event.BWindowEvent;
import javax.baja.ui.options.BOptions;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BFlowPane;
import javax.baja.util.BFolder;
import javax.baja.util.Lexicon;

/**
 * Dialog for a StationProxy.
 */
@NiagaraType
public class BStationProxyOutputDialog extends BFrame 
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/


//////////////////////////////////////////////////////////////////
// Type
//////////////////////////////////////////////////////////////////

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStationProxyOutputDialog.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BStationProxyOutputDialog() { throw new UnsupportedOperationException(); }

  /**
   * Passes a null capture path, so no capture label is shown and the pane is never given a capture
   * file.
   */
  public BStationProxyOutputDialog(BWidget owner, BStationProxy station)
    throws ConnectException, AuthenticationException
  {
    this(owner, station, null);
  }

  /**
   * The pane field is created before any command that needs it, and the station is loaded only at
   * the end, once the layout and bounds are in place.
   */
  public BStationProxyOutputDialog(BWidget owner, BStationProxy station, FilePath captureTo)
    throws ConnectException, AuthenticationException
  {
    // The title is a lexicon pattern with the station's display name filled in.
    super(lex.getText("StationProxyOutputDialog.stationTitle", new Object[]{station.getDisplayName(null)}));

    outputPane = new BStationProxyOutputPane();

    setIconImage(BImage.make(lex.getText("StationProxyOutputDialog.icon")));

// build up buttons

    BButtonPane buttonPane = new BButtonPane();

    buttonPane.add(new DumpThreadCommand(owner, station));

    // The toggle button goes into the pane before it gets its command, because
    // `PauseOutputCommand` keeps the button as its owner and rewrites its text on each invoke.
    BToggleButton pauseButton = new BToggleButton();
    buttonPane.add(pauseButton);
    ToggleCommand pauseOutputCommand = new PauseOutputCommand(pauseButton);
    pauseButton.setCommand(pauseOutputCommand, true, false);

    buttonPane.add(new ClearOutputCommand(owner, outputPane));

    buttonPane.add(new CloseCommand());

    // This local shadows the field of the same name; from here on `this.outputPane` is always the
    // real output pane, and the local is only the widget placed in the layout.
    BWidget outputPane;
    if (captureTo == null)
      outputPane = this.outputPane;
    else
    {
      BFlowPane flow = new BFlowPane(BHalign.left);
      flow.add("capture", new BLabel(getLexicon().getText("StationProxyOutputDialog.capture", new Object[]{captureTo.getBody()})));
      // The capture label, with a 5-pixel bottom border, is placed in the first edge slot, and the
      // real output pane fills the center.
      outputPane = new BEdgePane(new BBorderPane(flow, 0, 0, 5, 0), null, null, null, this.outputPane);
      // The capture path is set ahead of `loadStation` at the end of the constructor, so the pane
      // already holds it when loading begins.
      this.outputPane.setCapturePath(captureTo);
    }

    setContent( 
      new BEdgePane(
        null, 
        new BBorderPane(buttonPane, 0, 10, 10, 10),
        null, null,
        new BBorderPane(outputPane, 10, 10, 10, 10))
      );

    // Sizes the window from saved or default bounds before the station output starts loading.
    loadBounds();

    // The new pane's station is still null, so this reference differs and the pane calls `load()`.
    this.outputPane.loadStation(station);
  }

/////////////////////////////////////////////////////////////////
// Implementation methods
/////////////////////////////////////////////////////////////////

  private void loadBounds()
  {
    try 
    {
      // Uses the same options key that `close()` saves under, so bounds carry over between
      // openings of this dialog.
      BOptions      options = BOptions.load(getType().toString(), BOptions.TYPE);
      BComponent    bounds = (BComponent)options.get("bounds");

      // When nothing is saved yet, the window takes 90% of the screen; on a 1920x1080 screen that
      // is 1728x972, and it is then centered.
      if (bounds == null)
      {
        Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();
        setPreferredSize((int)(0.9*ss.getWidth()), (int)(0.9*ss.getHeight()));
        setBoundsCenteredOnScreen();
      }
      else
      {
        // Restores the four integer properties that `close()` writes into the saved folder.
        setScreenBounds(bounds.getInt(bounds.getProperty("x")),
                        bounds.getInt(bounds.getProperty("y")),
                        bounds.getInt(bounds.getProperty("width")),
                        bounds.getInt(bounds.getProperty("height")));
      }
    }
    catch(Exception e)
    {
      // Any failure here, such as a missing property or a failed cast, is only printed, and the
      // window keeps whatever bounds it had.
      e.printStackTrace();
    } 
  }

  public void setBoundsCenteredOnScreen()
  {
    Dimension sd = Toolkit.getDefaultToolkit().getScreenSize();
    setBoundsCenteredOn(new RectGeom(0, 0, sd.width, sd.height));
  }

  public void setBoundsCenteredOn(RectGeom screenRect)
  {
    computePreferredSize();

    // The preferred size is padded by fixed amounts of 8 and 27 before centering.
    double w = (getPreferredWidth()+8);
    double h = (getPreferredHeight()+27);

    // With a 0,0,1920,1080 rect and a 1728x972 preferred size, w is 1736 and h is 999, giving x =
    // 92 and y = 40.5.
    double x = screenRect.x + ((screenRect.width-w)/2.0);
    double y = screenRect.y + ((screenRect.height-h)/2.0);

    Dimension ss = Toolkit.getDefaultToolkit().getScreenSize();

    double sw = ss.width;
    double sh = ss.height;

    // The window is first pulled back so its right and bottom edges stay on the default screen.
    // The clamps to 0 run afterwards, so a window larger than the screen ends up at 0 and
    // overflows right and down.
    if (x + w > sw) x = sw - w;
    if (y + h > sh) y = sh - h;

    if (x < 0) x = 0;
    if (y < 0) y = 0;

    setScreenBounds(x, y, w, h);
  }


  public void close()
  {
    try 
    {
      // Output is stopped before the bounds are saved. The `finally` block closes the frame even
      // when stopping or saving throws.
      outputPane.stop();

      BOptions      options = BOptions.load(getType().toString(), BOptions.TYPE);
      // A fresh folder is built on each close. The screen coordinates are truncated to int,
      // matching the `getInt` reads in `loadBounds`.
      BComponent    bounds = new BFolder();

      IRectGeom screenBounds = getScreenBounds();
      bounds.add("x", BInteger.make((int)(screenBounds.x())));
      bounds.add("y", BInteger.make((int)(screenBounds.y())));
      bounds.add("width", BInteger.make((int)(screenBounds.width())));
      bounds.add("height", BInteger.make((int)(screenBounds.height())));

      // `add` is used only when no bounds slot exists yet; otherwise the existing slot is replaced
      // with `set`.
      if (options.get("bounds") == null)
        options.add("bounds", bounds);
      else
        options.set("bounds", bounds);

      options.save();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      super.close();
    }
  }
   
/////////////////////////////////////////////////////////////////
// Event handlers
/////////////////////////////////////////////////////////////////

  public void windowClosing(BWindowEvent event)
  {
    // Closing from the window system takes the same path as the close command, so the bounds are
    // saved either way.
    close();
  }

/////////////////////////////////////////////////////////////////
//Command definitions
/////////////////////////////////////////////////////////////////

  private class CloseCommand extends Command
  {
    public CloseCommand()
    {
      super(BStationProxyOutputDialog.this, BStationProxyOutputDialog.TYPE.getModule(), "StationProxyOutputDialog.closeCommand");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      try
      {
        // Any error is reported through `CommandUtil` and null is returned either way. The
        // `finally` block still closes the dialog, and `close()` stops the pane.
        outputPane.deactivated();
        return null;
      }
      catch(Throwable t)
      {
        CommandUtil.error(this, t);
        return null;
      }
      finally 
      {  
        BStationProxyOutputDialog.this.close();   
      }
    }
  }

  private class PauseOutputCommand extends ToggleCommand 
  {
    public PauseOutputCommand(BAbstractButton owner)
    {
      // The lexicon key is empty because `getLabel` supplies the text from the selection state.
      super(owner, BStationProxyOutputDialog.TYPE.getModule(), "");
    }

    public String getLabel()
    {
      // While selected (paused), the label offers to load output again; otherwise it offers to
      // pause.
      if (isSelected())
        return BStationProxyOutputDialog.this.getLexicon().getText("ProvisioningStationDirector.pauseOutputCommand.loadOutput.label");
      else
        return BStationProxyOutputDialog.this.getLexicon().getText("ProvisioningStationDirector.pauseOutputCommand.pauseOutput.label");
    }

    public CommandArtifact doInvoke() throws Exception
    {
      try
      {
        // The owner is the toggle button given in the dialog constructor. Its text is refreshed,
        // then a selected state stops updates and a cleared state reloads the pane.
        BAbstractButton button = (BAbstractButton) getOwner();
        button.setText(getLabel());
        if (isSelected())
          outputPane.stopUpdates();
        else
          outputPane.load();
      }
      catch(Throwable t)
      {
        CommandUtil.error(this, t);
      }
      return null;
    }
  }

/////////////////////////////////////////////////////////////////
// Attributes
/////////////////////////////////////////////////////////////////

    private static Lexicon lex = BStationProxyOutputDialog.TYPE.getModule().getLexicon();

    /**
     * The one output pane shared by the constructor, `close()` and the inner commands.
     */
    private BStationProxyOutputPane outputPane;

}
