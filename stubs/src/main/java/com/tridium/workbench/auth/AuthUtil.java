// Stand-in for the workbench's credential store (workbench module absent): the user names it keeps for hosts, in .workbench/credentials.properties under the user's home; its manager dialog lists them and forgets the ones chosen.
package com.tridium.workbench.auth;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.baja.ui.BButton;
import javax.baja.ui.BDialog;
import javax.baja.ui.Command;
import javax.baja.ui.CommandArtifact;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BScrollPane;
import javax.baja.ui.table.BTable;
import javax.baja.ui.table.DefaultTableModel;
import javax.baja.util.Lexicon;
import javax.baja.workbench.BWbShell;

public final class AuthUtil
{
  private AuthUtil() {}

  /** Opens the credentials manager over the shell: the hosts whose credentials are kept, with their user names, and a button that forgets the selected ones. */
  public static void manageCredentials(BWbShell shell, String title)
  {
    DefaultTableModel model = new DefaultTableModel(new String[] { lex.getText("credentials.host"), lex.getText("credentials.user") });
    BTable table = new BTable(model);
    table.setMultipleSelection(true);
    fill(model);
    BEdgePane pane = new BEdgePane();
    pane.setCenter(new BScrollPane(table));
    pane.setBottom(new BButton(new Command(pane, lex.getText("credentials.remove"))
    {
      public CommandArtifact doInvoke()
      {
        for (int row : table.getSelection().getRows()) removeCredentials((String)model.getValueAt(row, 0));
        table.getSelection().deselectAll();
        fill(model);
        return null;
      }
    }));
    BDialog.open(shell, title, pane, BDialog.OK);
  }

  /** The user name kept for each host (host:port), read from the store. */
  public static Map<String, String> getCredentials()
  {
    Properties p = load();
    Map<String, String> map = new TreeMap<>();
    for (String host : p.stringPropertyNames()) map.put(host, p.getProperty(host));
    return map;
  }

  /** Forgets the credentials kept for the host. */
  public static synchronized void removeCredentials(String host)
  {
    Properties p = load();
    if (p.remove(host) == null) return;
    try (OutputStream out = new FileOutputStream(storeFile()))
    {
      p.store(out, null);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
  }

  private static void fill(DefaultTableModel model)
  {
    model.removeAllRows();
    for (Map.Entry<String, String> e : getCredentials().entrySet()) model.addRow(new Object[] { e.getKey(), e.getValue() });
  }

  private static Properties load()
  {
    Properties p = new Properties();
    File f = storeFile();
    if (!f.isFile()) return p;
    try (InputStream in = new FileInputStream(f))
    {
      p.load(in);
    }
    catch (IOException e)
    {
      throw new UncheckedIOException(e);
    }
    return p;
  }

  private static File storeFile() { return new File(System.getProperty("user.home"), ".workbench/credentials.properties"); }

  private static final Lexicon lex = Lexicon.make("workbench");
}
