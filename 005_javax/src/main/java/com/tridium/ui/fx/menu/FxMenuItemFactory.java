/*
 * Builds one JavaFX MenuItem for a Baja menu item and keeps it in step with the item's command;
 * submenu items are handed to FxMenuFactory. A subscriber on the Baja widget posts refreshes to
 * the FX thread, and each refresh copies the command's enabled state, label, icon and toggle
 * selection onto the FX item. The FX action handler copies the item's selection back into toggle
 * commands. It then invokes the command through BWidget.invokeLater, passing a key CommandEvent
 * when the menu bar holds a pressed key. The FX item and the command are held through soft
 * references.
 */
package com.tridium.ui.fx.menu;

import com.tridium.ui.fx.BFxWidget;
import com.tridium.ui.fx.FxUtil;
import com.tridium.ui.theme.Theme;

import java.awt.event.KeyEvent;
import java.lang.ref.SoftReference;

import javafx.scene.Node;
import javafx.scene.control.CheckMenuItem;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuButton;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCombination;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponentEvent;
import javax.baja.sys.Subscriber;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandEvent;
import javax.baja.ui.ToggleCommand;
import javax.baja.ui.menu.BIMenuItem;
import javax.baja.ui.menu.BISubMenuItem;
import javax.baja.ui.menu.BIToggleMenuItem;

/**
 * Creates a MenuItem from a BIMenuItem.
 */
public final class FxMenuItemFactory
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  private FxMenuItemFactory(BIMenuItem menuItem)
  {
    // The accelerator, text and image are captured here, and the FX item reference stays empty
    // until asMenuItem fills it.
    this.menuItem = menuItem;
    this.fxMenuItemReference = new SoftReference<MenuItem>(null);
    this.commandReference = new SoftReference<>(menuItem.getCommand());
    this.accelerator = menuItem.getAccelerator();
    this.text = menuItem.getText();
    this.image = FxUtil.getImage(menuItem.getImage());
  }

////////////////////////////////////////////////////////////////
// API
////////////////////////////////////////////////////////////////

  /**
   * Factory entry point
   */
  public static MenuItem makeFor(BIMenuItem menuItem)
  {
    if (menuItem instanceof BISubMenuItem)
    {
      return FxMenuFactory.makeFor(menuItem);
    }
    return new FxMenuItemFactory(menuItem).asMenuItem();
  }

