package com.tridium.ui.fx.toolbar;

import com.tridium.ui.fx.FxUtil;

import javafx.scene.Node;
import javafx.scene.control.Button;

import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BWidgetEvent;

/**
 * FxToolbarButtonBuilder makes the JavaFX button of a toolbar button:
 * pressing it runs the button's command, or fires its actionPerformed.
 */
public final class FxToolbarButtonBuilder
{
  private FxToolbarButtonBuilder(BAbstractButton button) { this.button = button; }

  public static FxToolbarButtonBuilder makeFor(BAbstractButton button)
  {
    return new FxToolbarButtonBuilder(button);
  }

  public Node toNode()
  {
    // The node is made once and reused. Its text, image and enabled state are taken at that time
    // and not followed afterwards.
    if (node == null)
    {
      Button fx = new Button(button.getText(), FxUtil.getImage(button.getImage()));
      fx.setDisable(!button.isEnabled());
      // JavaFX runs the handler on its own thread, so the press is handed to invokeLater.
      fx.setOnAction(e -> BWidget.invokeLater(() ->
      {
        // The command is read at press time, so a command set after the node was built is still
        // used.
        if (button.getCommand() != null) button.getCommand().invoke();
        else button.fireActionPerformed(new BWidgetEvent(BWidgetEvent.ACTION_PERFORMED, button));
      }));
      node = fx;
    }
    return node;
  }

  private final BAbstractButton button;
  private Node node;
}
