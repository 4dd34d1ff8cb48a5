package com.tridium.nd.file;

import com.tridium.nd.util.BSimpleMap;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import javax.baja.control.trigger.BTimeTrigger;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.FilePath;
import javax.baja.naming.BOrd;
import javax.baja.naming.OrdQuery;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNiagaraFileImport copies files of a remote station into local files: its
 * map holds local file ord to remote file ord, read over the fox file channel of
 * the station it stands under. An existing local file is kept when the overwrite
 * policy is "never", unless a full execute is forced.
 */
@NiagaraType
public class BNiagaraFileImport
  extends BComponent
{
  /**
   * Only "never" is tested in this class. The default "checksum", or any other value, lets every
   * file be copied again.
   */
  public static final Property fileOverwritePolicy = newProperty(0, "checksum", null);
  public String getFileOverwritePolicy() { return getString(fileOverwritePolicy); }

  public static final Property executionTime = newProperty(0, new BTimeTrigger(), null);
  public BTimeTrigger getExecutionTime() { return (BTimeTrigger)get(executionTime); }

  public static final Property files = newProperty(0, BSimpleMap.NULL, null);
  public BSimpleMap getFiles() { return (BSimpleMap)get(files); }

  public static final Property routeToStation = newProperty(0, "", null);
  public String getRouteToStation() { return getString(routeToStation); }
  public void setRouteToStation(String v) { setString(routeToStation, v, null); }

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNiagaraFileImport.class);

  /** Imports every file, overwriting local copies whatever the policy. */
  public void forceFullExecute() throws Exception { execute(true); }

  /** Imports the files the overwrite policy lets through. */
  public void doExecute() throws Exception { execute(false); }

  private void execute(boolean force)
    throws Exception
  {
    // Walks up to the nearest BNiagaraStation ancestor. With none, the import throws before
    // copying anything.
    javax.baja.sys.BComplex station = getParent();
    while (station != null && !(station instanceof com.tridium.nd.BNiagaraStation)) station = station.getParent();
    if (station == null) throw new java.io.IOException("No station to import files from");
    String route = getRouteToStation();
    com.tridium.fox.sys.file.BFoxFileSpace remoteFiles = new com.tridium.fox.sys.file.BFoxFileSpace(
      ((com.tridium.nd.BNiagaraStation)station).getClientConnection().getChannels().getFileChannel(), route.isEmpty() ? null : route.split(";"));
    for (Map.Entry<BSimple, BSimple> e : getFiles().getMap().entrySet())
    {
      OrdQuery[] local = ((BOrd)e.getKey()).parse();
      // The last query of the local ord is taken as the file path. An ord that does not end in a
      // FilePath fails the cast.
      FilePath path = (FilePath)local[local.length - 1];
      // Skips the file only when the run is not forced, the policy is "never" and the local file
      // already exists.
      if (!force && "never".equals(getFileOverwritePolicy()) && BFileSystem.INSTANCE.findStore(path) != null)
        continue;
      OrdQuery[] remotePath = ((BOrd)e.getValue()).parse();
      javax.baja.file.BIFileStore remote = remoteFiles.findStore((FilePath)remotePath[remotePath.length - 1]);
      // A missing remote file stops the whole run. Files copied before it stay copied.
      if (remote == null) throw new java.io.IOException("No remote file " + e.getValue());
      BIFile copy = BFileSystem.INSTANCE.makeFile(path, null);
      try (InputStream in = remote.getInputStream(); OutputStream out = copy.getOutputStream())
      {
        byte[] buf = new byte[8192];
        // Copies 8 KB at a time until read returns -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
      }
    }
  }
}
