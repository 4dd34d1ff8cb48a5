package com.norderio.analytics;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import javax.bajax.analytics.AnalyticContext;
import javax.bajax.analytics.data.AnalyticTrend;
import javax.bajax.analytics.data.AnalyticValue;

/**
 * The final, API level analytics class. This class serves up all analytical data to calling code.
 */
public class Analytics
{
  public static Provider getProvider()
  {
    return provider;
  }

  public static AnalyticValue getRollup(AnalyticContext cx)
  {
    return provider.getRollup(cx);
  }

  public static AnalyticTrend getTrend(AnalyticContext cx)
  {
    return provider.getTrend(cx);
  }

  public static CompletableFuture<Optional<AnalyticTrend>> getTrendAsync(AnalyticContext cx)
  {
    return provider.getTrendAsync(cx);
  }

  public static CompletableFuture<Optional<AnalyticValue>> getRollupAsync(AnalyticContext cx)
  {
    return provider.getRollupAsync(cx);
  }

  public static AnalyticValue getValue(AnalyticContext cx)
  {
    return provider.getValue(cx);
  }

  /**
   * Set the analytics Service that will be used to populate the Analytic functions.
   */
  public static void setProvider(Provider newProvider)
  {
    provider = newProvider;
  }

  /**
   * Analytic Provider interface.
   */
  public interface Provider
  {
    AnalyticValue getRollup(AnalyticContext cx);

    AnalyticTrend getTrend(AnalyticContext cx);

    AnalyticValue getValue(AnalyticContext cx);

    CompletableFuture<Optional<AnalyticTrend>> getTrendAsync(AnalyticContext cx);

    CompletableFuture<Optional<AnalyticValue>> getRollupAsync(AnalyticContext cx);

  }
  private static Provider provider;

  private Analytics()
  {
    // Utility class, no public constructor
  }
}
