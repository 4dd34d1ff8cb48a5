/*
 * Reads a query result table into memory once. Column display names become a list, and each row
 * becomes an insertion-ordered map from column display name to cell value. The constructor
 * consumes the whole cursor and closes it, so later readers get read-only views of the cached rows
 * without touching the table again. At FINEST level it also logs a header and each row as
 * fixed-width columns.
 */
package com.norderio.jsonToolkit.outbound.schema.query;

import com.norderio.jsonToolkit.outbound.schema.support.BJsonSchemaService;
import com.norderio.jsonToolkit.outbound.schema.support.JsonSchemaUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.TableCursor;
import javax.baja.sys.BIObject;

/**
 * This class simply caches the query results for this run.
 * Creates structure -
 * list<Map<table row>>
 */
public class QueryResultHolder {

  private final List<String> columnNames;
  private final List<Map<String, BIObject>> resultList;

  public QueryResultHolder(BITable<?> queryResult) {
    Column[] columns = queryResult.getColumns().list();
    columnNames = Arrays.stream(columns).map(col -> col.getDisplayName(null)).collect(Collectors.toList());
    debugHeader();
    try (TableCursor<?> cursor = queryResult.cursor()){
      resultList = new ArrayList<>();
      while (cursor.next()) {
        Map<String, BIObject> rowMap = new LinkedHashMap<>();
        for (Column column : columns) {
          // Rows are keyed by display name, so two columns with the same display name collapse
          // into one entry, and the later column's cell wins.
          rowMap.put(column.getDisplayName(null), cursor.cell(column));
        }
        resultList.add(rowMap);

        debugRow(columns, cursor);
      }
    }
  }

  private void debugHeader() {
    if (JsonSchemaUtil.logger.isLoggable(Level.FINEST)) {
      log.finest("Caching Json Schema Query Result");
      StringBuilder header = new StringBuilder("Column: |");
      columnNames.forEach(cn -> header.append(spacedOutColumn(cn)));
      // The length is taken before the newline so the dashed underline matches the width of the
      // header text.
      int headerLength = header.length();
      header.append('\n');
      for (int i = 0; i < headerLength; i++) {
          header.append('-');
      }

      log.finest(header.toString());
    }
  }

  private void debugRow(Column[] columns, TableCursor<?> cursor) {
    if (JsonSchemaUtil.logger.isLoggable(Level.FINEST)) {
      StringBuilder row = new StringBuilder("Row:    |");
      for (Column column : columns) {
        row.append(spacedOutColumn(cursor.cell(column).toString()));
      }

      log.finest(row.toString());
    }
  }

  private static String spacedOutColumn(String string) {
    // Each value is cut or padded to 18 characters and followed by a bar; e.g. "temperature" (11
    // characters) gets 7 trailing spaces and then "|".
    return String.format("%-18s|", (string.length() > 18) ? string.substring(0, 18) : string);
  }

  public List<Map<String, BIObject>> getResultList() {
    return Collections.unmodifiableList(resultList);
  }

  public List<String> getColumnNames() {
    return Collections.unmodifiableList(columnNames);
  }

  private final Logger log = BJsonSchemaService.childLogger("queryResult");
}
