package com.tridium.ui.fx;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.Scene;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

/**
 * BFxWidget is a widget drawn by a JavaFX scene, shown by the host in
 * a JFXPanel; work on the scene goes to the JavaFX thread with postfx.
 */
@NiagaraType
public abstract class BFxWidget
  extends BWidget
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFxWidget.class);

  /**
   * Make the root node of the scene.
   */
  public abstract Parent createNode();

  /**
   * Called once the panel shows the scene.
   */
  protected void fxInitialized() {}

  /**
   * The panel showing the scene; making it starts the JavaFX toolkit.
   */
  public synchronized JFXPanel getJfxPanel()
  {
    // Synchronized so the panel and its scene are made only once, even when called from several
    // threads.
    if (panel == null)
    {
      // Making the panel first starts the JavaFX toolkit, which Platform.runLater needs before it
      // accepts work.
      panel = new JFXPanel();
      postfx(() ->
      {
        // createNode runs on the JavaFX thread.
        panel.setScene(new Scene(createNode()));
        // fxInitialized runs through invokeLater, not on the JavaFX thread.
        invokeLater(this::fxInitialized);
      });
    }
    return panel;
  }

  /**
   * Run work on the JavaFX application thread.
   */
  public static void postfx(Runnable work) { Platform.runLater(work); }

  private JFXPanel panel;
}
