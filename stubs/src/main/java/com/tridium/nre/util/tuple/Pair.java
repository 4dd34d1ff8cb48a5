// Stand-in for the host framework's immutable pair of values (the framework core is absent).
package com.tridium.nre.util.tuple;

public final class Pair<A, B>
{
  public Pair(A first, B second)
  {
    this.first = first;
    this.second = second;
  }

  public A getFirst() { return first; }
  public B getSecond() { return second; }

  private final A first;
  private final B second;
}
