/*
 * Bridges Baja images and events to JavaFX: a BImage becomes an ImageView by painting its AWT
 * image into an ARGB buffer, and AWT key events and JavaFX mouse events are wrapped as Baja
 * CommandEvents carrying AWT-style ids and modifier masks. It also reads the java.version property
 * once, in a privileged block, and parses it to tell whether the runtime is Java 1.8 at update 40
 * or later. toolbarFixRequired combines that test with a check for a remote boot environment.
 */
package com.tridium.ui.fx;

import com.tridium.gx.awt.ImageManager;
import com.tridium.sys.Nre;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.security.AccessController;
import java.security.PrivilegedAction;

import javafx.embed.swing.SwingFXUtils;
import javafx.event.EventType;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.MouseEvent;

import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.ui.BWidget;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;

public final class FxUtil
{
  public static ImageView getImage(BImage image)
  {
    ImageView view = new ImageView();

    // An empty ImageView is returned for a null image, BImage.NULL, an empty ord list, or a null
    // first ord.
    if ((image != null) && !image.equals(BImage.NULL) && (image.getOrdList().size() != 0)
      && !image.getOrdList().get(0).isNull())
    {
      Image awtImage = ImageManager.fetchImageData(image).getImage();
      // The buffer is TYPE_INT_ARGB so transparency survives the copy, and it is sized from the
      // AWT image with no observer.
      BufferedImage bufferedImage = new BufferedImage(awtImage.getWidth(null),awtImage.getHeight(null),BufferedImage.TYPE_INT_ARGB);
      Graphics g = bufferedImage.getGraphics();
      g.drawImage(awtImage, 0, 0, null);

      WritableImage i = SwingFXUtils.toFXImage(bufferedImage, null);
      view.setImage(i);
      bufferedImage.getGraphics().dispose();
    }
    return view;
  }

  public static ImageView getImage(String name)
  {
    // Treats the name as a standard icon file with ".png" appended, so "save" looks up "save.png".
    return getImage(BImage.make(BIcon.std(name + ".png")));
  }

  public static CommandEvent makeKeyEvent(final BWidget source, final KeyEvent event)
  {
    // Copies the AWT id, extended modifiers, key code and key char unchanged, with the given
    // widget as the source.
    BKeyEvent keyEvent = new BKeyEvent(event.getID(), source, event.getModifiersEx(),
      event.getKeyCode(), event.getKeyChar());
    return new CommandEvent(keyEvent);
  }

  public static CommandEvent makeCommandEvent(final BWidget source, final MouseEvent event)
  {
    // The position is the JavaFX event's local x and y, and the id and modifiers are translated by
    // the helpers below.
    BMouseEvent mouseEvent = new BMouseEvent(idForEvent(event), source, modifiersForEvent(event),
      event.getX(), event.getY(), event.getClickCount(), event.isPopupTrigger());
    return new CommandEvent(mouseEvent);
  }

  // Maps a JavaFX mouse event type to the matching BMouseEvent id
  private static int idForEvent(final MouseEvent event)
  {
    final EventType<? extends MouseEvent> eventType = event.getEventType();

    // The numbers are the java.awt.event.MouseEvent ids, e.g. MOUSE_PRESSED is 501 and
    // MOUSE_CLICKED is 500.
    if (eventType.equals(MouseEvent.MOUSE_CLICKED)) return 500;
    if (eventType.equals(MouseEvent.MOUSE_DRAGGED)) return 506;
    if (eventType.equals(MouseEvent.MOUSE_ENTERED)) return 504;
    if (eventType.equals(MouseEvent.MOUSE_EXITED)) return 505;
    if (eventType.equals(MouseEvent.MOUSE_MOVED)) return 503;
    if (eventType.equals(MouseEvent.MOUSE_PRESSED)) return 501;
    if (eventType.equals(MouseEvent.MOUSE_RELEASED)) return 502;

    // Any other JavaFX mouse event type maps to 0.
    return 0;
  }

  private static int modifiersForEvent(final MouseEvent event)
  {
    // Builds an AWT extended modifier mask from the JavaFX flags. For example, Shift held with the
    // primary button gives SHIFT_DOWN_MASK | BUTTON1_DOWN_MASK.
    int modifiers = 0;

    modifiers |= event.isAltDown() ? KeyEvent.ALT_DOWN_MASK : 0;
    // Secondary is mapped to BUTTON3 and middle to BUTTON2, so right-button state arrives as AWT
    // button 3.
    modifiers |= event.isPrimaryButtonDown() ? KeyEvent.BUTTON1_DOWN_MASK : 0;
    modifiers |= event.isSecondaryButtonDown() ? KeyEvent.BUTTON3_DOWN_MASK : 0;
    modifiers |= event.isMiddleButtonDown() ? KeyEvent.BUTTON2_DOWN_MASK : 0;
    modifiers |= event.isControlDown() ? KeyEvent.CTRL_DOWN_MASK : 0;
    modifiers |= event.isMetaDown() ? KeyEvent.META_DOWN_MASK : 0;
    modifiers |= event.isShiftDown() ? KeyEvent.SHIFT_DOWN_MASK : 0;

    return modifiers;
  }

  public static boolean isMinVersionLevel()
  {
    // Any runtime whose version does not start with "1.8" returns false, e.g. "11.0.2".
    if (!JAVA_VERSION.startsWith("1.8"))
    {
      return false;
    }
    // Trace "1.8.0_40-b25": the text after '_' is "40-b25", it is cut at '-' to "40", and 40 >= 40
    // gives true. "1.8.0_31" gives false, and "1.8.0" with no '_' gives false.
    int index = JAVA_VERSION.indexOf("_");
    if (index != -1)
    {
      String versionLevel = JAVA_VERSION.substring(index + 1);
      if ((index = versionLevel.indexOf("-")) != -1)
      {
        versionLevel = versionLevel.substring(0,index);
      }
      try
      {
        // A parse failure is swallowed and falls through to the final return false.
        return Integer.parseInt(versionLevel) >= MIN_VERSION_LEVEL;
      }
      catch (Exception e)
      {
        // don't worry if conversion fails; return false
      }
    }
    else
    {
      return false;
    }
    return false;
  }

  // True when running remotely or on Java 1.8.0_40 or newer
  public static boolean toolbarFixRequired()
  {
    return Nre.bootEnv.isRemote() || isMinVersionLevel();
  }

  /**
   * Read once at class load, inside doPrivileged, so the property read is checked against this
   * class's permissions rather than its callers'.
   */
  private static final String JAVA_VERSION =
    AccessController.doPrivileged((PrivilegedAction<String>) () -> System.getProperty("java.version"));
  /**
   * Lowest 1.8 update number that counts as the minimum level.
   */
  private static final int MIN_VERSION_LEVEL = 40;
}
