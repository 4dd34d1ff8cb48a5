package com.tridium.ace.program;

import com.tridium.ace.BAceDevice;
import com.tridium.ace.BAceNetwork;
import com.tridium.ace.app.App;
import com.tridium.ace.datatypes.BAceDownloadParams;
import com.tridium.ace.json.JAppReader;
import com.tridium.ace.kit.Catalog;
import com.tridium.ace.kit.Kit;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.baja.job.BSimpleJob;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Downloads an app file into the listed devices (by name; all when none are listed), after checking that the
 * network's catalog holds every kit the app uses.
 */
@NiagaraType
public class BAceAppDownloadJob
  extends BSimpleJob
{
  /**
   * Niagara types need a public no-argument constructor. run needs the network and params that
   * only the other constructor sets.
   */
  public BAceAppDownloadJob() {}

  public BAceAppDownloadJob(BAceNetwork network, BAceDownloadParams params)
  {
    this.network = network;
    this.params = params;
  }

  public void run(Context cx) throws Exception
  {
    byte[] data = params.getData().copyBytes();
    // An empty file name falls back to the device's app file name.
    String file = params.getFileName().isEmpty() ? BAceDevice.APP_FILE : params.getFileName();
    if (params.getCheckMissingModules())
    {
      Catalog catalog = network.getNetworkKitRegistry();
      // The app is decoded only to list the kits it uses.
      App app = new JAppReader(true).decode(new ByteArrayInputStream(data), catalog);
      List<String> missing = new ArrayList<>();
      for (Kit k : app.getKits()) if (catalog.get(k.getName()) == null) missing.add(k.getName());
      // The check runs before any device is written, so one missing kit leaves every device
      // untouched.
      if (!missing.isEmpty()) throw new Exception("missing kits: " + missing);
    }
    // Splits on commas and the spaces around them: "a , b" gives a and b. Each name must match a
    // device name exactly.
    List<String> names = Arrays.asList(params.getAddressList().split("\\s*,\\s*"));
    int failed = 0;
    for (javax.baja.driver.BDevice d : network.getDevices())
    {
      // A blank address list means every ACE device.
      if (!(d instanceof BAceDevice) || (!params.getAddressList().trim().isEmpty() && !names.contains(d.getName()))) continue;
      // A null result means the write succeeded.
      String err = ((BAceDevice)d).implWriteFile(file, data);
      if (err == null) log().message("downloaded " + file + " to " + d.getName());
      else { log().failed(d.getName() + ": " + err); failed++; }
    }
    // A failed device does not stop the loop. Every device is tried, then the job fails with the
    // failure count.
    if (failed > 0) throw new Exception(failed + " device(s) failed");
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAceAppDownloadJob.class);

  private BAceNetwork network;
  private BAceDownloadParams params;
}
