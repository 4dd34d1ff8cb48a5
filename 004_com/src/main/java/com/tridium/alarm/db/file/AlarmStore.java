package com.tridium.alarm.db.file;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.baja.alarm.BAlarmClass;
import javax.baja.alarm.BAlarmDatabase;
import javax.baja.alarm.BAlarmRecord;
import javax.baja.alarm.BAlarmService;
import javax.baja.alarm.BAlarmSource;
import javax.baja.collection.AbstractCursor;
import javax.baja.collection.AbstractReverseCursor;
import javax.baja.naming.BOrdList;
import javax.baja.nre.util.ByteBuffer;
import javax.baja.security.BPermissions;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Cursor;
import javax.baja.sys.Sys;
import javax.baja.user.BUser;
import javax.baja.util.BObjectArrayCursor;
import javax.baja.util.BUuid;

/**
 * AlarmStore is the file-backed storage for alarm records.
 */
public class AlarmStore 
{

  private final static int BLOCK_CACHE_SIZE = 10;
  /**
   * These are passed only to the index constructors; how many records are kept is governed by
   * capacity.
   */
  private final static int MAX_SIZE  = 250000;
  private final static int MAX_SIZE_PER_SOURCE  = 10000;

  
/////////////////////////////////////////////////////////////////
// Construction
/////////////////////////////////////////////////////////////////
  
  public AlarmStore(File alarmFile, int capacity)
  {
    this.alarmFile = alarmFile;
    this.capacity = capacity;

    // The alarm service is fetched once. With the file-only constructor it is null, which turns
    // off alarm class counting and lets delete permission checks pass.
    alarmService = (BAlarmService)Sys.getService(BAlarmService.TYPE);
  }

  public AlarmStore(File alarmFile)
  {
    this.alarmFile = alarmFile;
    this.capacity = Integer.MAX_VALUE;
 
    alarmService = null;
  }
  
/////////////////////////////////////////////////////////////////
// AlarmStoreHeader
/////////////////////////////////////////////////////////////////

  public AlarmStoreHeader getHeader()
  {
    return header;
  }

  /**
   * This does not trim by itself; the new value applies on the next append or update.
   */
  public void setCapacity(int capacity)
  {
    this.capacity = capacity;
  }
  
/////////////////////////////////////////////////////////////////
// Lifecycle
/////////////////////////////////////////////////////////////////

  public synchronized void open() throws IOException
  {
    try {
      // PrivilegedExceptionAction wraps only checked exceptions, and run() declares only
      // IOException, so the cast holds. Runtime exceptions pass through unwrapped.
      AccessController.doPrivileged(new OpenPrivilegedAction());
    }
    catch (PrivilegedActionException e)
    {
      throw (IOException)e.getException();
    }
  }
  
  private class OpenPrivilegedAction
    implements PrivilegedExceptionAction<Object>
  {
    public Object run() throws IOException
    {
    
      // All in-memory indices are rebuilt on every open. Reopening therefore discards the old
      // in-memory state and reloads it from the file.
      byUuid = new HashMap<>();
      currentCounts = new HashMap<>();
      timestampIndex = new TimestampIndex(0.5, MAX_SIZE);
      sourceIndex = new AlarmSourceIndex(0.5, MAX_SIZE_PER_SOURCE);
      openIndex = new OpenIndex();
      ackPendingIndex = new AckPendingIndex();

      blockCache = new BlockCache(AlarmStore.this, BLOCK_CACHE_SIZE);
      // "rw" creates the file if it is missing. A zero-length file gets a fresh header; anything
      // else is loaded and validated.
      io = new RandomAccessFile(alarmFile, "rw");
      try
      {
        if (io.length() == 0L) create();
        else init();
      }
      catch (IOException | RuntimeException e)
      {
        // On any failure the file is closed and io is left null, so the store stays closed and
        // cursors report it as closed.
        io.close();
        io = null;
        throw e;
      }
      // The buffer is sized from the header, so it can only be made after create() or init() has
      // set the header.
      writeBuf = new ByteBuffer(header.getPageSize());
      
      return null;
    }
  }
  
  private void create()
    throws IOException
  {
    // init header
    header = new AlarmStoreHeader(new BAlarmRecord(BUuid.DEFAULT).getSerialVersionId());
    io.seek(0L);
    header.write(io);

    // empty free map
    freeMap = new FreePageMap();
    
    if (BAlarmDatabase.log.isLoggable(Level.INFO)) 
      BAlarmDatabase.log.info("Created");
  }
  
