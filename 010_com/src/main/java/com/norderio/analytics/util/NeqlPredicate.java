/*
 * Filters tag entities by a NEQL expression given as a string. An empty string selects a shared
 * predicate that accepts every entity, while any other string is compiled once by
 * NeqlEntityEvaluator.makePredicate. test delegates to whichever predicate was chosen, and
 * toString returns the expression as it was given.
 */
package com.norderio.analytics.util;

import java.util.function.Predicate;

import javax.baja.neql.NeqlEntityEvaluator;
import javax.baja.tag.Entity;

/**
 * A predicate for filtering on a Neql Expression.
 */
public class NeqlPredicate implements Predicate<Entity>
{

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public NeqlPredicate(String expression)
  {
    this.expression = expression;

    // A null expression throws NullPointerException here, because length is called before any
    // check.
    if (expression.length() == 0)
      predicate = acceptAll;
    else
      predicate = NeqlEntityEvaluator.makePredicate(expression);
  }

////////////////////////////////////////////////////////////////
// Predicate
////////////////////////////////////////////////////////////////

  public boolean test(Entity entity)
  {
    return predicate.test(entity);
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString()
  {
    return expression;
  }

////////////////////////////////////////////////////////////////
// AcceptAll
////////////////////////////////////////////////////////////////

  private static class AcceptAll implements Predicate<Entity>
  {
    public boolean test(Entity e) { return true; }
    /**
     * The accept-all predicate prints as an empty string, the same as the expression that selects
     * it.
     */
    public String toString() { return ""; }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private static AcceptAll acceptAll = new AcceptAll();

  private String expression;
  private Predicate<Entity> predicate;
}
