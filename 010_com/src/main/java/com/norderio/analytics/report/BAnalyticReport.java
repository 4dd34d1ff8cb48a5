/*
 * Holds a single analytic report as a station component. Its properties record the report's name,
 * description, type and folder location, plus the ord of a JSON configuration file. getConfig
 * returns the file's text, or "{}" when no ord is set or the read fails. saveConfig overwrites the
 * file and stamps lastUpdated. updateReport copies the name and description from a parameter and
 * renames the component's slot in its parent folder. Each public action method goes through
 * invoke, which reaches the matching do method. getActionParameterDefault fills the updateReport
 * parameter with the current folder list.
 */
package com.norderio.analytics.report;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.nre.util.FileUtil;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
@NiagaraProperties(
    {
      @NiagaraProperty(
          name = "repName",
          type = "String",
          defaultValue = "Report"),
      @NiagaraProperty(
          name = "description",
          type = "String",
          defaultValue = ""),
      @NiagaraProperty(
          name = "reportType",
          type = "BReportType",
          defaultValue = "BReportType.spectrum"),
      @NiagaraProperty(
          name = "filePath",
          type = "BOrd",
          flags = 69,
          defaultValue = "BOrd.DEFAULT"),
      @NiagaraProperty(
          name = "location",
          type = "BDynamicEnum",
          defaultValue = "BDynamicEnum.DEFAULT"),
      @NiagaraProperty(
          name = "lastUpdated",
          type = "BAbsTime",
          defaultValue = "BAbsTime.DEFAULT"),
    })
@NiagaraActions(
    {
        @NiagaraAction(
            name = "getConfig",
            returnType = "BString",
            flags = 260
        ),
        @NiagaraAction(
            name = "saveConfig",
            parameterType = "BString",
            defaultValue = "BString.make(\"{}\")",
            flags = 4
        ),
        @NiagaraAction(
            name = "updateReport",
            parameterType = "BAnalyticReportParam",
            defaultValue = "new BAnalyticReportParam()",
            flags = 4
        ),
    })
public class BAnalyticReport
    extends BComponent
{



  // Display name of the report; both creation and doUpdateReport make the slot name in the parent
  // the SlotPath-escaped form of this value.
  public static final Property repName = newProperty(0, "Report", null);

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



  // Ord of the report's JSON file, set by BAnalyticReportFolder when it creates the file;
  // getConfig and saveConfig resolve it again on every call.
  public static final Property filePath = newProperty(69, javax.baja.naming.BOrd.DEFAULT, null);

  public javax.baja.naming.BOrd getFilePath() {
    return (javax.baja.naming.BOrd) get(filePath);
  }

  public void setFilePath(javax.baja.naming.BOrd v) {
    set(filePath, v, null);
  }



  public static final Property location = newProperty(0, javax.baja.sys.BDynamicEnum.DEFAULT, null);

  public javax.baja.sys.BDynamicEnum getLocation() {
    return (javax.baja.sys.BDynamicEnum) get(location);
  }

  public void setLocation(javax.baja.sys.BDynamicEnum v) {
    set(location, v, null);
  }



  // Set to the current time by saveConfig only after a successful write, and by doUpdateReport.
  public static final Property lastUpdated = newProperty(0, BAbsTime.DEFAULT, null);

  public BAbsTime getLastUpdated() {
    return (BAbsTime) get(lastUpdated);
  }

  public void setLastUpdated(BAbsTime v) {
    set(lastUpdated, v, null);
  }



  public static final Action getConfig = newAction(260, null);

  // Invoking the action runs doGetConfig, so the returned BString carries the whole configuration
  // file text.
  public BString getConfig() {
    return (BString) invoke(getConfig, null, null);
  }



  public static final Action saveConfig = newAction(4, BString.make("{}"), null);

  public void saveConfig(BString parameter) {
    invoke(saveConfig, parameter, null);
  }



  public static final Action updateReport = newAction(4, new com.norderio.analytics.report.BAnalyticReportParam(), null);

  public void updateReport(BAnalyticReportParam parameter) {
    invoke(updateReport, parameter, null);
  }



  @Override
  public Type getType() {
    return TYPE;
  }

  public static final Type TYPE = Sys.loadType(BAnalyticReport.class);


  // Resolves filePath to a file and reads its full content as one string. An unset or null ord
  // returns "{}" without touching the file system, and an IOException during the read also leaves
  // contents at "{}".
  public BString doGetConfig() {
    String contents = "{}";
    BOrd filePath = getFilePath();
    if (filePath == null || filePath.isNull())
      return BString.make(contents);

    BIFile file = (BIFile) filePath.get();
    try {
      contents = FileUtil.readString(new InputStreamReader(file.getInputStream()));
    } catch (IOException ignore) {}
    return BString.make(contents);
  }

  // lease() loads the component before the writes. Only name, description and lastUpdated change;
  // reportType, location and filePath stay as they were. The parent slot is renamed to the escaped
  // new name, e.g. "Energy Use" becomes "Energy$20Use", and the parent must be a BFolder or the
  // cast throws.
  public void doUpdateReport(BAnalyticReportParam param) {
    lease();
    setRepName(param.getRepName());
    setDescription(param.getDescription());
    setLastUpdated(BAbsTime.now());
    BFolder parent = (BFolder) getParent();
    parent.rename(getPropertyInParent(), SlotPath.escape(param.getRepName()));
  }

  // Writes the string's bytes through the file's output stream, replacing its content. lastUpdated
  // is stamped only when the write completes, so an IOException leaves both the file state and the
  // timestamp unreported. The finally block closes the stream whenever it was opened.
  public void doSaveConfig(BString content){
    BIFile file = (BIFile) getFilePath().get();
    OutputStream stream = null;
    try {
      byte[] contentBytes = content.getString().getBytes();
      stream = file.getOutputStream();
      stream.write(contentBytes);
      setLastUpdated(BAbsTime.now());

    } catch (IOException e) {
    }
    finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  // For updateReport, returns a new parameter whose location enum is built from the report folders
  // that exist at the moment of the request; every other action keeps its declared default.
  @Override
  public BValue getActionParameterDefault(Action action) {
    if (action.equals(updateReport)) {
      BAnalyticReportParam param = new BAnalyticReportParam();
      param.setLocation(BAnalyticReportFolder.getAvailableFolders());
      return param;
    }
    return super.getActionParameterDefault(action);
  }
}