  private void init()
    throws IOException
  {
    if (BAlarmDatabase.log.isLoggable(Level.INFO)) BAlarmDatabase.log.info("Loading...");
    
    // init header
    header = new AlarmStoreHeader();
    io.seek(0L);
    header.read(io);
    int recVersion = new BAlarmRecord(BUuid.DEFAULT).getSerialVersionId();
    if (header.getRecordVersion() != recVersion)
      throw new IOException("Incompatible record versions." + 
        "  (expected=" + recVersion + ", actual=" + header.getRecordVersion() + ')');

    // init free map
    freeMap = new FreePageMap();

    // check all pages for first pages
    int pageCount = (int)((io.length() - header.getDataOffset()) / header.getPageSize());
    BAlarmRecord rec = new BAlarmRecord(BUuid.DEFAULT);
    BAlarmRecord dup = new BAlarmRecord(BUuid.DEFAULT);
    long start = Clock.ticks();
    
    int badRecordCount = 0;
    for(int i=0; i < pageCount; i++)
    {
      // Only a page whose page-of-record is 0 starts a record. Continuation pages are reached
      // through the head page's links.
      Page p = readPage(i);
      if (p.getPageOfRecord() == 0) 
      {
        // Passing freeMap marks this record's pages as allocated. Pages not reached from a valid
        // head page stay free.
        rec = readRecord(i, rec, freeMap);
        if (rec == null)
        {  
          badRecordCount++;
          // Unreadable head records and unreadable duplicates share one counter. The twentieth
          // makes the whole load fail, and open() then closes the file.
          if (badRecordCount == 20) 
          {
            throw new IOException(
          "Alarm database is invalid.  Too many invalid records read during init.");
          }
          continue;
        }
          
        // check for duplicate
        IndexEntry entry = byUuid.get(rec.getUuid());
        if (entry != null)
        {
          // The duplicate is read with a null free map because its pages were already marked
          // allocated when it was first loaded.
          dup = readRecord(entry.pageIndex, dup, null);
          if (dup == null) 
          {
            badRecordCount++;
            if (badRecordCount == 20) 
            {
              throw new IOException("Alarm database is invalid.  Too many invalid records read during init.");
            }            
            
            // discard the old bad record, keep the newly read one
            // free the old pages
            freePageRun(entry.pageIndex);
            
            // update index to point to the recently read duplicate that is good
            updateIndices(rec, null, i);
          }
          else if (dup.getLastUpdate().isAfter(rec.getLastUpdate()))
          {
            // The copy with the later last-update time wins. On a tie, the copy read later (at the
            // higher page index) wins.
            if (BAlarmDatabase.log.isLoggable(Level.FINE))
            {
        	    BAlarmDatabase.log.fine("Record "+rec.getUuid()+": Already Exists in DB - Using existing record.");
           if (BAlarmDatabase.log.isLoggable(Level.FINEST)) BAlarmDatabase.log.finest("  Discarded record: " + rec);
              if (BAlarmDatabase.log.isLoggable(Level.FINEST)) BAlarmDatabase.log.finest("  Existing record: " + dup);
            }
            // map all pages for the newly read record as free
            freePageRun(i);
            continue;
          }
          else
          {   
        	
            if (BAlarmDatabase.log.isLoggable(Level.FINE))
            {
        	    BAlarmDatabase.log.fine("Record "+rec.getUuid()+": Already Exists in DB. Using new record.");
           if (BAlarmDatabase.log.isLoggable(Level.FINEST))BAlarmDatabase.log.finest("  Existing record: " + dup);
              if (BAlarmDatabase.log.isLoggable(Level.FINEST))BAlarmDatabase.log.finest("  New record: " + rec);
            }
            

            // free the old pages
            freePageRun(entry.pageIndex);
            
            // update indices with the recently read duplicate
            updateIndices(rec, dup, i);
          }
        }
        else{
          updateIndices(rec, null, i);
        	
        }
        
        // Alarm class totals are rebuilt from the file on every load. This runs for each head
        // record that was not skipped above.
        if (alarmService != null)
        { 
          BAlarmClass ac = alarmService.lookupAlarmClass(rec.getAlarmClass());
          // Counts change only when the looked-up class has exactly the record's class name; a
          // class returned under another name is left as it is.
          if (ac.getName().equals(rec.getAlarmClass()))
          {
            ac.setTotalAlarmCount(ac.getTotalAlarmCount()+1);
            // At load, a record counts as unacked only if it is not acknowledged and either needs
            // an ack or is not normal.
            if (!rec.isAcknowledged() && (rec.getAckRequired() || !rec.isNormal()))
              ac.setUnackedAlarmCount(ac.getUnackedAlarmCount()+1);
            if (rec.isOpen())
              ac.setOpenAlarmCount(ac.getOpenAlarmCount()+1);
            if (!rec.isNormal())
              ac.setInAlarmCount(ac.getInAlarmCount()+1);
          }
        }
      }
    }
    long end = Clock.ticks();
    if (BAlarmDatabase.log.isLoggable(Level.INFO))  BAlarmDatabase.log.info("Loaded ["+(end-start)+"ms, " + getRecordCount()+" alarms, "+pageCount+" pages]");
    if (badRecordCount > 0 && BAlarmDatabase.log.isLoggable(Level.FINE) ) 
    {
      	BAlarmDatabase.log.fine("Discarded " + badRecordCount + " Bad Records");
    }
    
  }
  
  public synchronized void close()
  {
    // Errors on close are ignored. io is set to null either way, which is what cursors check to
    // detect a closed store.
    if (io != null) try { io.close(); } catch (Exception e) {}
    io = null;
  }
  
/////////////////////////////////////////////////////////////////
// Write Operations
/////////////////////////////////////////////////////////////////
  
  /**
   * Append the specified record to the database.  If capacity is
   * reached then the oldest record will be trimed.  The record
   * is encoded upon return of this method.
   */
  public synchronized void append(BAlarmRecord rec)
    throws IOException
  {
    // append the record to IO
    appendToStore(rec);

    // trim if too big
    trimToCapacity(); 
  }
  
  private synchronized void appendToStore(BAlarmRecord rec)
    throws IOException
  {
	BAlarmRecord oldRecord;  
	  
    // lookup if record already exists on disk, and
    // if so, it's starting page, then we'll free it
    // after we write the new record if successful
    int oldStartIndex = -1;
    IndexEntry oldRec = null;
    
    IndexEntry entry = byUuid.get(rec.getUuid());
    if (entry != null) oldStartIndex = entry.pageIndex;
    boolean exists = (entry != null);

    // encode the raw bytes of the record
    writeBuf.reset();
    rec.write(writeBuf,BAlarmRecord.ALARM_STORE_CX);
    // append the UUID onto the record bytes
    rec.getUuid().encode(writeBuf);
    byte[] recbytes = writeBuf.getBytes();
    int len = writeBuf.getLength();
    
    // figure out how many pages we need (each page reserves 12 header bytes)
    int offset = 0;
    // Each page keeps 12 bytes for its own header, so only the rest carries record bytes. With a
    // page size of 256, a 500-byte encoding fills 244 + 244 + 12 bytes and needs 3 pages.
    int pageCapacity = header.getPageSize() - 12;
    // This is ceiling division: the remainder test below adds the partly filled last page.
    int pages = len/pageCapacity;
    if (len % pageCapacity != 0) pages++;
    
    // allocate pages
    int[] recPages = takePages(pages);
    
    // Now that the new record has been constructed, but not yet written, the free page list and indexes can be
    // updated.  If writing the record is successful, then everything should be consistent.  If not, we're still
    // consistent as long as the record we were updating is freed after this method is re-attempted.
    
	// if we don't already exist, update alarm class counts
    if (!exists) {
        if (alarmService != null)
        {
            BAlarmClass ac = alarmService.lookupAlarmClass(rec.getAlarmClass());

            if (ac.getName().equals(rec.getAlarmClass()))
            {
                ac.setTotalAlarmCount(ac.getTotalAlarmCount() + 1);
                if (!rec.isAcknowledged())
                    ac.setUnackedAlarmCount(ac.getUnackedAlarmCount() + 1);
                if (rec.isOpen())
                    ac.setOpenAlarmCount(ac.getOpenAlarmCount() + 1);
                if (!rec.isNormal())
                    ac.setInAlarmCount(ac.getInAlarmCount() + 1);
            }
        }
        // add index entry
        updateIndices(rec, null,  recPages[0]);
    }
    else // update alarm class counts to reflect new alarm state
    {
        oldRec = byUuid.get(rec.getUuid());
        // A fresh record object is read here so later readRecord calls cannot overwrite the old
        // state. If the old record cannot be read this is null, and updateIndices then skips the
        // source-index removal and the open-count decrement.
        oldRecord = readRecord(oldRec.pageIndex, null);
        if (alarmService != null)
        {
            BAlarmClass ac = alarmService.lookupAlarmClass(rec.getAlarmClass());

            if (ac.getName().equals(rec.getAlarmClass()))
            {
               // These transitions read the flags stored on the old index entry, which are set at
               // the end of updateIndices, not a fresh read of the old record.
               if (!oldRec.isAcked() && rec.isAcknowledged())
                   ac.setUnackedAlarmCount(ac.getUnackedAlarmCount() - 1);
               else if (!oldRec.isAcked() && rec.isNormal() && !rec.getAckRequired())
                   ac.setUnackedAlarmCount(ac.getUnackedAlarmCount() - 1);
               else if (oldRec.isAcked() && !rec.isAcknowledged())
                   ac.setUnackedAlarmCount(ac.getUnackedAlarmCount() + 1);
               
               if (!oldRec.isOpen() && rec.isOpen())
                   ac.setOpenAlarmCount(ac.getOpenAlarmCount() + 1);
               if (oldRec.isOpen() && !rec.isOpen())
                   ac.setOpenAlarmCount(ac.getOpenAlarmCount() - 1);
               
               if (oldRec.isNormal() && !rec.isNormal())
                   ac.setInAlarmCount(ac.getInAlarmCount() + 1);
               if (!oldRec.isNormal() && rec.isNormal())
                   ac.setInAlarmCount(ac.getInAlarmCount() - 1);
               
            }
        }
        updateIndices(rec, oldRecord, recPages[0]);
    }
          
    // write each page
    for(int i=0; i < pages; i++)
    {
      int pageIndex = recPages[i];
      // The last page links to -1, which is what ends the walk in freePageRun.
      int nextIndex = (i == pages-1 ? -1 : recPages[i+1]);
      Page p = readPage(pageIndex);
      int bytesThisPage = Math.min(len - offset, pageCapacity);
      p.write(i, pages, nextIndex, recbytes, offset, bytesThisPage);
      offset += bytesThisPage;
    }
    if (offset != len) throw new IOException("Write error: "+offset+" of "+len+" bytes written.");
    
    // if overwriting an old record which was already successfully 
    // written, then free its old pages since everything worked
    if (oldStartIndex != -1) freePageRun(oldStartIndex);
  }

