/*
 * Mirrors this widget's button slots into a JavaFX ToolBar, and also mirrors the buttons of any
 * child that is itself a toolbar. When a slot is added or removed, the value is captured and the
 * work is posted to the FX thread. On that thread a node is built for each button, recorded in
 * buttonsToFxButtons, and appended to or removed from fxToolBar. For a merged toolbar, its current
 * buttons are added once, and a Subscriber then follows its later button slot additions and
 * removals. Every access to fxToolBar's id or items is synchronized on fxToolBar.
 */
package com.tridium.ui.fx.toolbar;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.FxUtil;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.MenuButton;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Subscriber;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BSeparator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.menu.BIMenu;
import javax.baja.ui.menu.BIMenuItem;
import javax.baja.ui.toolbar.BIToolBar;

/**
 * A ToolBar in JavaFX.
 */
@NiagaraType
public final class BFxToolBar
    extends BFxWidget
    implements BIToolBar
{
  @Override
  public Type getType()
  {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BFxToolBar.class);

  @Override
  public Parent createNode()
  {
    // Returns the one ToolBar built at field initialisation, so every call yields the same node.
    return fxToolBar;
  }

  @Override
  protected void fxInitialized()
  {
    // Runs only when FxUtil reports the fix is needed. When the hosting panel loses focus, every
    // MenuButton among the items has its user data set to false.
    if (FxUtil.toolbarFixRequired())
    {
      getJfxPanel().addFocusListener(new FocusAdapter()
      {
        @Override
        public void focusLost(FocusEvent e)
        {
          // The listener runs on the AWT event thread, so it takes the same lock as the FX-side
          // code that changes the items.
          synchronized (fxToolBar)
          {
            fxToolBar.getItems().forEach(node -> {
              if (node instanceof MenuButton)
              {
                MenuButton mb = (MenuButton)node;
                mb.setUserData(false);
              }
            }
            );
          }
        }
      }
      );
    }
  }

  @Override
  public void setId(String id)
  {
    synchronized (fxToolBar)
    {
      fxToolBar.setId(id);
    }
  }

  @Override
  public BAbstractButton removeButton(String buttonName)
  {
    // The slot is read before it is removed, because it no longer exists afterwards. The cast
    // throws if the slot holds something other than a button.
    BAbstractButton btnToRemove = (BAbstractButton)get(buttonName);
    remove(buttonName);

    return btnToRemove;
  }

  @Override
  public void removeAllButtons()
  {
    removeAll();
  }

  @Override
  public void addSeparator()
  {
    add("sep?", new BSeparator());
  }

  @SuppressWarnings("deprecation")
  @Override
  @Deprecated
  public BAbstractButton add(String name, Command cmd)
  {
    // The new button is only returned here. Adding it as a slot triggers added(), which builds its
    // FX node.
    BAbstractButton button = BAbstractButton.make(cmd, false, true);
    button.setFocusTraversable(true);
    add(name, button);

    return button;
  }

  @Override
  public BAbstractButton addButton(String buttonName, Command command)
  {
    // Delegates to the deprecated add so both entry points build buttons the same way.
    return add(buttonName, command);
  }

  @Override
  public BAbstractButton getButton(String buttonName)
  {
    return (BAbstractButton)get(buttonName);
  }

  @Override
  public void removeConsecutiveSeparators()
  { // This is a Swing-specific issue we don't care about in JavaFX
  }

  @Override
  public BWidget asWidget()
  {
    return this;
  }

  @SuppressWarnings("deprecation")
  @Override
  public final void added(Property property, Context context)
  {
    // The value is read on the calling thread, while the slot still exists. The posted task then
    // sees it as it was when added.
    final BValue value = get(property);
    postfx(() -> {
      if (value instanceof BAbstractButton)
      {
        buttonAdded(((BAbstractButton)value), false);
      }
      else if (value instanceof BIToolBar)
      {
        mergedToolBarAdded((BIToolBar)value);
      }
    }
    );
  }

  @SuppressWarnings("deprecation")
  public final void removed(Property property, BValue oldValue, Context context)
  {
    // The slot is already gone, so the posted task works from oldValue instead of reading the
    // slot.
    postfx(() -> {
      if (oldValue instanceof BAbstractButton)
      {
        buttonRemoved((BAbstractButton)oldValue, false);
      }
      else if (oldValue instanceof BIToolBar)
      {
        mergedToolBarRemoved((BIToolBar)oldValue);
      }
    }
    );
  }

  // hook up a button to the property and add it to the collection
  private void buttonAdded(final BAbstractButton button, boolean mergedButton)
  {
    if (button == null)
      return;

    // copy button state and formatting
    FxToolbarButtonBuilder fxButton = FxToolbarButtonBuilder.makeFor(button);
    // The node is stored under its button so buttonRemoved can find it again. Adding the same
    // button a second time replaces the earlier mapping.
    buttonsToFxButtons.put(button, fxButton.toNode());

    if (mergedButton)
    {
      fxMergedToolBarGroup.getChildren().addAll(fxButton.toNode());
    }
    else
    {
      synchronized (fxToolBar)
      {
        fxToolBar.getItems().add(fxButton.toNode());
      }
    }
  }

  // fully clean up a button that has been removed
  private void buttonRemoved(final BAbstractButton button, boolean mergedButton)
  {
    if (button == null)
      return;

    // remove the associated node from the property and collection mappings and from the toolbar
    Node node = buttonsToFxButtons.remove(button);
    if (node != null)
    {
      if (mergedButton)
      {
        fxMergedToolBarGroup.getChildren().removeAll(node);
      }
      else
      {
        synchronized (fxToolBar)
        {
          fxToolBar.getItems().removeAll(node);
        }
      }
      // Clears the release handler so the detached node stops calling back into the button.
      node.setOnMouseReleased(null);
    }

    // go through the BAbstractButton's subscribers and ensure they're unsubscribed
    for (Subscriber subscriber : button.getSubscribers())
    {
      subscriber.unsubscribe(button);
    }

    // go through the BAbstractButton's menu subscribers and ensure they're unsubscribed
    BAbstractButton.MenuController mc = button.getMenuController();
    if (mc != null)
    {
      BIMenu menu = mc.getMenu(button);
      if (menu != null)
      {
        for (BIMenuItem menuItem : menu.getMenuItems())
        {
          for (Subscriber subscriber : menuItem.asWidget().getSubscribers())
          {
            subscriber.unsubscribe(menuItem.asWidget());
          }
        }

        // go through the menu's subscribers and ensure they're unsubscribed
        for (Subscriber subscriber : menu.asWidget().getSubscribers())
        {
          subscriber.unsubscribe(menu.asWidget());
        }
      }
    }
  }

  private void mergedToolBarAdded(BIToolBar toolBar)
  {
    if (toolBar == null)
      return;

    BWidget widget = toolBar.asWidget();

    // Only slot values that are buttons are added. Separators and other values in the merged
    // toolbar are skipped.
    Arrays.stream(widget.getPropertiesArray())
      .map(widget::get)
      .filter(Objects::nonNull)
      .filter(v -> v instanceof BAbstractButton)
      .forEach(v -> buttonAdded((BAbstractButton)v, false));

    // listen for changes
    Subscriber sub = new Subscriber()
    {
      public void event(BComponentEvent event)
      {
        // Events arrive off the FX thread, so each change is posted through postfx. Slots that are
        // not buttons, and all other event ids, are ignored.
        BValue value = event.getValue();
        if (value instanceof BAbstractButton)
        {
          BAbstractButton button = ((BAbstractButton)value);

          switch (event.getId())
          {
            case BComponentEvent.PROPERTY_ADDED:
              postfx(() -> buttonAdded(button, false));
              break;
            case BComponentEvent.PROPERTY_REMOVED:

              postfx(() -> buttonRemoved(button, false));
              break;
            default:

              break;
          }
        }
      }
    };

    sub.subscribe(widget);
  }

  private void mergedToolBarRemoved(BIToolBar toolBar)
  {
    if (toolBar == null)
      return;

    BWidget widget = toolBar.asWidget();

    // Undoes mergedToolBarAdded by removing the node of every button slot the merged toolbar still
    // holds.
    Arrays.stream(widget.getPropertiesArray())
      .map(widget::get)
      .filter(Objects::nonNull)
      .filter(v -> v instanceof BAbstractButton)
      .forEach(v -> buttonRemoved((BAbstractButton)v, false));

    // This drops each subscriber's subscription to the merged toolbar, including the one made
    // when it was added.
    for (Subscriber subscriber : toolBar.asWidget().getSubscribers())
    {
      subscriber.unsubscribe(toolBar.asWidget());
    }
  }

  private final ToolBar fxToolBar = new ToolBar();
  /**
   * Synchronized because the focus listener, the subscriber and the FX tasks can reach the map
   * from different threads.
   */
  private final Map<BAbstractButton, Node> buttonsToFxButtons = Collections.synchronizedMap(new HashMap<>());
  private final HBox fxMergedToolBarGroup = new HBox();
}
