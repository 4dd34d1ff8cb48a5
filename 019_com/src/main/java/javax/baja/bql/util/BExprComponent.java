package javax.baja.bql.util;

import java.util.HashMap;

import javax.baja.collection.BIRandomAccessTable;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.Tables;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BConversionLink;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.NoSuchSlotException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.sys.TypeException;
import javax.baja.util.BConverter;

/**
 * This is a default component that holds BQL.
 */
@NiagaraType
@NiagaraAction(
  name = "resetConverters",
  flags = 20
)
public class BExprComponent
    extends BAbstractExprComponent
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Action "resetConverters"
////////////////////////////////////////////////////////////////

  /**
   * Slot for the {@code resetConverters} action.
   * @see #resetConverters()
   */
  public static final Action resetConverters = newAction(20, null);

  /**
   * Invoke the {@code resetConverters} action.
   * @see #resetConverters
   */
  public void resetConverters() { invoke(resetConverters, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  /**
   * The type for this class, javax.baja.bql.util:ExprComponent.
   * @see #getType
   * @return The static type for an instance of this class.
   */
  public static final Type TYPE = Sys.loadType(BExprComponent.class);
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  /**
   * Get the icon for this object.
   */
  public BIcon getIcon()
  {
    return icon;
  }

  /**
   * Converters are cached by property name. Clearing them whenever expr changes, or in the cases
   * that make the superclass rebuild, lets new column types get a fresh converter. This happens
   * before super.fw triggers execute.
   */
  @Override
  public final Object fw(int type, Object a, Object b, Object c, Object d)
  {
    if (isRunning())
    {
      if (
          (type == 2 && a == expr) ||
          (type == 3) ||
          (type == 4) ||
          (type == 5)
         )
      {
        resetConverters();
      }
    }
    return super.fw(type, a, b, c, d);
  }

  @Override
  protected final void updateOutputs(BITable<?> result, Context cx)
    throws Exception
  {
    // Column[] cols = result.getColumns().list();
    Column[] cols = result.getColumns().list();
    
    // the result must have at least one column
    if (cols.length == 0) throw new Exception("result is empty");

    // copy first row of results to matching properties
    Exception failX = null;
    // Copied into a random-access table so row 0 can be read. Only the first row is used, and any
    // other rows are ignored.
    BIRandomAccessTable<?> rat = (BIRandomAccessTable<?>)Tables.slurp(result);
    for (int i = 0; i < cols.length; ++i)
    {
      Column col = cols[i];
      // Columns are matched to properties by display name under cx.
      String propName = col.getDisplayName(cx);
      Property prop = getProperty(propName);
      // A failing column does not stop the loop. Later columns are still copied, and the last
      // failure is the one thrown.
      if (prop == null)
      {
        failX = new NoSuchSlotException(propName);
      }
      else
      {
        BValue v = toPropertyValue((BObject)rat.get(0).cell(col).as(BObject.class), prop);
        if (v == null)
        {
          StringBuilder err = new StringBuilder().append(propName);
          err.append(" is type ").append(col.getType());
          err.append(", but property is type ").append(prop.getType());
          failX = new TypeException(err.toString());
        }
        else
        {
          set(prop, v, cx);
        }
      }
    }
    // Thrown only after every column has been tried, so the columns that matched keep their new
    // values.
    if (failX != null) throw failX;
  }

  /**
   * Returns the value as is if its type already fits. Otherwise it converts with a cached
   * converter, and returns null when no converter exists.
   */
  private BValue toPropertyValue(BObject value, Property prop)
  {
    Type type = prop.getType();

    // short circuit AND check if converter is cached
    if (value.getType().is(type))
    {
      return value.asValue();
    }
    else
    if (!converters.containsKey(prop.getName()))
    {
      Registry registry = Sys.getRegistry();
      // Asks the registry for adapters from the value's type to the property's type.
      TypeInfo[] agents = registry.getAdapters(value.getType().getTypeInfo(), prop.getType().getTypeInfo());
      // Walks the adapters from last to first, so the last one that is a conversion link agent is
      // used.
      for (int i = agents.length - 1; i >= 0; --i)
      {
        if (registry.isAgent(agents[i], BConversionLink.TYPE.getTypeInfo()))
        {
          // Cached under the property name only, so later values of another source type reuse this
          // converter until resetConverters runs.
          converters.put(prop.getName(), (BConverter)agents[i].getInstance());
          break;
        }
      }
    }

    BConverter converter = converters.get(prop.getName());
    if (converter == null) return null;
    // The converter is given a fresh instance of the property type along with the value.
    return converter.convert(value, prop.getType().getInstance()).asValue();
  }

  /**
   * Runtime action to reset all converters.
   */
  public final void doResetConverters()
  {
    converters.clear();
  }

  private final static BIcon icon = BIcon.std("control/control.png");

  // converter cache
  private final HashMap<String, BConverter> converters = new HashMap<>();
}