  public synchronized void update(BAlarmRecord rec)
    throws IOException
  {
    // append the record to IO
    appendToStore(rec);
    
    // trim if too big
    trimToCapacity(); 
  }

  private synchronized void remove(IndexEntry entry, BAlarmRecord temp)
          throws IOException
  {
    // Either the entry or a scratch record for looking it up by UUID must be given; with neither,
    // there is nothing to do.
    if(entry == null && temp == null)
      return;
    
	if (entry == null)  // then temp is not null
	{ 
      // if passed in entry is null, look it up
	  entry = byUuid.get(temp.getUuid());
	  if (entry == null) return;
	}
    
    // read the record from IO
    temp = readRecord(entry.pageIndex, temp, null);
    if (temp == null && BAlarmDatabase.log.isLoggable(Level.FINE))
    {	
   	  BAlarmDatabase.log.fine("Could not read record while removing entry; entry.pageIndex: " + entry.pageIndex + ", entry.timestamp: " + entry.timestamp );
    }
    // load up set of entries for source - it's possible could be null
    AlarmCount alarmCount = temp != null ? currentCounts.get(temp.getSource()) : null;

    // remove uuid lookup
    if (temp != null)
    {
      byUuid.remove(temp.getUuid());
    }
    else
    {
      // Without the record the UUID key is unknown, so the entry is removed by value.
      byUuid.values().remove(entry);
    }
    
    // remove timestamp index entry
    timestampIndex.remove(entry);
    
    // remove alarm source index entry
    if (temp != null)
    { 
      sourceIndex.remove(temp.getSource(),entry);
    }
    else
    {
      // the record could not be read, so remove the entry from every source list
      Iterator<Map.Entry<BOrdList, SkipList>> sourceIndexIterator = sourceIndex.getTable().entrySet().iterator();
      while(sourceIndexIterator.hasNext())
      {
        Map.Entry<BOrdList, SkipList> sourceIndexEntry = sourceIndexIterator.next();
        SkipList skipList = sourceIndexEntry.getValue();
        skipList.remove(entry);
      }
    }
    
    
    // remove open index entry
    if (entry.isOpen() )
    {
      openIndex.remove(entry);
      
      // decrement open counts
      if (alarmCount != null && temp != null) 
      {  
        decrementOpenCounts(alarmCount, temp); 
      }

    }
    
    // remove ack pending index entry
    if (entry.isAckPending()) ackPendingIndex.remove(entry);
    
    // replace the counts for the source, dropping them if they are empty
    if (temp != null) currentCounts.remove(temp.getSource());
    // alarmCount is non-null only when temp was read, so temp is non-null here. Counts are put
    // back only if some count is non-zero.
    if (alarmCount != null && !alarmCount.empty()) 
    {
      alarmCount.checkCounts();
      currentCounts.put(temp.getSource(), alarmCount);
    }

    // free all its pages
    freePageRun(entry.pageIndex);
    
    // Alarm class counts are lowered only when the record could be read.
    if (alarmService != null && temp != null)
    { 
      BAlarmClass ac = alarmService.lookupAlarmClass(temp.getAlarmClass());
      if (ac.getName().equals(temp.getAlarmClass()))
      {
        ac.setTotalAlarmCount(ac.getTotalAlarmCount()-1);
        if (!temp.isAcknowledged())
          ac.setUnackedAlarmCount(ac.getUnackedAlarmCount()-1);
        if (temp.isOpen())
          ac.setOpenAlarmCount(ac.getOpenAlarmCount()-1);
        if (!temp.isNormal())
          ac.setInAlarmCount(ac.getInAlarmCount()-1);
      }
    }
    
      // just a bit of protection
      entry.nextTimestamp = null;
      // With its links cleared, a timestamp or source cursor standing on this entry ends instead
      // of following links into the index.
      entry.prevTimestamp = null;
      entry.nextSource = null;
      entry.prevSource = null;    
      entry = null;
  }

  /**
   * The sub-count is chosen from the record's state the same way incrementOpenCounts chose it.
   * Sub-counts stop at zero, but openCount itself can go negative, which checkCounts reports.
   */
  private static void decrementOpenCounts(AlarmCount entryCount, BAlarmRecord rec)
  {
    entryCount.openCount--;
    if (rec.isAcknowledged() && entryCount.openAckCount > 0) entryCount.openAckCount--;
    else if (rec.isAckPending() && entryCount.openAckPendingCount > 0) entryCount.openAckPendingCount--; 
    else if ( entryCount.openUnackCount > 0) entryCount.openUnackCount--;
  }

  /**
   * Each open record adds to openCount and to exactly one of acknowledged, ack-pending or
   * unacknowledged, checked in that order.
   */
  private static void incrementOpenCounts(AlarmCount entryCount, BAlarmRecord rec)
  {
    entryCount.openCount++;
    if (rec.isAcknowledged()) entryCount.openAckCount++;
    else if (rec.isAckPending()) entryCount.openAckPendingCount++;
    else entryCount.openUnackCount++;
  }

