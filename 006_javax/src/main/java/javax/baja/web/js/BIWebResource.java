package javax.baja.web.js;

import java.util.ArrayList;
import java.util.List;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

import com.tridium.json.JSONArray;

/**
 * BIWebResource is a set of files that a browser loads.
 */
@NiagaraType
public interface BIWebResource
  extends BInterface
{
  Type TYPE = Sys.loadType(BIWebResource.class);

  /** The ords of the resource's files. */
  BOrd[] getFiles();

  /**
   * The ids of the built files a module needs, in load order.
   */
  final class DependencyGraph
  {
    public void add(String id)
    {
      // A repeated id keeps its first position, so load order follows first mention. contains is a
      // linear scan.
      if (!ids.contains(id)) ids.add(id);
    }

    public boolean isEmpty() { return ids.isEmpty(); }

    public JSONArray toJSON()
    {
      // The ids in load order.
      return new JSONArray(ids);
    }

    private final List<String> ids = new ArrayList<>();
  }
}
