package com.tridium.help;

import com.tridium.ui.BOptionDialog;

import java.util.Optional;

import javax.baja.naming.BOrd;
import javax.baja.ui.BDialog;
import javax.baja.ui.BWidget;
import javax.baja.ui.event.BKeyEvent;
import javax.baja.ui.event.BMouseEvent;
import javax.baja.ui.list.BList;
import javax.baja.ui.list.ListController;
import javax.baja.ui.list.ListModel;
import javax.baja.ui.util.UiLexicon;

/**
 * Map a string representing some text (Java class or
 * other abstract Ord) to a bajadoc ord.
 */
public final class BajadocFinder
{
// private methods

  /**
   * Private constructor.
   */
  private BajadocFinder() {}

// public methods

  /**
   * Find a bajadoc ord which best matches input parameter text.
   */
  public static BOrd findBajadocOrd(BWidget owner, String name)
  {
    // Lookups read files under the help directory, so calling this before the help system exists
    // is treated as a caller error rather than as a failed match.
    if (!HelpSystem.exists()) throw new IllegalStateException();

    // first split out module name part (if specified as part of text being searched)
    Optional<String> moduleName = Optional.empty();
    // Only the first colon splits off the module part, e.g. "doc:a.b.C" searches for "a.b.C"
    // limited to module part "doc".
    int index = name.indexOf(':');
    if (index != -1)
    {
      moduleName = Optional.of(name.substring(0, index));
      name = name.substring(index + 1);
    }

    // try the whole name first, then split it into package and class at each dot from the right
    BajadocIndex.Entry[] found = BajadocIndex.instance().getEntries(name, moduleName);
    if (found != null)
      return selectEntry(owner, found);
    // Each dot from the right splits package from class, e.g. "a.b.C" tries package "a.b" with
    // class "C", then package "a" with class "b.C".
    for(index = name.lastIndexOf('.', name.length() - 1); index != -1; index = name.lastIndexOf('.', index - 1))
    {
      found = BajadocIndex.instance().getEntries(name.substring(0, index), name.substring(index + 1), moduleName);
      if (found != null)
        return selectEntry(owner, found);
    }

    return null;
  }

  /**
   * A single match is returned without showing a dialog.
   */
  private static BOrd selectEntry(BWidget owner, BajadocIndex.Entry[] entries)
  {
    if (entries.length == 1)
      return entries[0].toOrd();

    BList list = new BList();
    list.setMultipleSelection(false);
    list.setModel(new Model(entries));
    list.setController(new Controller());

    // show the list with ok and cancel buttons
    String title = lexicon.getText("bajadocFinder.selectBajadoc");
    int result = BDialog.open(owner, title, list, 3);

    // cancelled
    if (result == 2)
      return null;

    // OK with nothing selected yields null, the same as cancelling.
    int idx = list.getSelectedIndex();
    return (idx == -1) ? null : entries[idx].toOrd();
  }

// Inner Class Model

  /**
   * List model used to get items in the list.
   */
  private static class Model
    extends ListModel
  {
    private final BajadocIndex.Entry[] entries;

    private Model(BajadocIndex.Entry[] entries)
    {
      this.entries = entries;
    }

    @Override public int getItemCount() { return entries.length; }

    @Override public Object getItem(int idx) { return entries[idx].toOrd(); }
  }

// Inner Class Controller

  /**
   * List controller processes double clicks and keystrokes.
   */
  private static class Controller
    extends ListController
  {
    /**
     * Closes with result 1, which selectEntry does not treat as cancel, so the current selection
     * is used; the list's shell must be a BOptionDialog.
     */
    void ok() { ((BOptionDialog)getList().getShell()).close(1); }

    @Override protected void handleEnter(BKeyEvent event)
    {
      // Consumed so the Enter key is not handled again after closing.
      event.consume();
      ok();
    }

    @Override protected void itemDoubleClicked(BMouseEvent event, int i)
    {
      ok();
    }
  }

// data

  private static final UiLexicon lexicon = UiLexicon.makeUiLexicon(BajadocFinder.class);
}
