package com.tridium.ace.program;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.BAceNetwork;
import com.tridium.ace.app.App;
import com.tridium.ace.component.BAceComponent;
import com.tridium.ace.datatypes.BAceReadFileParams;
import com.tridium.ace.json.JAppReader;
import com.tridium.ace.kit.Catalog;
import com.tridium.ace.sys.BAceApp;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Uploads a device's app: reads the app file from the controller and puts its component tree under the device as "app".
 */
@NiagaraType
public class BAceReadFileJob
  extends BSimpleJob
{
  public BAceReadFileJob() {}

  public BAceReadFileJob(BAceNetwork network, BAceReadFileParams params)
  {
    this.network = network;
    this.params = params;
  }

  public void run(Context cx) throws Exception
  {
    BAceDevice dev = (BAceDevice)params.getDev().resolve(network).get();
    // An empty app file name in the params selects the device's default app file.
    String file = params.getAppFileName().isEmpty() ? BAceDevice.APP_FILE : params.getAppFileName();
    byte[] data = dev.implReadFile(file);
    if (data == null) throw new Exception("cannot read " + file + " from " + dev.getName());
    Catalog catalog = network.getNetworkKitRegistry();
    JAppReader reader = new JAppReader(true);
    App app = reader.decode(new ByteArrayInputStream(data), catalog);
    BAceApp tree = reader.buildComponentTree(app, new HashMap<Integer, BAceComponent>(), catalog);
    // The old "app" is dropped only after the new file has been read, decoded and built into a
    // tree, so a failed read or decode leaves the device's current app in place.
    if (dev.get("app") != null) dev.remove("app");
    dev.add("app", tree);
    log().message("uploaded " + file + " from " + dev.getName() + ": " + tree.getComponentCnt() + " components");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceReadFileJob.class);

  private BAceNetwork network;
  private BAceReadFileParams params;
}
