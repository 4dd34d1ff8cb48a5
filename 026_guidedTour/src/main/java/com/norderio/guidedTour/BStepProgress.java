/*
 * Frozen Niagara enum giving a step's completion status as one of three ordered values, 0
 * notStarted, 1 inProgress and 2 complete. GuideCommand compares these values and uses their tags
 * to build CSS class names such as step-complete.
 */
package com.norderio.guidedTour;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BStepProgress defines the completion status of a step.
 */
@NiagaraType
@NiagaraEnum(  range={ @Range("notStarted"), @Range("inProgress"), @Range("complete") } )
public final class BStepProgress extends BFrozenEnum
{
  // These ordinals must follow the order of the @Range list, because the range maps each ordinal
  // to its tag.
  public final static int NOT_STARTED = 0;
  public final static int IN_PROGRESS = 1;
  public final static int COMPLETE    = 2;

  public static final BStepProgress notStarted = new BStepProgress(NOT_STARTED);
  public static final BStepProgress inProgress = new BStepProgress(IN_PROGRESS);
  public static final BStepProgress complete = new BStepProgress(COMPLETE);

  public static BStepProgress make(int ordinal)
  {
    // Looks the ordinal up through the range shared by all instances, so it yields the constants
    // declared above.
    return (BStepProgress)notStarted.getRange().get(ordinal,false);
  }

  public static BStepProgress make(String tag)
  {
    // Looks up by tag: "complete" gives the complete constant.
    return (BStepProgress)notStarted.getRange().get(tag);
  }

  // Private, so the three constants above are the only instances this class creates.
  private BStepProgress(int val)
  {
    super(val);
  }

  public static final BStepProgress DEFAULT = notStarted;

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BStepProgress.class);
}