////////////////////////////////////////////////////////////////
// Construction
////////////////////////////////////////////////////////////////

  /**
   * Returns a MenuItem
   */
  private MenuItem asMenuItem()
  {
    boolean hideIcons = Theme.javaFx().shouldHideNonessentialIcons();
    MenuItem menuItem = null;

    // A toggle item that is neither check box nor radio leaves menuItem null. init then registers
    // no handlers, and null is returned.
    if (this.menuItem instanceof BIToggleMenuItem)
    {
      BIToggleMenuItem toggleItem = (BIToggleMenuItem)this.menuItem;
      if (toggleItem.isCheckBoxItem())
      {
        menuItem = hideIcons ? new CheckMenuItem(this.text) : new CheckMenuItem(this.text, this.image);
      }
      else if (toggleItem.isRadioButtonItem())
      {
        menuItem = hideIcons ? new RadioMenuItem(this.text) : new RadioMenuItem(this.text, this.image);
      }
    }
    else
    {
      menuItem = hideIcons ? new MenuItem(this.text) : new MenuItem(this.text, this.image);
    }

    // The reference must be set before init, because the handlers and update read the FX item from
    // it.
    this.fxMenuItemReference = new SoftReference<>(menuItem);
    init();
    return menuItem;

  }

  private BFxMenuBar getMenuBar()
  {
    // Walks up the parent chain and returns null when the item is not inside a BFxMenuBar.
    BComplex widget = this.menuItem.asWidget();

    while ((widget != null) && !(widget instanceof BFxMenuBar))
    {
      widget = widget.getParent();
    }

    return (BFxMenuBar)widget;
  }

  private void init()
  {
    // Subscribing, then adding handlers, then update(null) syncs the item with the command's
    // current state once.
    registerSubscriber();
    registerEventHandler();
    update(null);
  }


  private void registerSubscriber()
  {
    if (this.subscriber == null)
    {
      this.subscriber = Subscriber.make(e ->
      {
        // Only component events with id 0 trigger a refresh.
        if (e.getId() == 0)
        {
          BFxWidget.postfx(() -> update(e));
        }
      });
      this.subscriber.subscribe(this.menuItem.asWidget());
    }
  }

  private void registerEventHandler()
  {
    MenuItem fxMenuItem = this.fxMenuItemReference.get();
    Command command = this.commandReference.get();
    if (fxMenuItem != null && command != null)
    {

      // We use accelerator and validation to determine if we should consume the resulting event
      if (this.accelerator != null)
      {
        String keyCombination = this.accelerator.encodeToString();
        // An encoded value of "null" leaves the FX item without an accelerator.
        if (!keyCombination.equals("null"))
        {
          fxMenuItem.setAccelerator(KeyCombination.valueOf(keyCombination));
          // The validation handler marks the next action as accelerated.
          fxMenuItem.setOnMenuValidation(event -> this.isAccelerated = true);
        }
      }

      fxMenuItem.setOnAction(event ->
      {

        final MenuItem menuItem = this.fxMenuItemReference.get();
        final Command menuItemCommand = this.commandReference.get();

        if (menuItem != null && menuItemCommand != null)
        {
          if (FxUtil.toolbarFixRequired())
          {
            // Only when the toolbar fix applies: if the item's popup is owned by a MenuButton,
            // that button's user data is set to false.
            ContextMenu contextMenu = menuItem.getParentPopup();
            if (contextMenu != null)
            {
              Node menuItemOwner = contextMenu.getOwnerNode();
              if (menuItemOwner != null && menuItemOwner instanceof MenuButton)
              {
                menuItemOwner.setUserData(false);
              }
            }
          }

          BWidget.invokeLater(() ->
          {
            if (menuItemCommand instanceof ToggleCommand)
            {
              // Selection is read from the FX item; any item that is neither check nor radio
              // counts as unselected.
              boolean selected = menuItem instanceof CheckMenuItem
                ? ((CheckMenuItem)menuItem).isSelected()
                : (menuItem instanceof RadioMenuItem &&
                   ((RadioMenuItem)menuItem).isSelected());

              ((ToggleCommand)menuItemCommand).setSelected(selected);
            }

            // An accelerated action updates the toggle state, clears the flag and returns without
            // invoking the command.
            if (this.isAccelerated)
            {
              this.isAccelerated = false;
              return;
            }

            BFxMenuBar menuBar = getMenuBar();
            CommandEvent commandEvent = null;
            if (menuBar != null)
            {
              KeyEvent lastKeyEvent = menuBar.lastKeyEvent;
              // A key event is built only while the menu bar holds a pressed key; otherwise the
              // command gets a null event.
              commandEvent = lastKeyEvent != null ? FxUtil.makeKeyEvent(menuBar.asWidget(), lastKeyEvent) : null;
            }

            menuItemCommand.invoke(commandEvent);
          });
        }
      });
    }
  }

  private void update(BComponentEvent event)
  {
    if (event != null)
    {
      // On a component event, the command is re-read from the source item, since it may have
      // changed.
      this.commandReference = new SoftReference<>(((BIMenuItem)event.getSourceComponent()).getCommand());
    }
    Command command = this.commandReference.get();
    MenuItem menuItem = this.fxMenuItemReference.get();

    if (menuItem != null && command != null)
    {

      if (command instanceof ToggleCommand)
      {


        ToggleCommand toggleCommand = (ToggleCommand)command;
        if (menuItem instanceof CheckMenuItem)
        {
          ((CheckMenuItem)menuItem).setSelected(toggleCommand.isSelected());
        }
        else if (menuItem instanceof RadioMenuItem)
        {
          ((RadioMenuItem)menuItem).setSelected(toggleCommand.isSelected());
        }
      }

      menuItem.setDisable(!command.isEnabled());
      // The label and icon come from the command, overriding the text and image captured in the
      // constructor.
      menuItem.setText(command.getLabel());

      if (!Theme.javaFx().shouldHideNonessentialIcons())
      {
        menuItem.setGraphic(FxUtil.getImage(command.getIcon()));
      }
    }
  }

////////////////////////////////////////////////////////////////
// Private Fields
////////////////////////////////////////////////////////////////

  private BIMenuItem menuItem;
  /**
   * Soft references to the FX item and the command; after either is cleared, update and the action
   * handler do nothing.
   */
  private SoftReference<MenuItem> fxMenuItemReference;
  private SoftReference<Command> commandReference;
  private BAccelerator accelerator;
  private String text;
  private ImageView image;
  private Subscriber subscriber;
  /**
   * Set by menu validation and cleared by the next queued action.
   */
  private boolean isAccelerated;
}
