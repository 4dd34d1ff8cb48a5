// Stand-in for the host framework's list of the tag rules of a smart tag dictionary (tag dictionary framework absent): a change reindexes the dictionary's rules.
package javax.baja.tagdictionary;

import java.util.Arrays;
import java.util.Iterator;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
public class BTagRuleList
  extends BComponent
  implements Iterable<TagRule>
{
  public Iterator<TagRule> iterator() { return Arrays.asList(getChildren(TagRule.class)).iterator(); }

  public void added(Property property, Context cx) { reindex(); }
  public void removed(Property property, BValue oldValue, Context cx) { reindex(); }

  private void reindex()
  {
    if (getParent() instanceof BSmartTagDictionary) ((BSmartTagDictionary)getParent()).indexTagRules();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BTagRuleList.class);
}
