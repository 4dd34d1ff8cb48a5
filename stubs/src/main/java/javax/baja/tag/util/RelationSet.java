// Stand-in for the host framework's tag collections (the framework core is absent): a list of relations.
package javax.baja.tag.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.baja.tag.Relation;

public class RelationSet
{
  public void add(Relation relation) { relations.add(relation); }

  public Collection<Relation> getAll() { return relations; }

  private final List<Relation> relations = new ArrayList<>();
}
