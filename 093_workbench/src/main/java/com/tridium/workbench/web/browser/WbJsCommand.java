/*
 * Bridges a JavaScript-side command, described by a JSON object, into a Command. WbJsCommand hands
 * everything to WbJsCommandSupport, which keeps the id, label, description, icon and enabled state
 * taken from the JSON. The support object pushes that state onto every widget registered with the
 * command on the UI thread. A later sync re-applies fresh JSON. Invoking posts a call to the
 * JavaScript command's "invoke" on the browser, and the JavaScript command is found by id through
 * the widget's interop.
 */
package com.tridium.workbench.web.browser;

import com.tridium.json.JSONObject;
import com.tridium.json.JSONUtil;

import java.io.IOException;

import javax.baja.gx.BImage;
import javax.baja.sys.BIcon;
import javax.baja.ui.BAbstractButton;
import javax.baja.ui.BAccelerator;
import javax.baja.ui.BCheckBoxMenuItem;
import javax.baja.ui.BMenuItem;
import javax.baja.ui.BRadioButtonMenuItem;
import javax.baja.ui.BToggleButton;
import javax.baja.ui.BWidget;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;

/**
 * Map javascript command to a baja Command
 *
 */
public final class WbJsCommand extends Command implements IWbJsCommand
{

   ////////////////////////////////////////////////////////////////////////
   // Construction
   ////////////////////////////////////////////////////////////////////////

   WbJsCommand(BWebWidget wbWidget, JSONObject cmd)
   {
      // The lexicon key is empty because the label, description and icon come from the support
      // object through the overrides below.
      super(wbWidget, "");
      support = new WbJsCommandSupport(this, wbWidget, cmd);
   }

   @Override
   public CommandArtifact doInvoke() throws Exception
   {
      // Returns null straight after posting; the JavaScript invoke is not awaited.
      return support.doInvoke();
   }

   @Override
   public String getLabel()
   {
      return support.getLabel();
   }

   public String getDescription()
   {
      return support.getDescription();
   }

   @Override
   public BImage getIcon()
   {
      return support.getIcon();
   }

   @Override
   public int getId()
   {
      return support.getId();
   }

   @Override
   public void sync(JSONObject cmdData)
   {
      support.sync(cmdData);
   }

   ////////////////////////////////////////////////////////////////////////
   // Implementation
   ////////////////////////////////////////////////////////////////////////

   static final class WbJsCommandSupport
   {

      WbJsCommandSupport(Command cmd, BWebWidget wbWidget, JSONObject jsCmd) {
         this.wbWidget = wbWidget;
         // The id is read once here and sync never changes it; findJsCmd uses it to locate the
         // JavaScript command.
         this.id = jsCmd.getInt("id");
         this.cmd = cmd;
         // Calling sync from the constructor sets the enabled state and queues a widget update
         // right away.
         sync(jsCmd);
      }

      CommandArtifact doInvoke() throws Exception
      {
         // The lookup runs inside the posted task, so the JavaScript command is found when the
         // task runs, not when the command is invoked.
         BWebBrowser.post(wbWidget.getBrowser(), () -> findJsCmd().call("invoke"));
        return null;
      }

      String getLabel()
      {
         return this.label;
      }

      String getDescription()
      {
         return this.description;
      }

      BImage getIcon()
      {
         return this.iconImg;
      }

      int getId()
      {
         return this.id;
      }

      void sync(JSONObject jsCmd) {
         this.label = JSONUtil.getString(jsCmd, "displayName");
         this.description = JSONUtil.getString(jsCmd, "description");
         // Load icon
         String iconStr = JSONUtil.getString(jsCmd, "icon");
         // The icon is reset first so that a failed decode or a default icon leaves no stale
         // image; widgets then get BImage.NULL.
         this.iconImg = null;
         try {
            BIcon ic = (BIcon)BIcon.DEFAULT.decodeFromString(iconStr);
            // that may never happen, but let's be safe
            if (ic != BIcon.DEFAULT) {
               iconImg = BImage.make(ic);
            }
         } catch (IOException ignore) {
            iconImg = null;
         }

         cmd.setEnabled(jsCmd.getBoolean("enabled"));

         // Selection is applied only when the command is a WbJsToggleCommand and the JSON's toggle
         // flag is true; "selected" is read only then.
         if (cmd instanceof WbJsToggleCommand && jsCmd.getBoolean("toggle")){
            WbJsToggleCommand toggleCmd = (WbJsToggleCommand)cmd;
            toggleCmd.setSelectedFromSync(jsCmd.getBoolean("selected"));
         }

         // Now update the widgets
         updateWidgets();
      }

      IJs findJsCmd(){
         return wbWidget.interop().uxWidget().findCommand(getId());
      }

      private void updateWidgets(){
         // Widget changes are deferred to the UI thread, and the fields are read when the task
         // runs, so a later sync that lands first is the one shown.
         BWidget.invokeLater(() ->{
            for(BWidget widget: cmd.getRegistry()) {
               widget.setEnabled(cmd.isEnabled());

               // Menu items get the label, icon and accelerator, while other buttons get only the
               // icon.
               if (widget instanceof BMenuItem){
                  BMenuItem menuItem = ((BMenuItem)widget);
                  menuItem.setText(label);
                  menuItem.setImage(iconImg == null ? BImage.NULL: iconImg);
                  menuItem.setAccelerator(accelerator);
               }
               else if (widget instanceof BAbstractButton){
                  BAbstractButton button = ((BAbstractButton)widget);
                  button.setImage(iconImg == null ? BImage.NULL: iconImg);
               }

               // For toggle commands, the selected state is copied onto toggle buttons and onto
               // check and radio menu items.
               if (cmd instanceof ToggleCommand){
                  ToggleCommand toggleCmd = ((ToggleCommand)cmd);
                  if (widget instanceof BToggleButton){
                     ((BToggleButton)widget).setSelected(toggleCmd.isSelected());
                  }
                  else if (widget instanceof BCheckBoxMenuItem){
                    ((BCheckBoxMenuItem)widget).setSelected(toggleCmd.isSelected());
                 }
                  else if (widget instanceof BRadioButtonMenuItem){
                    ((BRadioButtonMenuItem)widget).setSelected(toggleCmd.isSelected());
                 }
               }
               // Relayout is needed because the text or image may have changed size.
               widget.relayout();
            }
         });
      }

      /**
       * These fields are volatile because sync writes them and the deferred UI task reads them on
       * another thread.
       */
      private volatile BWebWidget wbWidget;
      private volatile int id;
      private volatile String description = "";
      private volatile String label = "";
      private volatile BImage iconImg = null;
      private volatile BAccelerator accelerator = BAccelerator.DEFAULT;
      private volatile Command cmd;
   }

   private WbJsCommandSupport support;

   ////////////////////////////////////////////////////////////////////////
   // Constants
   ////////////////////////////////////////////////////////////////////////

   public final static int commandAll = 0xFFFF;
   public final static int commandToolBar = 0x02;

   /**
    * Fired when any list or command changes
    */
   public static final String commandChangeEvent = "bajaux:changecommand";

   /**
    * Fired when a command is invoked
    */
   public static final String commandInvokeEvent = "bajaux:invokecommand";

   /**
    * Fired when a command fails
    */
   public static final String commandFailEvent = "bajaux:failcommand";
}
