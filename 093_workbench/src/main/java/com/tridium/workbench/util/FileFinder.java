/*
 * Looks up source files by name pattern in an index file under the Niagara user home; each line of
 * that file maps a file name to comma-separated directories. findOrd loads the index lazily into
 * static tag entries, searches them and retries with a .java suffix. When several matches turn up,
 * it asks the user to pick one in a modal list dialog. reload only clears the loaded flag, so the
 * file is reread at the next search.
 */
package com.tridium.workbench.util;

import com.tridium.ui.BOptionDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.baja.gx.BInsets;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.nre.util.ILambda;
import javax.baja.nre.util.TextUtil;
import javax.baja.sys.Sys;
import javax.baja.ui.BBorder;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListController;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BConstrainedPane;
import javax.baja.ui.util.UiLexicon;
import javax.baja.util.PatternFilter;

/**
 * FileFinder is used to search a global Niagara index file for a
 * matching source file.
 *
 */
public abstract class FileFinder
{

///////////////////////////////////////////////////////////////////////////
// Static
///////////////////////////////////////////////////////////////////////////

  /**
   * Return true if this search mechanism is available.
   */
  public static boolean isValid() { return INDEX.exists(); }

  /**
   * See if there is an ord to match this pattern.  If
   * more than one ord found, prompt user to select one.
   */
  public static BOrd findOrd(BWidget widget, String pattern)
  {
    if (!isValid()) throw new IllegalStateException();

    // A failed load prints the trace and returns null. loaded stays false, so the next call tries
    // again.
    if (!loaded) try { load(); } catch(Exception e) { e.printStackTrace(); return null; }

    BOrd[] ords = searchTags(pattern);
    // For example, pattern Foo with no match is retried as Foo.java.
    if (ords.length == 0) ords = searchTags(pattern + ".java");
    switch (ords.length)
    {
      case 0: return null;
      case 1: return ords[0];
      default: return selectOrd(widget, ords);
    }
  }

  /**
   * Set loaded state to false so file is reloaded the next time a search is performed
   */
  static void reload()
  {
    loaded = false;
  }

////////////////////////////////////////////////////////////////
// Search
////////////////////////////////////////////////////////////////

  private static BOrd[] searchTags(String pattern)
  {
    PatternFilter filter = new PatternFilter(pattern);
    Array<String> arr = new Array<String>(String.class);
    // Each directory listed for a matching name yields one path, so a name indexed in two
    // directories gives two ords.
    for (int i=0; i<tags.length; ++i)
      if (filter.accept(tags[i].name))
        for (int j=0; j<tags[i].dirs.length; ++j)
          arr.add(tags[i].dirs[j] + "/" + tags[i].name);
    // Paths are sorted as strings before mapping, so the dialog lists them in that order; each
    // path becomes a local file ord.
    return (BOrd[])arr.sort().apply(BOrd.class,
      new ILambda() { public Object eval(Object obj) { return BOrd.make("local:|file:/" + obj); } }
    ).trim();
  }

////////////////////////////////////////////////////////////////
// Load Index File
////////////////////////////////////////////////////////////////

  private static void load() throws IOException
  {
    Array<Tag> arr = new Array<Tag>(Tag.class);
    try (BufferedReader in = new BufferedReader(new FileReader(INDEX)))
    {
      String line = in.readLine();
      while (line != null)
      {
        // Each line must contain '='. For example, "A.java=src/a,src/b" becomes tag A.java with
        // two directories. On a line without '=', indexOf returns -1 and substring throws, and
        // findOrd catches that.
        int eq = line.indexOf('=');
        String name = line.substring(0, eq);
        String[] dirs = TextUtil.split(line.substring(eq+1), ',');
        arr.add(new Tag(name, dirs));
        line = in.readLine();
      }
    }
    tags = (Tag[])arr.trim();
    loaded = true;
  }

  static class Tag
  {
    Tag(String name, String[] dirs) { this.name = name; this.dirs = dirs; }
    String name;
    String[] dirs;
  }

////////////////////////////////////////////////////////////////
// List Dialog
////////////////////////////////////////////////////////////////

  /**
   * Prompt user to select one from a list of ords.
   */
  private static BOrd selectOrd(BWidget owner, BOrd[] ords)
  {
    BList list = new BList();
    list.setMultipleSelection(false);
    list.setModel(new Model(ords));
    list.setController(new Controller());

    BConstrainedPane cons = new BConstrainedPane(list);
    cons.setMaxHeight(300);

    BBorderPane pane = new BBorderPane(cons, BBorder.inset, BInsets.DEFAULT);

    pane.setMargin(BInsets.make(10, 10, 10, 10));

    String title = lexicon.getText("gotoFile.selectFile");
    // The dialog result and the list selection decide the outcome together. Cancel gives null, OK
    // with nothing selected gives null, and otherwise the selected ord is returned.
    int result = BDialog.open(owner, title, pane,
      BDialog.OK | BDialog.CANCEL);
    if (result == BDialog.CANCEL)
      return null;
    int idx = list.getSelectedIndex();
    return idx == -1 ? null: ords[idx];
  }

  private static class Model
    extends ListModel
  {
    private Model(BOrd[] ords) { this.ords = ords; }

    @Override
    public int getItemCount() { return ords.length; }

    @Override
    public Object getItem(int idx) { return ords[idx]; }

    private BOrd[] ords;
  }

  private static class Controller
    extends ListController
  {
    /**
     * Enter and double-click close the enclosing option dialog with OK, so selectOrd reads the
     * current selection just as if OK were pressed.
     */
    void ok()
    {
      ((BOptionDialog)getList().getShell()).close(BDialog.OK);
    }

    @Override
    protected void handleEnter(BKeyEvent event)
    {
      event.consume();
      ok();
    }

    @Override
    protected void itemDoubleClicked(BMouseEvent event, int item)
    {
      ok();
    }
  }

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  private static UiLexicon lexicon = UiLexicon.makeUiLexicon(FileFinder.class);

  /**
   * The path is fixed once at class load, while isValid checks existence on each call, so a file
   * created later makes the finder usable.
   */
  final static File INDEX = new File(Sys.getNiagaraUserHome(),
    "etc" + File.separator + "workbench/fileIndex.properties");
  private static boolean loaded = false;
  private static Tag[] tags;
}