  /**
   * Update all indices with passed in entry found at
   * startPage which starts a page run
   */
  private synchronized void updateIndices(BAlarmRecord rec, BAlarmRecord oldRec, int startPage)
  {
	// REMOVE FROM ALL INDICES
    IndexEntry existing = this.byUuid.get(rec.getUuid());
    // Any existing entry for this UUID is taken out of every index before the new one is added.
    // This keeps each UUID to at most one entry per index.
    if (existing != null)
    {
      // remove uuid lookup
      this.byUuid.remove(rec.getUuid());
      
      // remove timestamp index entry
      this.timestampIndex.remove(existing);
      // The counts are fetched before removal so the decrement applies to this source's live
      // counts.
      AlarmCount alarmCount = this.currentCounts.get(rec.getSource());
      
      // remove alarm source index entry
      if (oldRec != null)
        this.sourceIndex.remove(oldRec.getSource(),existing);
   
      // remove open index entry
      if (existing.isOpen())
      {
        this.openIndex.remove(existing);
        
        // decrement open counts
        if (alarmCount != null && oldRec != null) 
          decrementOpenCounts(alarmCount, oldRec);
      }
      
      // remove ackpending index entry
      if (existing.isAckPending()) this.ackPendingIndex.remove(existing);
      
      // remove alarmCount for source
      this.currentCounts.remove(rec.getSource());
      // The source's counts are kept only while non-zero. They are fetched again below and always
      // put back once the new entry is counted.
      if (alarmCount != null && !alarmCount.empty()) this.currentCounts.put(rec.getSource(), alarmCount);
    }

    // UPDATE ALL INDICES
    // create entry
    IndexEntry newEntry = new IndexEntry(rec, startPage);
    
    // insert new entry for uuid lookup
    this.byUuid.put(rec.getUuid(), newEntry);
    
    // get current set of entries for this source, needed for update of alarm source index
    AlarmCount alarmCount = this.currentCounts.get(rec.getSource()); 
    // A source with no counts yet starts at zero.
    if (alarmCount == null) alarmCount = new AlarmCount();
    
    
    // update timestamp index
    this.timestampIndex.add(newEntry);
    
    // update alarm source index
    this.sourceIndex.add(rec.getSource(),newEntry);
    
    // update open index

    if (rec.isOpen())
    {
      this.openIndex.add(newEntry);
      // increment open count
      incrementOpenCounts(alarmCount, rec);
    }
      
    // update ack pending index
    if (rec.isAckPending()) 
    {
      this.ackPendingIndex.add(newEntry);
    }
    
    // update current set of entries for this source
    this.currentCounts.put(rec.getSource(), alarmCount);
    
    
    // set needed boolean values the entry for fast scanning
    newEntry.setAcked(rec.isAcknowledged());
    // appendToStore reads these flags as the old state on the next update of this UUID.
    newEntry.setNormal(rec.isNormal());
    newEntry.setAckPending(rec.isAckPending());
    
  }
  
  /**
   * Flush all record to disk.
   */
  public synchronized void flush()
    throws IOException
  {
    blockCache.flush();
  }
  
/////////////////////////////////////////////////////////////////
// Read Operations
/////////////////////////////////////////////////////////////////
  
  /**
   * Get the number of records in the database.  
   */
  public synchronized int getRecordCount()
  {
    // The record count is the timestamp index size.
    return timestampIndex.getSize();
  }
  
  /**
   * Get a record by uuid or return null if not found.
   */
  public synchronized BAlarmRecord getRecord(BUuid uuid)
    throws IOException
  {
    IndexEntry entry = byUuid.get(uuid);
    if (entry != null) return readRecord(entry.pageIndex, null);
    else return null;
  }


  /**
   * These return 0 for a source with no counts.
   */
  public synchronized int getOpenCount(BOrdList source)
  {
    int count = 0;
    AlarmCount sourceCount = currentCounts.get(source);
    if (sourceCount != null) count = sourceCount.openCount;
    return count;
  }

  public synchronized int getOpenAckCount(BOrdList source)
  {
    int count = 0;
    AlarmCount sourceCount = currentCounts.get(source);
    if (sourceCount != null) count = sourceCount.openAckCount;
    return count;
  }

  public synchronized int getOpenUnackCount(BOrdList source)
  {
    int count = 0;
    AlarmCount sourceCount = currentCounts.get(source);
    if (sourceCount != null) count = sourceCount.openUnackCount;
    return count;
  }

  public synchronized int getOpenAckPendCount(BOrdList source)
  {
    int count = 0;
    AlarmCount sourceCount = currentCounts.get(source);
    if (sourceCount != null) count = sourceCount.openAckPendingCount;
    return count;
  }



  /**
   * Create a cursor to scan records ascending timestamp order.
   */
  public synchronized Cursor<BAlarmRecord> scan()
  {
    return new TimestampCursor(this, timestampIndex.getFirstEntry(), null);
  }

  /**
   * Create a cursor to query alarm records from startTime to endTime.
   * 
   * @param startTime query start time, inclusive.  The query includes all alarms that exactly match this timestamp
   * @param endTime query end time, inclusive.  The query includes all alarms that exactly match this timestamp
   * @return a Cursor that iterates through records from startTime to endTime
   */
  public synchronized Cursor<BAlarmRecord> timeQuery(BAbsTime startTime, BAbsTime endTime)
  {          
     IndexEntry startEntry;
    //If the startTime is non-null (and non-empty), find the entry that comes after that timestamp.  Otherwise, the start entry 
    //is the first entry in the timestamp index
      if (startTime != null && !startTime.isNull())
    {
      //Get the IndexEntry that marks the beginning of the desired TimeStampedRecords.  startTime is inclusive.
      startEntry = timestampIndex.find(startTime);
      if (startEntry != null)
      {
        // The cursor starts at the successor of the entry find() returns. A null result gives an
        // empty cursor.
        startEntry = startEntry.nextTimestamp[0];

      }
    }
    else
    {
      startEntry = timestampIndex.getFirstEntry();
    } 
    return new TimestampCursor(this, startEntry, endTime);
  }
  
  /**
   * Create a cursor to scan records for a specified alarm source
   */
  public synchronized Cursor<BAlarmRecord> getAlarmsForSource(BOrdList source)
  {
    IndexEntry startEntry = sourceIndex.getListForSource(source);
    IndexEntry tailEntry = sourceIndex.getLastForSource(source);
    
    return new SourceCursor(this, startEntry, tailEntry, null);
  }

  /**
   * Create a cursor to return open alarms for the specified source
   */
  public synchronized Cursor<BAlarmRecord> getOpenAlarmsForSource(BOrdList source)
  {
    IndexEntry tailEntry = sourceIndex.getLastForSource(source);
    IndexEntry headEntry = sourceIndex.getListForSource(source);
    
    return new OpenSourceCursor(this, headEntry, tailEntry, null);
  }

  /**
   * Create a cursor to iterate over all alarm sources that have open 
   * alarms.
   * 
   * The records returned from {@link Cursor#get()} will be 
   * non-{@code null} BAlarmSource instances.
   */
  synchronized Cursor<BAlarmSource> getAlarmSources(Context cx)
  {
    return new AlarmSourceCursor( this, cx);
  }

