/*
 * Holds one search hit: the ord of the found page and its per-phase scores, whose product is the
 * total score. Sorting with compareTo puts ords ending in ".html" before all others, and orders
 * each group by descending total score.
 */
package com.tridium.help;

import javax.baja.naming.BOrd;
import javax.baja.nre.util.TextUtil;

/**
 * Represents a single search result and its score.
 */
public class SearchResult
  implements Comparable<SearchResult>
{
  public SearchResult(BOrd ord, int[] scores)
  {
    this.ord = ord;
    this.scores = scores;
    // Starting at 1 makes the loop a product: scores {3, 4} give 12, and any zero score gives 0.
    totalScore = 1;
    for (int i=0; i<scores.length; ++i)
      totalScore *= scores[i];
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    // Pads the total and each phase score to width 6, so lines line up in columns.
    sb.append(TextUtil.padLeft(Integer.toString(totalScore), 6));
    sb.append(":");
    for (int i=0; i<scores.length; ++i)
    {
      if (i > 0) sb.append(",");
      sb.append(TextUtil.padLeft(Integer.toString(scores[i]), 6));
    }
    sb.append("  ").append(ord.toString());
    return sb.toString();
  }

  public int compareTo(SearchResult that)
  {
    SearchResult sr = that;

    // An ".html" result always sorts before a non-html one, whatever the scores; within a group,
    // the difference ranks higher totals first.
    if (ord.toString().endsWith(".html"))
    {
      if (sr.ord.toString().endsWith(".html"))
        return sr.totalScore - totalScore;
      else
        return -1;
    }
    else
    {
      if (sr.ord.toString().endsWith(".html"))
        return 1;
      else
        return sr.totalScore - totalScore;
    }
  }

  public BOrd ord() { return ord; }

  private BOrd ord;           //reference to the page found
  private int totalScore;     //product of all individual scores
  private int[] scores;       //scores for the phases of processing
}
