/*
 * Implementers expose the node they are bound to as a BCellValue.
 */
package com.norderio.analytics.ui;

@SuppressWarnings("WeakerAccess")
interface AnalyticBinding
{
  BCellValue getNode();
}
