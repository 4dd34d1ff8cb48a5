/*
 * Carries the arguments for the report actions. BAnalyticReportFolder reads name, description,
 * type, location and source file to create a report, and name and location to delete one.
 * BAnalyticReport reads name and description to update one. The location tag must name a child
 * folder of the report folder. The declared range holds only defaultFolder, and both callers'
 * getActionParameterDefault replace it with the live folder list.
 */
package com.norderio.analytics.report;

import javax.baja.nre.annotations.Facet;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

@NiagaraType
@NiagaraProperties(
    {
        @NiagaraProperty(
            name = "repName",
            type = "String",
            defaultValue = "Report",
            facets = @Facet(name = "BFacets.ALLOW_NULL", value = "false")
        ),
        @NiagaraProperty(
            name = "description",
            type = "String",
            defaultValue = ""),
        @NiagaraProperty(
            name = "reportType",
            type = "BReportType",
            defaultValue = "BReportType.spectrum"),
        @NiagaraProperty(
            name = "location",
            type = "BDynamicEnum",
            defaultValue = "BDynamicEnum.make(0, BEnumRange.make(new String[]{\"defaultFolder\"}))"),
        @NiagaraProperty(
            name = "filePath",
            type = "BOrd",
            defaultValue = "BOrd.NULL",
            flags = 5),
    })
public class BAnalyticReportParam
    extends BComponent
{


  // The facet forbids null. On creation the name is trimmed, then escaped into the slot name; on
  // deletion it is escaped without trimming for the lookup.
  public static final Property repName = newProperty(0, "Report", BFacets.make(BFacets.ALLOW_NULL, false));

  public String getRepName() {
    return getString(repName);
  }

  public void setRepName(String v) {
    setString(repName, v, null);
  }



  public static final Property description = newProperty(0, "", null);

  public String getDescription() {
    return getString(description);
  }

  public void setDescription(String v) {
    setString(description, v, null);
  }



  public static final Property reportType = newProperty(0, com.norderio.analytics.report.BReportType.spectrum, null);

  public com.norderio.analytics.report.BReportType getReportType() {
    return (com.norderio.analytics.report.BReportType) get(reportType);
  }

  public void setReportType(com.norderio.analytics.report.BReportType v) {
    set(reportType, v, null);
  }



  // Fallback range used when no live folder list is set; ordinal 0 selects defaultFolder.
  public static final Property location = newProperty(0, javax.baja.sys.BDynamicEnum.make(0, BEnumRange.make(new String[]{"defaultFolder"})), null);

  public javax.baja.sys.BDynamicEnum getLocation() {
    return (javax.baja.sys.BDynamicEnum) get(location);
  }

  public void setLocation(javax.baja.sys.BDynamicEnum v) {
    set(location, v, null);
  }



  // BOrd.NULL means the new report starts from the default JSON; any other ord names a file under
  // ReportFiles to copy.
  public static final Property filePath = newProperty(5, javax.baja.naming.BOrd.NULL, null);

  public javax.baja.naming.BOrd getFilePath() {
    return (javax.baja.naming.BOrd) get(filePath);
  }

  public void setFilePath(javax.baja.naming.BOrd v) {
    set(filePath, v, null);
  }



  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticReportParam.class);


}
