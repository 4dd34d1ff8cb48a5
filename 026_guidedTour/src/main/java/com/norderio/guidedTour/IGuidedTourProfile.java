/*
 * Callbacks a profile implements to end a tour and keep its restart step.
 */
package com.norderio.guidedTour;

public abstract interface IGuidedTourProfile
{
  public abstract void guidedTourComplete();

  public abstract void updateRestartStepNumber(int stepNumber);

  public abstract int getRestartStepNumber();
}
