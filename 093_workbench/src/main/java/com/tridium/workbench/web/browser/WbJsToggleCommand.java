package com.tridium.workbench.web.browser;

import com.tridium.json.JSONObject;

import javax.baja.ui.CommandArtifact;
import javax.baja.ui.ToggleCommand;

/**
 * WbJsToggleCommand is a toggle command of a JS widget; its selected state follows the widget's.
 */
public final class WbJsToggleCommand extends ToggleCommand implements IWbJsCommand
{
   WbJsToggleCommand(BWebWidget wbWidget, JSONObject cmd)
   {
      // The label passed is empty because getLabel is answered by the support.
      super(wbWidget, "");
      // The support holds the JS command's id and label and runs its invoke.
      support = new WbJsCommand.WbJsCommandSupport(this, wbWidget, cmd);
   }

   @Override
   public CommandArtifact doInvoke() throws Exception
   {
      return support.doInvoke();
   }

   @Override
   public String getLabel() { return support.getLabel(); }

   @Override
   public int getId() { return support.getId(); }

   /**
    * The state from the page goes to the support, shared with plain JS commands.
    */
   @Override
   public void sync(JSONObject cmdData) { support.sync(cmdData); }

   /** The widget's state, taken without invoking the command again. */
   void setSelectedFromSync(boolean selected) { setSelected(selected); }

   private final WbJsCommand.WbJsCommandSupport support;
}
