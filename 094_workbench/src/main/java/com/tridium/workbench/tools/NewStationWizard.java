package com.tridium.workbench.tools;

import com.tridium.workbench.shell.BNiagaraWbShell;

import java.io.File;
import java.io.IOException;

import javax.baja.sys.BStation;
import javax.baja.sys.Sys;
import javax.baja.ui.BDialog;
import javax.baja.ui.BTextField;

/**
 * NewStationWizard makes a new station: a folder under the user home's stations folder that
 * holds the station database, config.bog, of an empty station.
 */
public final class NewStationWizard
{
  private NewStationWizard() {}

  /** Asks for the station's name and makes the station. */
  public static File open(BNiagaraWbShell shell) throws IOException
  {
    BTextField name = new BTextField("newStation", 30);
    // Returns null when the dialog is cancelled.
    if (BDialog.open(shell, "New Station", name, BDialog.OK_CANCEL) != BDialog.OK) return null;
    return createStation(name.getText(), new File(Sys.getNiagaraUserHome(), "stations"));
  }

  /** The folder of the new station, with its database; refuses a name already taken. */
  public static File createStation(String name, File stationsDir) throws IOException
  {
    // A name must start with a letter, followed by letters, digits or underscores. For example,
    // "site_1" is accepted, but "1site" and "my station" are refused.
    if (!name.matches("[A-Za-z][A-Za-z0-9_]*")) throw new IOException("Not a station name: " + name);
    File dir = new File(stationsDir, name);
    // An existing folder is refused, so an existing station is never overwritten.
    if (dir.exists()) throw new IOException("Station already exists: " + dir);
    // mkdirs also makes the stations folder itself when it is missing.
    if (!dir.mkdirs()) throw new IOException("Cannot make " + dir);
    BStation station = new BStation();
    station.setStationName(name);
    com.tridium.sys.station.Station.save(station, new File(dir, "config.bog"));
    return dir;
  }
}