  /**
   * Create a cursor to scan open records in ascending timestamp order.
   */
  public synchronized Cursor<BAlarmRecord> getOpenAlarms()
  {
    IndexEntry startEntry = openIndex.getFirstEntry();
    return new OpenCursor(this, startEntry, null);
  }

  /**
   * Create a cursor to scan acknPending records in ascending timestamp order.
   */
  synchronized Cursor<BAlarmRecord> getAckPendingAlarms()
  {
    IndexEntry startEntry = ackPendingIndex.getFirstEntry();
    return new AckPendingCursor(this, startEntry, null);
  }

/////////////////////////////////////////////////////////////////
// IO
/////////////////////////////////////////////////////////////////
  
  /**
   * Allocate the specified number of free pages.
   */
  private synchronized int[] takePages(int count)
    throws IOException
  {
    // The page array is shared and only ever grows, so it may be longer than count. Callers must
    // use count, not its length, and must finish with it before the next call.
    if (recPages == null || recPages.length < count) 
      recPages = new int[count];
    for(int i=0; i<count; i++)
    {
      recPages[i] = nextFreePage();
      // Each page is marked taken before the next one is requested, so nextFreePage cannot hand
      // out the same page twice.
      freeMap.setFree(recPages[i], false);
    }
    return recPages;
  }

  /**
   * Free the head page and it's following record pages
   */
  private synchronized void freePageRun(int startIndex)
    throws IOException
  {
    // free all its pages
    int i = startIndex;
    while(true)
    {
      Page p = readPage(i);
      if (p == null) break;
      freeMap.setFree(i, true);
      // The next link is read before clear() so the chain survives the page being cleared. A null
      // page or a -1 link ends the run.
      i = p.getNextPage();
      p.clear();
      if (i == -1) break;
    }
  }
  
  /**
   * Get a free page, growing the file if needed
   */
  private synchronized int nextFreePage()
    throws IOException
  {
    int freePage = this.freeMap.getFreePage();
    // One grow() adds a whole block of free pages. If there is still no free page after that,
    // allocation fails rather than growing again.
    if (freePage == -1)
    {
      grow();
    }
    freePage = this.freeMap.getFreePage();
    if (freePage == -1) throw new IOException("Cannot allocate a new page.");
    return freePage;
  }
  
  /**
   * Read a raw page
   */
  synchronized Page readPage(int pageIndex)
    throws IOException
  {
    int pagesPerBlock = header.getPagesPerBlock();
    // Pages are numbered across the whole file. With 8 pages per block, page 19 is page 3 of block
    // 2.
    int blockIndex = pageIndex / pagesPerBlock;
    int blockPage = pageIndex - (blockIndex * pagesPerBlock);
    return getBlock(blockIndex).getPage(blockPage);
  }
  
  /**
   * Grow the file by one block
   */
  private synchronized void grow()
    throws IOException
  {
    int pageSize = header.getPageSize();
    int pagesPerBlock = header.getPagesPerBlock();
    int blockSize = pageSize * pagesPerBlock;
    // The new block's index is the number of whole blocks already in the file, and the block is
    // written at the current end of file. File length minus the data offset must therefore stay a
    // multiple of the block size.
    int blockIndex = (int)((io.length() - header.getDataOffset()) / blockSize);
    Block newBlock = new Block(this, blockIndex);
    
    newBlock.clear();  // empty the block
    io.seek(io.length());
    newBlock.write(io);
    freeMap.addFreePages(header.getPagesPerBlock());
  }

  /**
   * Get a block
   */
  private synchronized Block getBlock(int blockIndex)
    throws IOException
  {
    Block block = blockCache.getBlock(blockIndex);
    if (block == null)
    {
      block = readBlock(blockIndex);
      blockCache.add(block);
    }
    return block;
  }
  
  /**
   * Read a block by index
   */
  private synchronized Block readBlock(int blockIndex)
    throws IOException
  {
    Block block = new Block(this, blockIndex);
    // Blocks sit back to back after the header's data offset, each one block.getSize() bytes long.
    long blockLocation = header.getDataOffset() + (blockIndex * block.getSize());
    io.seek(blockLocation);
    block.read(io);
    return block;
  }

  /**
   * Write a modified block
   */
  synchronized void writeBlock(Block block)
    throws IOException
  {
    // Blocks that are not dirty are not rewritten.
    if (!block.isDirty()) return;
    int blockIndex = block.getIndex();
    long blockLocation = header.getDataOffset() + (blockIndex * block.getSize());
    io.seek(blockLocation);
    block.write(io);
  }

  /**
   * Read a record found at the specified pageIndex without registering
   * its pages in a free map.
   * <p><b>The record returned from this method may be reused upon the next invocation of this method.</b>
   * If the caller wishes for the rec object returned to be stable, the caller should call rec.newCopy() .
   */
  private BAlarmRecord readRecord(int pageIndex, BAlarmRecord rec)
    throws IOException
  {
    // This overload is not synchronized itself; every caller already holds the store lock.
    return readRecord(pageIndex, rec, null);
  }
  
  /**
   * Read a record found at the specified pageIndex.  The pages which
   * compose the record are registered in the passed in free map.  If
   * freeMap is null then this method just leaves the pages allocated.
   */
  synchronized BAlarmRecord readRecord(int pageIndex, BAlarmRecord rec, FreePageMap freeMap)
    throws IOException
  {
    if (rec == null) rec = new BAlarmRecord(BUuid.DEFAULT);
    
    // A single reader is reused for every read, so reads must not overlap; the store lock keeps
    // them apart.
    if (reader == null) reader = new PageReader(this, pageIndex);
    else reader.init(pageIndex);
    try
    {
      rec.read(reader,BAlarmRecord.ALARM_STORE_CX);
    }
    catch(Exception e)
    {
      BAlarmDatabase.log.log(Level.SEVERE, "Unable to read record", e);	
      return null;
    }
    // This is the UUID that appendToStore wrote after the record. On a mismatch the bytes do not
    // form one intact record, so null is returned instead of a partial record.
    BUuid checkUuid = (BUuid)BUuid.DEFAULT.decode(reader);
    if (!rec.getUuid().equals(checkUuid))
    {
    	BAlarmDatabase.log.log(Level.SEVERE,   "Read record failed: record UUID ("+rec.getUuid()+") does not match check UUID ("+checkUuid+')');
    	return null;
    }
    // Pages are marked allocated only after both the record and its check UUID have been read. A
    // bad record's pages stay as the free map already had them.
    if (freeMap != null)
    {
      int pageCount = reader.getPageCount();
      for(int i=0; i < pageCount; i++)
        freeMap.setFree(reader.getPageIndex(i), false);
    }
    return rec;
  }
  
/////////////////////////////////////////////////////////////////
// Trimming
/////////////////////////////////////////////////////////////////

