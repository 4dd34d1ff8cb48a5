// Stand-in for the host framework's template module (absent): the worksheets and roots of a bulk deployment read from a spreadsheet, applying a root's configuration, placing a deployed template, and writing application templates' configurations to a spreadsheet of the same layout.
package com.tridium.template.ui;

import com.tridium.template.BTemplateConfig;
import com.tridium.template.api.NiagaraTemplate;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.file.BFileSystem;
import javax.baja.file.BIFile;
import javax.baja.naming.SlotPath;
import javax.baja.security.BPassword;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BStation;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.util.BUuid;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class BulkDeployUtil
{
  /** One worksheet: a template (its type, title and uid), its input, output and relation slots, and where it goes. */
  public static class DeployedWorksheet
  {
    public String templateType = "";
    public String title = "";
    public BUuid uid = BUuid.DEFAULT;
    public List<String> inputDefs = new ArrayList<>();
    public List<String> outputDefs = new ArrayList<>();
    public List<String> relationDefs = new ArrayList<>();
    public List<DeployedRoot> deployedRoots = new ArrayList<>();
  }

  /** One row of a worksheet: the station, parent slot path and name a template is deployed under, and its configuration values. */
  public static class DeployedRoot
  {
    public DeployedRoot(String deviceTarget, String parentComponentSlotPath, String deployName, String displayName, String position)
    {
      this.deviceTarget = deviceTarget;
      this.parentComponentSlotPath = parentComponentSlotPath;
      this.deployName = deployName;
      this.displayName = displayName;
      this.position = position;
    }

    public String getDeviceTarget() { return deviceTarget; }
    public String getParentComponentSlotPath() { return parentComponentSlotPath; }
    public String getDeployName() { return deployName; }
    public String getDisplayName() { return displayName; }
    public String getPosition() { return position; }
    public BComponent getDeployedTemplate() { return deployedTemplate; }
    public void setDeployedTemplate(BComponent c) { deployedTemplate = c; }
    /** The values of the template configuration's properties, by property name, as the worksheet's cells give them. */
    public Map<String, String> getConfigValues() { return configValues; }

    private final String deviceTarget, parentComponentSlotPath, deployName, displayName, position;
    private final Map<String, String> configValues = new LinkedHashMap<>();
    private BComponent deployedTemplate;
  }

  /**
   * The worksheets of the spreadsheet (.xlsx or .xls, opened with the password when it is not null).
   * A worksheet names its template in "key | value" rows (templateType, title, uid; inputDefs,
   * outputDefs and relationDefs as slot names separated by commas), then a header row whose first
   * cell is deviceTarget (deviceTarget, parentComponentSlotPath, deployName, displayName, position,
   * then the names of configuration properties), then one row per root. A worksheet without that
   * header row is not read.
   */
  public List<DeployedWorksheet> loadExcelFileWorksheets(BIFile file, String password)
    throws Exception
  {
    List<DeployedWorksheet> worksheets = new ArrayList<>();
    DataFormatter format = new DataFormatter();
    try (InputStream in = file.getInputStream(); Workbook book = WorkbookFactory.create(in, password))
    {
      for (Sheet sheet : book)
      {
        DeployedWorksheet ws = new DeployedWorksheet();
        List<String> header = null;
        for (Row row : sheet)
        {
          List<String> cells = new ArrayList<>();
          for (int i = 0; i < row.getLastCellNum(); i++) cells.add(format.formatCellValue(row.getCell(i)).trim());
          if (String.join("", cells).isEmpty()) continue;
          if (header != null) ws.deployedRoots.add(makeRoot(header, cells));
          else if ("deviceTarget".equals(cells.get(0))) header = cells;
          else setKey(ws, cells.get(0), cells.size() > 1 ? cells.get(1) : "");
        }
        if (header != null) worksheets.add(ws);
      }
    }
    return worksheets;
  }

  private static void setKey(DeployedWorksheet ws, String key, String value)
  {
    List<String> names = new ArrayList<>();
    for (String s : value.split(",")) if (!s.trim().isEmpty()) names.add(s.trim());
    switch (key)
    {
      case "templateType": ws.templateType = value; break;
      case "title": ws.title = value; break;
      case "uid": ws.uid = BUuid.make(value); break;
      case "inputDefs": ws.inputDefs = names; break;
      case "outputDefs": ws.outputDefs = names; break;
      case "relationDefs": ws.relationDefs = names; break;
      default: break;
    }
  }

  private static DeployedRoot makeRoot(List<String> header, List<String> cells)
  {
    String[] v = new String[header.size()];
    for (int i = 0; i < v.length; i++) v[i] = i < cells.size() ? cells.get(i) : "";
    DeployedRoot root = new DeployedRoot(v[0], cell(header, v, "parentComponentSlotPath"), cell(header, v, "deployName"),
                                         cell(header, v, "displayName"), cell(header, v, "position"));
    for (int i = 1; i < v.length; i++)
      if (!FIXED_COLUMNS.contains(header.get(i)) && !v[i].isEmpty()) root.configValues.put(header.get(i), v[i]);
    return root;
  }

  private static String cell(List<String> header, String[] values, String column)
  {
    int i = header.indexOf(column);
    return i < 0 ? "" : values[i];
  }

  /**
   * Sets the root's configuration values on the template configuration of its deployed template,
   * each decoded as the value the property holds; returns a message for each value.
   */
  public List<String> updateConfigurations(DeployedWorksheet ws, DeployedRoot root)
  {
    List<String> messages = new ArrayList<>();
    BTemplateConfig config = BTemplateConfig.getConfigForRoot(root.getDeployedTemplate());
    if (config == null)
    {
      messages.add("No template configuration in " + root.getDeployName());
      return messages;
    }
    for (Map.Entry<String, String> e : root.getConfigValues().entrySet())
    {
      Property p = config.getProperty(SlotPath.escape(e.getKey()));
      BValue old = p == null ? null : config.get(p);
      try
      {
        if (!(old instanceof BSimple)) throw new IllegalArgumentException("no such value in " + ws.title);
        config.set(p, (BValue)((BSimple)old).decodeFromString(e.getValue()));
        messages.add(root.getDeployName() + ": " + e.getKey() + " = " + e.getValue());
      }
      catch (Exception ex)
      {
        messages.add(root.getDeployName() + ": cannot set " + e.getKey() + " to " + e.getValue() + ": " + ex.getMessage());
      }
    }
    return messages;
  }

  /** Puts a "wsAnnotation" slot of the position ("x,y,w") on the component, as the wire sheet reads it. */
  public static void setComponentPosition(BComponent c, String position)
  {
    if (position == null || position.isEmpty()) return;
    if (c.getProperty("wsAnnotation") == null) c.add("wsAnnotation", BString.make(position));
    else c.set("wsAnnotation", BString.make(position));
  }

  /**
   * Writes the configurations of the stations' application templates to the spreadsheet file in
   * the layout loadExcelFileWorksheets reads: a worksheet per template, a row per station (its
   * name the row's deviceTarget) with the values of its configuration, encrypted with the password
   * when it is not null. Returns the local file written, or null with the reason in reply.
   */
  public File exportApplicationTemplateToExcel(BIFile file, BPassword password, List<NiagaraTemplate> templates, StringBuilder reply)
  {
    Map<BUuid, List<NiagaraTemplate>> byUid = new LinkedHashMap<>();
    for (NiagaraTemplate t : templates) byUid.computeIfAbsent(t.getConfig().getUID(), k -> new ArrayList<>()).add(t);
    try (XSSFWorkbook book = new XSSFWorkbook())
    {
      for (List<NiagaraTemplate> group : byUid.values())
      {
        BTemplateConfig first = group.get(0).getConfig();
        String name = WorkbookUtil.createSafeSheetName(first.getTemplateName().isEmpty() ? "application" : first.getTemplateName());
        if (book.getSheet(name) != null) name = WorkbookUtil.createSafeSheetName(book.getNumberOfSheets() + " " + name);
        Sheet sheet = book.createSheet(name);
        addRow(sheet, "templateType", "Application");
        addRow(sheet, "title", first.getTemplateName());
        addRow(sheet, "uid", first.getUID().encodeToString());
        List<String> header = new ArrayList<>(FIXED_COLUMNS);
        for (NiagaraTemplate t : group)
          for (Property p : t.getConfig().getDynamicPropertiesArray())
            if (t.getConfig().get(p) instanceof BSimple && !header.contains(SlotPath.unescape(p.getName()))) header.add(SlotPath.unescape(p.getName()));
        addRow(sheet, header.toArray(new String[0]));
        for (NiagaraTemplate t : group)
        {
          String[] cells = new String[header.size()];
          Arrays.fill(cells, "");
          cells[0] = t.getRoot() instanceof BStation ? ((BStation)t.getRoot()).getStationName() : t.getRoot().getName();
          for (int i = FIXED_COLUMNS.size(); i < cells.length; i++)
          {
            BValue v = t.getConfig().get(SlotPath.escape(header.get(i)));
            if (v instanceof BSimple) cells[i] = ((BSimple)v).encodeToString();
          }
          addRow(sheet, cells);
        }
      }
      if (password == null)
      {
        try (OutputStream out = file.getOutputStream()) { book.write(out); }
      }
      else
      {
        try (POIFSFileSystem fs = new POIFSFileSystem())
        {
          Encryptor encryptor = new EncryptionInfo(EncryptionMode.agile).getEncryptor();
          encryptor.confirmPassword(password.getValue());
          try (OutputStream data = encryptor.getDataStream(fs)) { book.write(data); }
          try (OutputStream out = file.getOutputStream()) { fs.writeFilesystem(out); }
        }
      }
      return BFileSystem.INSTANCE.pathToLocalFile(file.getFilePath());
    }
    catch (Exception e)
    {
      reply.append("Cannot write ").append(file.getFileName()).append(": ").append(e);
      return null;
    }
  }

  private static void addRow(Sheet sheet, String... cells)
  {
    Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
    for (int i = 0; i < cells.length; i++) row.createCell(i).setCellValue(cells[i]);
  }

  private static final List<String> FIXED_COLUMNS = Arrays.asList("deviceTarget", "parentComponentSlotPath", "deployName", "displayName", "position");
}
