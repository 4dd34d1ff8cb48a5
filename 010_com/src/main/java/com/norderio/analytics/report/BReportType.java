/*
 * Defines a frozen enumeration of seven analytic report kinds with ordinals 0 through 6. It serves
 * as the reportType of reports and of their parameters, and defaults to spectrum. The int
 * constants give each ordinal, the static instances are its values, and both make methods look a
 * value up in the shared range.
 */
package com.norderio.analytics.report;

import javax.baja.nre.annotations.NiagaraEnum;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.annotations.Range;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraEnum(
    range = {
    @Range(value = "spectrum", ordinal = 0),
    @Range(value = "loadDuration", ordinal = 1),
    @Range(value = "averageProfile", ordinal = 2),
    @Range(value = "aggregation", ordinal = 3),
    @Range(value = "equipmentOperation", ordinal = 4),
    @Range(value = "ranking", ordinal = 5),
    @Range(value = "relativeContribution", ordinal = 6)
})
public final class BReportType
    extends BFrozenEnum {
  public static final int SPECTRUM = 0;
  public static final int LOAD_DURATION = 1;
  public static final int AVERAGE_PROFILE = 2;
  public static final int AGGREGATION = 3;
  public static final int EQUIPMENT_OPERATION = 4;
  public static final int RANKING = 5;
  public static final int RELATIVE_CONTRIBUTION = 6;


  public static final BReportType spectrum = new BReportType(SPECTRUM);
  public static final BReportType loadDuration = new BReportType(LOAD_DURATION);
  public static final BReportType averageProfile = new BReportType(AVERAGE_PROFILE);
  public static final BReportType aggregation = new BReportType(AGGREGATION);
  public static final BReportType equipmentOperation = new BReportType(EQUIPMENT_OPERATION);
  public static final BReportType ranking = new BReportType(RANKING);
  public static final BReportType relativeContribution = new BReportType(RELATIVE_CONTRIBUTION);

  // Looks up by ordinal through the range shared by all instances, e.g. make(5) returns ranking.
  public static BReportType make(int ordinal)
  {
    return (BReportType)spectrum.getRange().get(ordinal, false);
  }

  // Looks up by tag, where tags match the field names, e.g. make("averageProfile") returns
  // averageProfile.
  public static BReportType make(String tag)
  {
    return (BReportType)spectrum.getRange().get(tag);
  }

  // Private, so the seven static instances above are the only values.
  private BReportType(int ordinal) { super(ordinal); }

  public static final BReportType DEFAULT = spectrum;

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BReportType.class);


  @Override
  public String getDisplayTag(Context cx) {
    return super.getDisplayTag(cx);
  }
}
