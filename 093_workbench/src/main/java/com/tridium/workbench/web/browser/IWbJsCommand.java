package com.tridium.workbench.web.browser;

import com.tridium.json.JSONObject;

/**
 * A workbench command that stands for a command of a JS widget: it keeps the JS command's id and
 * takes its state from the JSON the widget sends.
 */
public interface IWbJsCommand
{
  /**
   * This is the id of the JS command, which updateCommand matches against the JSON's "id".
   */
  int getId();

  void sync(JSONObject cmdData);
}
