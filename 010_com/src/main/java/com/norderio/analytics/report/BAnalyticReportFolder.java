/*
 * Acts as the root folder of analytic reports. Each child BFolder is a location holding
 * BAnalyticReport components, whose configuration files live under ReportFiles/<location> in the
 * station home. createNewReport rejects a duplicate name, writes a new file (the default JSON, or
 * a copy of a file that must lie under ReportFiles) and only then adds the report component.
 * deleteReport deletes the file and removes the component. getAvailableFolders turns the child
 * folder names into a dynamic enum used by both this class and BAnalyticReport for action
 * parameters. The tag chosen from that enum is later looked up as a child slot name.
 */
package com.norderio.analytics.report;

import com.tridium.json.JSONObject;
import com.norderio.analytics.BAnalyticService;
import com.norderio.analytics.util.Utils;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.List;

import javax.baja.file.BDirectory;
import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.file.BajaFileUtil;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BFolder;

@NiagaraType
@NiagaraProperty(
    name = "defaultFolder",
    type = "BFolder",
    defaultValue = "new BFolder()")
@NiagaraActions(
    {
        @NiagaraAction(
            name = "createNewReport",
            parameterType = "BAnalyticReportParam",
            defaultValue = "new BAnalyticReportParam()",
            flags = 4),
        @NiagaraAction(
            name = "deleteReport",
            parameterType = "BAnalyticReportParam",
            defaultValue = "new BAnalyticReportParam()",
            flags = 4)
    }
)
public class BAnalyticReportFolder
    extends BFolder
{



  // Gives every folder a location named defaultFolder, matching the fallback tag in
  // getAvailableFolders and BAnalyticReportParam.
  public static final Property defaultFolder = newProperty(0, new BFolder(), null);

  public BFolder getDefaultFolder() { return (BFolder)get(defaultFolder); }

  public void setDefaultFolder(BFolder v) { set(defaultFolder, v, null); }



  public static final Action createNewReport = newAction(4, new com.norderio.analytics.report.BAnalyticReportParam(), null);

  public void createNewReport(BAnalyticReportParam parameter) { invoke(createNewReport, parameter, null); }



  public static final Action deleteReport = newAction(4, new com.norderio.analytics.report.BAnalyticReportParam(), null);

  public void deleteReport(BAnalyticReportParam parameter) { invoke(deleteReport, parameter, null); }



  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAnalyticReportFolder.class);



  // Directory under the station home holding one subdirectory per location; isInReportFiles also
  // uses it as the boundary for copied source files.
  private static final String REPORT_FILES = "ReportFiles";

  @Override
  public void started() throws Exception {
    super.started();
  }


  public void doCreateNewReport(final BAnalyticReportParam param) {
    // file:^ resolves to the station home directory, the base of every report file path built
    // below.
    final BDirectory d = (BDirectory) BOrd.make("file:^").get();
    // Runs the file creation and writing with this code's own permissions rather than those of the
    // calling code.
    AccessController.doPrivileged(new PrivilegedAction<Void>() {
      public Void run() {

        // Trimmed before both the duplicate check and the new slot name, so "A " and "A" count as
        // the same report.
        final String reportName = param.getRepName().trim();
        // The location tag is used as the name of a child slot of this folder.
        final BFolder f = (BFolder) BAnalyticReportFolder.this.get(param.getLocation().getTag());

        // Checked before any file is made, so a duplicate name leaves nothing new on disk.
        if (f.get(SlotPath.escape(reportName)) != null) {
          throw new BajaRuntimeException("Report with name "
                                             + reportName
                                             + " already exists in folder : "
                                             + f.getNavName());
        }

        BIFile file = null;
        OutputStream stream = null;
        try {
          // Characters other than ASCII letters, digits, dot and hyphen become underscores and a
          // millisecond timestamp is appended. For example, "Main Hall #2" gives
          // ReportFiles/<location>/Main_Hall__2_<millis>.json, so names that sanitize alike still
          // get separate files.
          String repname = reportName.replaceAll("[^a-zA-Z0-9\\.\\-]", "_");
          file = d.getFileSpace().makeFile(d.getFilePath().merge(REPORT_FILES).merge(param.getLocation()
                                                    .getTag()).merge(new StringBuilder(repname).append("_")
                                                                         .append(System.currentTimeMillis())
                                                                         .append(".json").toString()));

          BOrd filePath = param.getFilePath();
          // With no source ord, the new file starts from getDefaultJSONObject.
          if (filePath == null || filePath.isNull()) {
            JSONObject root = getDefaultJSONObject();
            String json = root.toString();
            stream = file.getOutputStream();
            stream.write(json.getBytes());
          }
          else {
            // Otherwise the existing file is copied byte for byte, but only after confirming it
            // lies under ReportFiles. The exception thrown here is caught below and rethrown with
            // the generic creation prefix.
            if(file != null){
              BIFile src = (BIFile) param.getFilePath().get();
              if (!isInReportFiles(src, d)) {
                throw new BajaRuntimeException("Source file must be located in " + REPORT_FILES);
              }
              BajaFileUtil.pipe(src,file);
            }
          }
        } catch (IOException e) {

          throw new BajaRuntimeException("Error during file IO : " + e.getMessage());

        } catch (Exception e) {

          // Any failure ends the action here, before a report component is built or added.
          throw new BajaRuntimeException("Error creating analytic report " + e.getMessage());
        } finally {
          if (stream != null) {
            try {
              stream.close();
            } catch (IOException e) {
              Utils.log().severe("Error closing file stream " + e.getMessage());
            }
          }
        }
        // Built only after the file step succeeded; its filePath is the new file's ord in space,
        // which getConfig and saveConfig later resolve.
        BAnalyticReport report = new BAnalyticReport();
        report.setRepName(reportName);
        report.setDescription(param.getDescription());
        report.setLocation(param.getLocation());
        report.setFilePath(file.getOrdInSpace());
        report.setReportType(param.getReportType());
        report.setLastUpdated(BAbsTime.now());
        // Leases this folder before adding the child so the component tree is loaded.
        BAnalyticReportFolder.this.lease();
        f.add(SlotPath.escape(reportName), report);
        return null;
      }
    });
  }

  // Maps both paths to local files and compares canonical forms, which resolves ".." segments
  // before the prefix test. The separator added to the base stops a sibling from matching, e.g.
  // /st/ReportFiles/ is not a prefix of /st/ReportFilesOld/a.json. A file in another file space,
  // or with no local path, gives false.
  private static boolean isInReportFiles(BIFile src, BDirectory d) throws IOException {
    if (src == null || src.getFileSpace() != BFileSystem.INSTANCE) {
      return false;
    }
    File local = BFileSystem.INSTANCE.pathToLocalFile(src.getFilePath());
    File base = BFileSystem.INSTANCE.pathToLocalFile(d.getFilePath().merge(REPORT_FILES));
    if (local == null || base == null) {
      return false;
    }
    String basePath = base.getCanonicalPath() + File.separator;
    return local.getCanonicalPath().startsWith(basePath);
  }

  // Throws if the location folder or the report is missing. The report name is escaped but not
  // trimmed, so it must equal the stored name. When an ord is set the file is deleted first, and a
  // failed delete is only logged. The slot is removed even then.
  public void doDeleteReport(BAnalyticReportParam parameter) {
    BFolder repFolder = (BFolder) get(parameter.getLocation()
                                          .getTag());
    if (repFolder == null) {
      throw new BajaRuntimeException("Report folder not found");
    }

    repFolder.lease();

    String slotName = SlotPath.escape(parameter.getRepName());
    BAnalyticReport toDelete = (BAnalyticReport) repFolder.get(slotName);
    if (toDelete == null) {
      throw new BajaRuntimeException("Report " + parameter.getRepName() + " not found");
    }

    BOrd fileOrd = toDelete.getFilePath();
    if(fileOrd!= null && !fileOrd.isNull()){
      BIFile file = (BIFile) toDelete.getFilePath().get();
      try {
        file.delete();
      } catch (IOException e) {
        Utils.log().warning("Failed to delete config file. Cause : " + e.getLocalizedMessage());
      }}

    repFolder.remove(slotName);
  }


  // Collects the name of each BFolder child of the service's reports folder into a dynamic enum
  // with ordinal 0 selected, e.g. children defaultFolder and east give the range {defaultFolder,
  // east}. Any exception yields a range holding only defaultFolder.
  public static BDynamicEnum getAvailableFolders() {
    BAnalyticService service = BAnalyticService.getInstance();
    try {
      BAnalyticReportFolder f = service.getReports();
      f.lease();
      BFolder[] folders = f.getChildren(BFolder.class);
      List<String> folderList = new ArrayList<>();
      for (BFolder folder : folders) {
        folderList.add(folder.getName());
      }
      String[] fArray = folderList.toArray(new String[]{});
      return BDynamicEnum.make(0, BEnumRange.make(fArray));
    } catch (Exception ex) {
      return BDynamicEnum.make(0,
          BEnumRange.make(new String[]{"defaultFolder"}));
    }
  }

  // Builds the starting configuration of a new report. Its keys are type, node, timeRange, units,
  // dataFilter, baseline, normalization and colorRange, each an object with a value and/or a req
  // flag. append, unlike put, stores its value inside a JSON array, so type and node are
  // one-element arrays. The method is protected, so a subclass can supply other defaults.
  protected JSONObject getDefaultJSONObject() {
    JSONObject root = new JSONObject();
    JSONObject typeObj = new JSONObject();
    typeObj.put("value", "report");
    root.append("type", typeObj);
    JSONObject nodeObj = new JSONObject();
    nodeObj.put("value", new JSONObject());
    root.append("node", nodeObj);
    JSONObject trObj = new JSONObject();
    JSONObject trDetails = new JSONObject();
    trDetails.put("tr", "today");
    trDetails.put("dow", "0x7F");
    trObj.put("value", trDetails);
    root.put("timeRange", trObj);

    JSONObject unitsObj = new JSONObject();
    unitsObj.put("value", "null;;;;");
    unitsObj.put("req", true);
    root.put("units", unitsObj);
    
    JSONObject dataFilterObj = new JSONObject();
    dataFilterObj.put("req", false);
    root.put("dataFilter", dataFilterObj);
      
    JSONObject baselineObj = new JSONObject();
    baselineObj.put("req", false);
    root.put("baseline", baselineObj);
      
    JSONObject normalizationObj = new JSONObject();
    normalizationObj.put("req", false);
    root.put("normalization", normalizationObj);

    JSONObject colorRangeObj = new JSONObject();
    JSONObject colorDtls = new JSONObject();
    colorDtls.put("minColor", "blue");
    colorDtls.put("avgColor", "white");
    colorDtls.put("maxColor", "red");
    colorRangeObj.put("req", true);
    colorRangeObj.put("value", colorDtls);
    root.put("colorRange", colorRangeObj);
    return root;
  }


  // Both actions get a parameter whose location enum is rebuilt from the current folders each time
  // the default is requested.
  @Override
  public BValue getActionParameterDefault(Action action) {
    if (action.equals(createNewReport) || action.equals(deleteReport)) {
      BAnalyticReportParam param = new BAnalyticReportParam();
      param.setLocation(getAvailableFolders());
      return param;
    }
    return super.getActionParameterDefault(action);
  }
}
