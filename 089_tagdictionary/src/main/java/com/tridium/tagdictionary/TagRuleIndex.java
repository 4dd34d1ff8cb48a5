/*
 * Keeps a concurrent map from a tag Id to its set of tag rules. put replaces an id's set, add
 * merges one rule by building a new set, and remove and clear drop entries. get, contains and
 * getIndexedIds read the map. Every method taking an id rejects null first.
 */
package com.tridium.tagdictionary;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.tag.Id;
import javax.baja.tagdictionary.TagRule;

public class TagRuleIndex
{

  public void put(Id id, Set<TagRule> rules)
  {
    Objects.requireNonNull(id, "id");
    Objects.requireNonNull(rules, "rules");
    if (logger.isLoggable(Level.FINE))
    {
      logger.fine(new StringBuilder("TagRuleIndex: replacing all tag rules for id ")
                    .append(id)
                    .append(" with ")
                    .append(Arrays.toString(rules.toArray()))
                    .toString());
    }
    // The set is stored as given, not copied; a later add replaces it with a copy rather than
    // changing it.
    index.put(id, rules);
  }

  public void add(Id id, TagRule rule)
  {
    Objects.requireNonNull(id, "id");
    Objects.requireNonNull(rule, "rule");
    // compute runs atomically for each key, so concurrent adds for the same id do not lose rules.
    // Each change builds a new set, so a set already handed out by get is never changed here.
    index.compute(id, (k, v) ->
    {
      if (v == null)
      {
        if (logger.isLoggable(Level.FINE))
        {
          logger.fine(new StringBuilder("TagRuleIndex: adding the first rule ")
                        .append(rule)
                        .append(" for ")
                        .append(id)
                        .toString());
        }
        v = new HashSet<>();
        v.add(rule);
      }
      else
      {
        v = new HashSet<>(v);
        boolean isNew = v.add(rule);
        // isNew is false when an equal rule is already present, and the copy still replaces the
        // old set with the same contents.
        if (isNew && logger.isLoggable(Level.FINE))
        {
          logger.fine(new StringBuilder("TagRuleIndex: adding new rule ")
                        .append(rule)
                        .append(" for ")
                        .append(id)
                        .toString());
        }
      }
      return v;
    });
  }

  public void clear()
  {
    logger.finer("TagRuleIndex: clearing all");
    index.clear();
  }

  public void remove(Id id)
  {
    Objects.requireNonNull(id, "id");
    if (logger.isLoggable(Level.FINE))
    {
      logger.fine(new StringBuilder("TagRuleIndex: removing ")
                    .append(id)
                    .toString());
    }
    index.remove(id);
  }

  public Optional<Set<TagRule>> get(Id id)
  {
    Objects.requireNonNull(id, "id");
    // An empty Optional means the id has no entry, and the set returned is the stored one itself.
    return Optional.ofNullable(index.get(id));
  }

  public boolean contains(Id id)
  {
    Objects.requireNonNull(id, "id");
    // This is true even when the stored set is empty, as after put with an empty set.
    return index.containsKey(id);
  }

  public Set<Id> getIndexedIds()
  {
    // The keys are copied because the map's key set is a live view that later changes would alter.
    return new HashSet<>(index.keySet());
  }

  /**
   * ConcurrentHashMap rejects null keys and values, so the requireNonNull checks fail first with
   * the argument's name.
   */
  private final Map<Id, Set<TagRule>> index = new ConcurrentHashMap<>();

  private static final Logger logger = Logger.getLogger("tagdictionary");
}