  /**
   * Trim the database to the capacity.
   */
  synchronized void trimToCapacity()
    throws IOException
  {
    // The oldest entries by timestamp are removed one at a time until the count is down to
    // capacity. With the file-only constructor, capacity is Integer.MAX_VALUE, so nothing is
    // trimmed until setCapacity is called.
    if (timestampIndex.getSize() > capacity)
    {
      if (trimRec == null) trimRec = new BAlarmRecord(BUuid.make());
      while(timestampIndex.getSize() > capacity)
        remove(timestampIndex.getFirstEntry(), trimRec);
    }
  }
  
  public synchronized void clearAllRecords(Context cx) throws IOException
  {
    if (!hasDeletePermissions(cx))
    {
      BAlarmDatabase.log.log(Level.INFO, "This user can't delete records from the DB.");
      return;
    }
    
    // The file is closed before deletion and reopened afterwards, and open() creates a missing
    // file empty. The store is reopened even when deletion fails, and only then is the failure
    // reported.
    close();
    
    if (alarmService != null)
    {
      BAlarmClass acs[] = (BAlarmClass[])alarmService.getChildren(BAlarmClass.class);
      for (BAlarmClass ac : acs)
      {
        // If deletion fails, reopening the old file counts its records again from these zeros.
        ac.setTotalAlarmCount(0);
        ac.setUnackedAlarmCount(0);
        ac.setOpenAlarmCount(0);
        ac.setInAlarmCount(0);
      }
    }
    
    boolean deleted = AccessController.doPrivileged(
      (PrivilegedAction<Boolean>)() -> alarmFile.delete());
    
    open();
    
    if (!deleted) throw new IOException("Cannot delete alarm history file: "+alarmFile.getAbsolutePath());
  }
  
  public synchronized void clearOldRecords(BAbsTime before, Context cx) throws IOException
  {
    if (!hasDeletePermissions(cx))
    {
        BAlarmDatabase.log.log(Level.INFO, "This user can't delete records from the DB.");
        return;
    }

    if (timestampIndex.getSize() == 0) return;
    BAlarmRecord rec = new BAlarmRecord(BUuid.make());
    while(timestampIndex.getSize() > 0)
    {
      IndexEntry entry = timestampIndex.getFirstEntry();
      // Entries come in ascending timestamp order, so the first entry not strictly before the
      // cutoff ends the loop. A record exactly at the cutoff is kept.
      if (!entry.timestamp.isBefore(before))
        break;

      remove(entry, rec);
    }
  }

  public synchronized void clearRecord(BUuid uuid, Context cx) throws IOException
  {
    if (!hasDeletePermissions(cx))
    {
        BAlarmDatabase.log.log(Level.INFO, "This user can't delete records from the DB.");
        return;
    }

    if (byUuid.isEmpty()) return;
    BAlarmRecord rec = new BAlarmRecord(BUuid.make());
    IndexEntry entry = byUuid.get(uuid);
    if (entry != null) remove(entry, rec);
        
  }

  /**
   * With no context or no user there is no check, and without an alarm service everything is
   * allowed. Otherwise admin invoke on the alarm service is required. Refused callers get a log
   * line and no exception.
   */
  private boolean hasDeletePermissions(Context cx)
  {
    BUser user = (cx!=null?cx.getUser():null);
    if (user==null) return true;
    return (alarmService == null ? true : user.getPermissionsFor(alarmService).hasAdminInvoke());
  }
  
/////////////////////////////////////////////////////////////////
// Cursor (Abstract)
/////////////////////////////////////////////////////////////////

  private static abstract class AlarmStoreCursor extends AbstractReverseCursor<BAlarmRecord>
  {
    /**
     * An end time that is null, or a null BAbsTime, means no upper bound. The current
     * authenticated user is captured here and used for every permission check.
     */
    AlarmStoreCursor(AlarmStore store, IndexEntry start, BAbsTime end)
    { 
      this.store = store;
      this.entry = start; 
      // One scratch record is reused for every step, so get() returns the same object each time
      // and its contents change on next().
      this.rec = new BAlarmRecord(BUuid.make()); 
      this.user = BUser.getCurrentAuthenticatedUser();
      this.endTime = end;
      if (this.endTime!=null && this.endTime.isNull())
        this.endTime=null;

    }

    /**
     * The first call loads the start entry itself; later calls follow nextEntry, and a negative
     * page index marks the end of a list. Iteration stops at the first record after the end time,
     * which relies on the list being in ascending time order.
     */
    protected boolean advanceCursor()
    {
      // we've come to the end of the line
      if (entry==null) return false;

      // walk the entries until one passes the permission filter
      while(true)
      {
        // on the first call we skip calling nextEntry()
        if (init)
        {
          init = false;
          if(!loadRecord())
            return false;
          if(endTime != null && rec.getTimestamp().isAfter(endTime))
          {
            entry=null;
            return false;
          }
        } 
        else 
        {
          // advance our cursor to the next entry
          entry = nextEntry(entry);

          // are we done?
          if (entry==null || entry.pageIndex<0) 
          {
            rec = null;
            return false;
          }

          if(!loadRecord())
            return false;
          if(endTime != null && rec.getTimestamp().isAfter(endTime))
          {
            entry=null;
            return false;
          }
        }

        // we don't filter out by perms
        if (user==null) 
          return true;

        // fetch alarm class cache
        String className = rec.getAlarmClass();
        // Alarm classes are cached per cursor so each class is looked up once. Records the user
        // lacks operator read on are skipped, not returned.
        BAlarmClass alarmClass = alarmClasses.get(className);
        if (alarmClass==null)
        {
          alarmClass = store.alarmService.lookupAlarmClass(className);
          alarmClasses.put(className, alarmClass);
        }

        // filter based on operator read
        BPermissions perms = user.getPermissionsFor(alarmClass);
        if (!perms.hasOperatorRead())
          continue;
        
        return true;
      }
    }
    
    private boolean loadRecord()
    {
        try
        {
          // The cursor runs outside the store's lock, so each read takes the lock and first checks
          // that the store is still open.
          synchronized(store)
          {
            if (store.io == null) throw new IllegalStateException("Alarm database is closed.");
            // A page-of-record of -1 marks a page that holds no record.
            if (-1 == store.readPage(entry.pageIndex).getPageOfRecord()) // nothing to read
                return false;
              
            BAlarmRecord record = store.readRecord(entry.pageIndex, rec);
            // A read failure, or a timestamp that differs from the entry's, means the pages no
            // longer hold the record this entry was made for. Either case ends the cursor rather
            // than skipping the entry.
            if (record == null) return false;
            
            // if the timestamp for the record does not match the timestamp for the entry, something went wrong
            if (!record.getTimestamp().equals(entry.timestamp)) 
                return false;
          }
          return true;
        }
        catch(Exception ex) 
	{
	   BAlarmDatabase.log.log(Level.SEVERE, "Unable to read record", ex);	
           return false;
        }
    }
    
