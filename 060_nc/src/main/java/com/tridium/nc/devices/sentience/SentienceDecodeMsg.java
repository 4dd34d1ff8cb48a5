/*
 * Base for inbound Sentience commands: decode parses the text as a JSON object, which getData and
 * getCaller then read.
 */
package com.tridium.nc.devices.sentience;

import com.tridium.json.JSONObject;
import com.tridium.nc.devices.CloudDecodeMsg;

public abstract class SentienceDecodeMsg implements CloudDecodeMsg, ISentienceCommand
{
  @Override
  public void decode(String data) {
    // Must run before getData or getCaller, which otherwise find no parsed object; a later call
    // replaces the earlier result.
    decodedObj = new JSONObject(data);
  }

  @Override
  public Object getData(String label) {
    return decodedObj.get(label);
  }

  @Override
  public String getCommandName() { return getCommand(); }

  @Override
  public String getCaller() {
    return decodedObj.getString(SentienceCloudConstants.CALLINGID);
  }


  protected JSONObject decodedObj;
}
