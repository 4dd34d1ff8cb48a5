// Stand-in for the batch job workbench module's view query values (module absent): a value carried in a view query, as its BSON text.
package com.tridium.batchJob.ui;

import com.tridium.box.json.BsonDecoderPlugin;

import javax.baja.sys.BValue;

public final class ViewQueryParameter
{
  private ViewQueryParameter() {}

  /** The value the parameter text encodes. */
  public static BValue decode(String parameter)
    throws Exception
  {
    return BsonDecoderPlugin.unmarshal(parameter, null);
  }
}
