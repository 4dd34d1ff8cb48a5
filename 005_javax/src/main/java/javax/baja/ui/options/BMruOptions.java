package javax.baja.ui.options;

import java.util.ArrayList;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.IFilter;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMruOptions is a container to hold the most recently used items for the
 * appropriate widget.  It is stored by widget name under the 'mru' options.
 *
 */
@NiagaraType
public class BMruOptions
  extends BOptions
{
  /**
   * Static factory method to get instance of the BMruOptions
   * for the given widget name.
   */  
  public static BMruOptions make(String widgetName)
  {
    // All histories share one "mru" options parent, with one child per widget name.
    BOptions parent = (BOptions)BOptions.load("mru", BOptions.TYPE);
    // Assumes any existing child under this name is a BMruOptions; another type there would fail
    // the cast.
    BMruOptions options = (BMruOptions)parent.get(widgetName);
    if (options == null)
    {
      // First use for a widget name creates and attaches an empty history.
      parent.add(widgetName, options = new BMruOptions());
    }

    return options;
  }

  public BOptions getParentOptions()
  {
    return (BOptions)getParent();
  }

  /**
   * Save method for the Mru Options just calls
   * the save method on its parent options.
   */
  @Override
  public void save()
  {
    // The history has no storage of its own, so saving persists the whole parent options.
    getParentOptions().save();
  }

  /**
   * Add an element to the mru history
   * of this option.
   */
  public void save(String s)
  {
    BString bstr = BString.make(s);
    Property[] props = getPropertiesArray();

    // remove the element if it already exists in history
    for (int i = 0; i < props.length; i++)
    {
      // Drops every earlier copy of the same value so the new entry is never duplicated and moves
      // to the newest position.
      if (bstr.equals(get(props[i])))
        remove(props[i]);
    }

    // append the value as the newest entry
    add(null, bstr);
    
    // Reread after the add so the trim below counts the new entry.
    props = getPropertiesArray();

    // make sure we don't go above 15 history items
    int i = 0;
    // Oldest entries come first in slot order, so trimming from the front keeps the newest 15;
    // with 17 entries the first two are removed.
    while (props.length - i > 15)
      remove(props[i++]);

    // save the options
    save();
  }

  /**
   * Get the history of this option, newest first.
   */
  public String[] getHistory()
  {
    return getHistory(null);
  }
  
  public String[] getHistory(IFilter f)
  {
    // Only BString children count as history entries.
    BString[] bstr = (BString[])getChildren(BString.class);
    ArrayList<String> list = new ArrayList<String>();

    // iterate through the strings, reversing their order
    for (int i = 0; i < bstr.length; i++)
    {
      String temp = bstr[i].getString();
      // A null filter accepts every entry.
      if (f == null || f.accept(temp))
        list.add(0, temp);
    }

    // Inserting at the front reverses slot order, so the result lists the newest first.
    return list.toArray(new String[0]);
  }
  
  /**
   * Checks if it is legal to add this component to the parent.
   */
  @Override
  public boolean isParentLegal(BComponent c)
  {
    // Only options containers may hold a history, which getParentOptions relies on for its cast.
    return c instanceof BOptions;
  } 

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BMruOptions.class);
}