    public AbstractReverseCursor<BAlarmRecord> getReverseCursor() { return null; }

    protected BAlarmRecord doGet()
    { 
      // Calling get() before the first next() is an error.
      if (init) throw new IllegalStateException("get() before next()");
      return entry==null ? null : rec; 
    }

    protected abstract IndexEntry nextEntry(IndexEntry entry);
      
    protected boolean init = true;
    private final AlarmStore store;
    protected IndexEntry entry; 
    protected BAlarmRecord rec; 
    private BAbsTime endTime;
    private final BUser user;
    private final Map<String, BAlarmClass> alarmClasses = new HashMap<>();
  }
  

/////////////////////////////////////////////////////////////////
// TimestampCursor
/////////////////////////////////////////////////////////////////
  
  private static class TimestampCursor extends AlarmStoreCursor
  {
    TimestampCursor(AlarmStore store, IndexEntry start, BAbsTime end)
    {
      super(store,start,end);
    }

    public IndexEntry nextEntry(IndexEntry entry)
    {
      if (entry.nextTimestamp == null) return null;
      // Link 0 is the lowest level, which visits every entry in timestamp order.
      return entry.nextTimestamp[0];
    }
  }

/////////////////////////////////////////////////////////////////
// SourceCursor
/////////////////////////////////////////////////////////////////

  private static class SourceCursor extends AlarmStoreCursor
  {
    SourceCursor(AlarmStore store, IndexEntry start, IndexEntry tail, BAbsTime end)
    {
      super(store, start, end);
      this.cursorStore=store;
      this.head=start;
      this.tail=tail;
      this.end=end;
    }
    
    public IndexEntry nextEntry(IndexEntry entry)
    { 
      if (entry.nextSource == null) return null; 
      // Link 0 visits every entry of this source in order.
      return entry.nextSource[0];
    }
    
    public AbstractReverseCursor<BAlarmRecord> getReverseCursor() { return new SourceReverseCursor(cursorStore,head,tail,end); }

    private final AlarmStore cursorStore;
    private final IndexEntry head;
    private final IndexEntry tail;
    private final BAbsTime end;
  }
  
/////////////////////////////////////////////////////////////////
// SourceReverseCursor
/////////////////////////////////////////////////////////////////

  private static class SourceReverseCursor extends AlarmStoreCursor
  {
    SourceReverseCursor(AlarmStore store, IndexEntry start, IndexEntry finish, BAbsTime end)
    {
      // This cursor starts at the tail and walks the prevSource links back toward the head.
      super(store,finish,end);
      this.cursorStore=store;
      this.start=start;
      this.finish=finish;
      this.end=end;
    }
    
    public IndexEntry nextEntry(IndexEntry entry)
    { 
      if (entry.prevSource == null) return null; 
      return entry.prevSource;
    }
    
    public AbstractReverseCursor<BAlarmRecord> getReverseCursor() { return new SourceCursor(cursorStore,start,finish,end); }
    
    private final AlarmStore cursorStore;
    private final IndexEntry start;
    private final IndexEntry finish;
    private final BAbsTime end;
  }
  
/////////////////////////////////////////////////////////////////
// OpenSourceCursor
/////////////////////////////////////////////////////////////////

  private static class OpenSourceCursor extends SourceCursor
  {
    OpenSourceCursor(AlarmStore store, IndexEntry start, IndexEntry finish, BAbsTime end)
    {
      super(store, start, finish, end);
      this.cursorStore=store;
      this.head=start;
      this.tail=finish;
      this.endTime=end;
    }
    
    public IndexEntry nextEntry(IndexEntry entry)
    {
      IndexEntry temp = null;
      if (entry != null && entry.nextSource != null) {
        temp = entry.nextSource[0];
      }
      while (temp != null && !temp.isOpen())
      {
        temp = (temp.nextSource == null) ? null : temp.nextSource[0];
      }
      return temp;
    }
    
    public boolean advanceCursor()
    {
      // Before the first load, non-open entries at the head are skipped; later steps skip them in
      // nextEntry.
      while (init && entry != null && !entry.isOpen())
      {
        entry = nextEntry(entry);
      }
       
      return super.advanceCursor();
    }
    
    /**
     * The tail is passed first so the reverse cursor begins at the source's last entry.
     */
    public AbstractReverseCursor<BAlarmRecord> getReverseCursor() { return new ReverseOpenSourceCursor(cursorStore, tail,head, endTime); }

    private final AlarmStore cursorStore;
    private final IndexEntry head;
    private final IndexEntry tail;
    private final BAbsTime endTime;
  }

/////////////////////////////////////////////////////////////////
// ReverseOpenSourceCursor
/////////////////////////////////////////////////////////////////

  private static class ReverseOpenSourceCursor extends SourceCursor
  {
    ReverseOpenSourceCursor(AlarmStore store, IndexEntry start, IndexEntry finish, BAbsTime end)
    {
      super(store,start,finish,end);
      this.cursorStore=store;
      this.head=start;
      this.tail=finish;
      this.endTime=end;
    }
    
    public IndexEntry nextEntry(IndexEntry entry)
    {
      IndexEntry temp = null;
      if (entry != null) {
        temp = entry.prevSource;
      }
      while(temp != null && !temp.isOpen())
      {
        temp = temp.prevSource;
      }
      return temp;
    }
    
    public boolean advanceCursor()
    {
      // Filtering here uses the loaded record's open state and repeats until an open record is
      // found or rec becomes null at the end.
      boolean advanced = super.advanceCursor();
      while(rec != null && !rec.isOpen())
      {
        advanced = super.advanceCursor();
      }
      return advanced;
    }
    
    public AbstractReverseCursor<BAlarmRecord> getReverseCursor() { return new OpenSourceCursor(cursorStore,tail,head,endTime); }

    private final AlarmStore cursorStore;
    private final IndexEntry head;
    private final IndexEntry tail;
    private final BAbsTime endTime;
  }

/////////////////////////////////////////////////////////////////
// OpenCursor
/////////////////////////////////////////////////////////////////
  
  private static class OpenCursor extends AlarmStoreCursor
  {
    OpenCursor(AlarmStore store, IndexEntry start, BAbsTime end)
    {
      super(store,start,end);
    }
    
    public IndexEntry nextEntry(IndexEntry entry)
    { 
      return entry.nextOpen; 
    }
    
    public AbstractReverseCursor<BAlarmRecord> getReverseCursor() { return null; }

  }

/////////////////////////////////////////////////////////////////
// AckPendingCursor
/////////////////////////////////////////////////////////////////
  
  private static class AckPendingCursor extends AlarmStoreCursor
  {
    AckPendingCursor(AlarmStore store, IndexEntry start, BAbsTime end)
    {
      super(store,start,end);
    }
    
