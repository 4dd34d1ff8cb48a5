/*
 * Stores a history's fixed-size records in a paged data file and hands all record storage,
 * counting, timestamps and queries to a PageManager. createDataSection first checks that the
 * configured record type is fixed size. It then builds a new file from a 4096-byte page size, the
 * record size and the capacity. openDataSection builds a PageManager over an existing file and
 * keeps it in the field that the later read, append, update, query, flush, spy and statistics
 * calls use, so it must run before any of them.
 */
package com.tridium.history.file.fixed;

import com.tridium.history.file.BFileHistoryTable;

import java.io.IOException;

import javax.baja.history.BCapacity;
import javax.baja.history.BFullPolicy;
import javax.baja.history.BHistoryConfig;
import javax.baja.history.BHistoryRecord;
import javax.baja.history.HistoryException;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.spy.Spy;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BFixedLengthHistoryTable is a BFileHistoryTable specialized for 
 * use with histories of fixed length records.  It interprets its data 
 * as a collection of fixed size pages.  Each page can fit an integral 
 * number of records (i.e., it can't contain part of a record), and fills from the beginning.
 *
 * As an example, consider a page size of 4096 bytes and a record size of 100 bytes.  This gives
 * us 40 records per page (with 96 bytes unused).
 *
 * Since we know the number of pages to be rolled, we can simply create that number of pages
 * and loop around when needed.
 *
 */
@NiagaraType
public class BFixedLengthHistoryTable
    extends BFileHistoryTable
{

  public Type getType() { return TYPE;}
  

/*+------------------------------------------------------------------------+
  |                            Constructor                                 |
  +------------------------------------------------------------------------+*/
  public BFixedLengthHistoryTable()
  {
  }
  public BFixedLengthHistoryTable(BHistoryConfig config)
  {
    super(config);
  }  
  
  public static final Type TYPE = Sys.loadType(BFixedLengthHistoryTable.class);

/*+------------------------------------------------------------------------+
  |                            Data Members                                |
  +------------------------------------------------------------------------+*/
  private PageManager pageManager;
  
/*+------------------------------------------------------------------------+
  |                            Abstract Methods                            |
  +------------------------------------------------------------------------+*/
  protected void createDataSection() throws IOException
  {  
    BHistoryConfig config = getConfig();

    // A sample record for the table's version is built only so its fixed-size flag and byte size
    // can be read.
    BHistoryRecord rec = config.makeRecord(getVersion());

    if (!rec.isFixedSize())
      throw new HistoryException("This file format is only valid for histories with fixed length records.");

    int pageSize       = getPageSize();
    int recSize        = rec.getRecordSize();
    BCapacity capacity   = config.getCapacity();

    int maxRecords = -1;
    // With page 4096 and record 100 (40 records per page), an unlimited capacity passed as
    // Integer.MAX_VALUE makes Header derive 53687091 + 1 + 1 = 53687093 pages.
    if (!capacity.isUnlimited())
      maxRecords = capacity.getMaxRecords();
    else
      maxRecords = Integer.MAX_VALUE;
     
    // This page manager lives only in a local variable and is not stored in the field;
    // openDataSection creates the one used afterwards.
    PageManager pageManager = new PageManager(this, pageSize, recSize, maxRecords);
    pageManager.create();
  }

  /**
   * Every new data section is created with 4096-byte pages.
   */
  private int getPageSize() { return 4096; }

  protected void openDataSection() throws IOException
  {
    BHistoryRecord rec = getConfig().makeRecord(getVersion());

    if (!rec.isFixedSize())
    {
      throw new HistoryException(
        "This file format is only valid for histories with fixed length records.");
    }

    int recSize        = rec.getRecordSize();

    // Only the record size is passed here, and the result goes into the field that all later
    // record operations read.
    pageManager = new PageManager(this, recSize);
    pageManager.open();
  }

  protected boolean flushData() throws IOException
  {
    // Before any data section has been opened, a flush reports false instead of touching the page
    // manager.
    if (pageManager != null)
    {
      return pageManager.flush();
    }
    else
    {
      return false;
    }
  }

  protected void closeData()
  {
  }

  protected boolean deleteData()
  {
    return true;
  }

  
  protected int doGetRecordCount() throws IOException, HistoryException
  {
    return pageManager.getRecordCount();
  }

  protected BAbsTime doGetFirstTimestamp()
    throws IOException, HistoryException
  {
    return pageManager.getFirstTimestamp();
  }

  protected BAbsTime doGetLastTimestamp() throws IOException
  {
    return pageManager.getLastTimestamp();
  }

  protected BHistoryRecord doGetLastRecord() throws IOException
  {
    return pageManager.getLastRecord();
  }

  protected boolean doAppend(BHistoryRecord newRecord) throws IOException
  {
    try
    {
      int recordCount = pageManager.getRecordCount();
      
      //check the capacity
      BCapacity capacity = getConfig().getCapacity();
      // Only record-count capacities are checked here; any other capacity lets every append reach
      // the page manager.
      if (capacity.isByRecordCount())
      {
        int maxRecords = capacity.getMaxRecords();
        
        // For example, with maxRecords 500, 500 stored records and the stop policy, the record is
        // rejected by returning false; any other policy falls through to append.
        if (recordCount >= maxRecords)
        {
          BFullPolicy fullPolicy = getConfig().getFullPolicy(); 
          if (fullPolicy == BFullPolicy.stop)
          {
            return false;
          }
        }
      }
      
      pageManager.append(newRecord);
    }
    catch(IOException e)
    {
      e.printStackTrace();
      return false;
    }
    
    return true;    
  }

  protected void doUpdate(BHistoryRecord oldRecord, BHistoryRecord newRecord)
    throws IOException
  {
    pageManager.update(oldRecord, newRecord);
  }

  protected Cursor<BHistoryRecord> doTimeQuery(
    BAbsTime start,
    BAbsTime end,
    boolean descending
    )
    throws IOException
  {
    Cursor<BHistoryRecord> cursor;
    // Ascending and descending time ranges use separate page manager queries over the same start
    // and end.
    if (!descending)
    {
      cursor = pageManager.query(start, end);
    }
    else
    {
      cursor = pageManager.queryDesc(start, end);
    }
    
    return cursor;
  }


  /**
   * Spy output comes straight from the outer table's page manager, so it needs a table whose data
   * section has been opened.
   */
  public class FixedLengthHistoryTableSpy extends Spy
  {
    BFixedLengthHistoryTable table;

    public FixedLengthHistoryTableSpy(BFixedLengthHistoryTable table)
    {
      this.table = table;
    }

    public void write(SpyWriter out) throws Exception
    {
      table.pageManager.spy(out);
    }
  }

  public Spy getTableSpy()
  {
    return new FixedLengthHistoryTableSpy(this);
  }

  /**
   * These write and append counters are read from the page manager and need an opened data
   * section.
   */
  public int getPageWriteCount() { return pageManager.getPageWriteCount(); }
  public int getHeaderWriteCount() { return pageManager.getHeaderWriteCount(); }
  public int getTotalRecordAppends() { return pageManager.getTotalRecordAppends(); }
  
  
  
} // BFixedLengthHistoryTable