    public IndexEntry nextEntry(IndexEntry entry)
    { 
      return entry.nextAckPending; 
    }
    
  }
  
/////////////////////////////////////////////////////////////////
// AlarmSourceCursor
/////////////////////////////////////////////////////////////////

  public class AlarmSourceCursor extends AbstractCursor<BAlarmSource>
  {
    /**
     * The sources are read once, here, from each source's last entry; later changes to the store
     * are not seen. getAlarmSources holds the store lock during this.
     */
    AlarmSourceCursor(AlarmStore store, Context cx)
    {
        this.store=store;
        this.rec = new BAlarmRecord(BUuid.make());
        
        List<BAlarmSource> sources = new ArrayList<>();
        
        Iterator<BOrdList> sourcesIterator = sourceIndex.getTable().keySet().iterator();
        while(sourcesIterator.hasNext())
        {
          BOrdList ord = sourcesIterator.next();
          IndexEntry indexEntry = sourceIndex.getLastForSource(ord);
          if(indexEntry.pageIndex != -1)        // skip entries that are not backed by a page
          {
            BAlarmRecord record = loadRecord(indexEntry);
            // loadRecord reuses one scratch record, so each source gets its own copy.
            if (record != null)
              sources.add(new BAlarmSource(ord, (BAlarmRecord)record.newCopy()));
          }
        }
        this.sources = (Cursor<BAlarmSource>)new BObjectArrayCursor(sources.toArray(EMPTY_ALARM_SOURCE_ARRAY),cx);
    }
    
    private BAlarmRecord loadRecord(IndexEntry entry)
    {
        try
        {
          synchronized(store)
          {
            if (store.io == null) throw new IllegalStateException("Alarm database is closed.");
            if (-1 == store.readPage(entry.pageIndex).getPageOfRecord()) // nothing to read
                return null;
          
            BAlarmRecord record = store.readRecord(entry.pageIndex, rec); 
            return record;
          }
        }
        catch(Exception ex)
        {
          BAlarmDatabase.log.log(Level.SEVERE, "Unable to read record", ex);
          return null;
        }
    }
    
    private final Cursor<BAlarmSource> sources;
    AlarmStore store;
    BAlarmRecord rec;
    
    protected BAlarmSource doGet()
    {
        return sources.get();
    }
    
    public Context getContext()
    { 
        return sources.getContext(); 
    }

    /**
     * Only sources whose current alarm is non-null are returned.
     */
    protected boolean advanceCursor()
    {
        boolean foundOpen = false;
        // advance our cursor to the next entry with an open alarm
        while(!foundOpen && sources.next())
        {
            BAlarmSource current = sources.get();
            
            // if this source has a current alarm, we found one
            if(current.getCurrentAlarm() != null)
                foundOpen = true;
        }
        
        // if we've reached the end of the sources, foundOpen is false
        return foundOpen;
    }
    
    protected void closeCursor() {sources.close();}


  }
  
/////////////////////////////////////////////////////////////////
// AlarmCount
/////////////////////////////////////////////////////////////////  

private static class AlarmCount
{
  int openCount = 0;
  int openAckCount = 0;
  int openUnackCount = 0;
  int openAckPendingCount = 0;

  AlarmCount()
  {
  }

  /**
   * Empty counts are dropped from currentCounts rather than stored.
   */
  boolean empty()
  {
    return ( openCount + openAckPendingCount + openAckCount + openUnackCount == 0);
  }

  /**
   * Negative counts are only logged, never corrected.
   */
  void checkCounts()
  {
    if (openCount < 0)
      BAlarmDatabase.log.warning(String.format("Current number of open alarms is negative (%d)", openCount));
    if (openAckCount < 0)
      BAlarmDatabase.log.warning(String.format("Current number of open acknowledged alarms is negative (%d)", openAckCount));
    if (openUnackCount < 0)
      BAlarmDatabase.log.warning(String.format("Current number of open unacknowledged alarms is negative (%d)", openUnackCount));
    if (openAckPendingCount < 0)
      BAlarmDatabase.log.warning(String.format("Current number of open acknowledged pending alarms is negative (%d)", openAckPendingCount));
  }
    
}  
/////////////////////////////////////////////////////////////////
// Analyze
/////////////////////////////////////////////////////////////////

  /**
   * Print things we might care about
   */
  public void analyze(PrintStream out)
  {
    DecimalFormat fileSizeFormat = new DecimalFormat("###,###,###,###");
    DecimalFormat doubleFormat = new DecimalFormat("###,###,###.##");
    DecimalFormat intFormat = new DecimalFormat("###,###,###");
    
    long length = AccessController.doPrivileged(
      (PrivilegedAction<Long>)()-> alarmFile.length());

    out.println("db file     : " + alarmFile.getAbsolutePath());
    out.println("file size   : " + fileSizeFormat.format(length));
    out.println("capacity    : " + this.capacity);
    // This uses the UUID map, while getRecordCount uses the timestamp index; the two agree while
    // the indices are consistent.
    out.println("record count: " + this.byUuid.size());
    out.println("free map    : " + freeMap.getPageCount() + " pages (" + freeMap.getFreeCount() + " free), "
                                 + intFormat.format(freeMap.getSizeInBytes())    + " bytes");
    out.println("-------");
    out.println("Indexes");
    out.println("alarmSourceIndex size : " + sourceIndex.getSize());
    out.println("openIndex size        : " + openIndex.getSize());
    out.println("ackPendingIndex size  : " + ackPendingIndex.getSize());
    
    timestampIndex.analyze("timestamp index", out);
    out.println();
    
    // 21 bytes per entry is a rough estimate for this printout only and excludes list links. For
    // example, 100,000 entries give 2,100,000 bytes, about 2.00 MB.
    int indexEntrySize           = 21;                                   // data needed to construct entry
    int nonListBytes             = timestampIndex.getSize() * indexEntrySize;
    
    out.println("non-list entry ram: " + doubleFormat.format(nonListBytes/1024.0/1024.0)       + " MB");
    
  }
  
/////////////////////////////////////////////////////////////////
// Fields
/////////////////////////////////////////////////////////////////
  
  private static final BAlarmSource[] EMPTY_ALARM_SOURCE_ARRAY = new BAlarmSource[0];
  
  private final File alarmFile;
  private RandomAccessFile io;
  private int capacity;
  private AlarmStoreHeader header;
  private FreePageMap freeMap;
  private BlockCache blockCache;
  private ByteBuffer writeBuf;
  private PageReader reader;
  private int[] recPages;  // used for writing
  private Map<BUuid, IndexEntry> byUuid;
  private TimestampIndex timestampIndex;
  private AlarmSourceIndex sourceIndex;
  private OpenIndex     openIndex;
  private AckPendingIndex ackPendingIndex;
  //Map of source ords to their open alarm counts
  private Map<BOrdList, AlarmCount> currentCounts;
  private BAlarmRecord trimRec;
  private final BAlarmService alarmService;
    
}
