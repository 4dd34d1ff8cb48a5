package com.tridium.bacnetEde;

import com.tridium.bacnetEde.util.CSVReader;

import java.io.IOException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javax.baja.collection.BITable;
import javax.baja.collection.ColumnList;
import javax.baja.collection.TableCursor;
import javax.baja.file.BIFile;
import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * {@link BITable} Implementation to read an EDE file and return a
 * {@link TableCursor} instance for iterating over {@link BEdeRecord}s
 *
 */
@NiagaraType
public class BEdeReader
   extends BObject
   implements BITable<BEdeRecord>
{
   @Override
   public Type getType()
   {
      return TYPE;
   }

   public static final Type TYPE = Sys.loadType(BEdeReader.class);

   /** String to indicate a comment line within the CSV content */
   public static final String COMMENT_LINE = "#";

   /** Creates a reader for the EDE and state text files named in the given config */
   public BEdeReader(BEdeConfig config)
   {
      super();
      BOrd edePath = config.getEdePath();
      BOrd stateTextsPath = config.getStateTextsPath();
      String delimiter = config.getDelimiter();

      // Without an EDE file there is nothing to read, so the reader fails at construction rather
      // than at the first cursor() call.
      if(null == edePath || edePath == BOrd.DEFAULT)
      {
         throw new BajaRuntimeException("Invalid File Path. File Path needed for target EDE file.");
      }

      // The ord is resolved once, here. A target that is not a BIFile fails this cast with a
      // ClassCastException.
      edeCsv = (BIFile)edePath.get();

      // The state texts file is optional. When it is skipped, stateTextsCsv stays null and
      // buildStateTextMap leaves the map empty.
      if(null != stateTextsPath && stateTextsPath != BOrd.DEFAULT)
      {
         stateTextsCsv = (BIFile)stateTextsPath.get();
      }

      if(null != delimiter && !delimiter.isEmpty())
      {
         // Only the first character is kept. For example, "\t|" splits on tab alone.
         this.delimiter = delimiter.charAt(0);
      }

      // The state text map is built eagerly, so a read error in that file surfaces from the
      // constructor.
      parseEDE();
   }

   /**
    * @return the timestamp when cursor() was last called.
    */
   public BAbsTime getTimeLastUsed()
   {
      return timeLastUsed;
   }
   
   public void close()
   {
      try
      {
         // Setting reader to null makes repeated close() calls harmless.
         if(null != reader) 
         {
            reader.close();
            reader = null;
         }
      }
      catch(IOException ioe)
      {
         throw new BajaRuntimeException(ioe);
      }
   }

   /**
    * @see BITable#cursor()
    */
   @Override
   public TableCursor<BEdeRecord> cursor()
   {
      timeLastUsed = BAbsTime.now();
      // At most one CSVReader over the EDE file is open at a time, so each call rereads the file
      // from its start.
      close();  // Close the current reader and create a new one for the new cursor
      reader = new CSVReader(edeCsv, delimiter);
      
      // Every cursor shares the same state text map, which is filled only once, in the
      // constructor.
      return new EdeCursor(this, reader, stateTextTable);
   }

   /**
    * @see BITable#getColumns()
    */
   @Override
   public ColumnList getColumns()
   {
      return null;
   }

   /**
    * @see BITable#getTableFacets()
    */
   @Override
   public BFacets getTableFacets()
   {
      return null;
   }

   /**
    * Parse EDE contents to build local data structures
    */
   private void parseEDE()
   {
      buildStateTextMap();
   }

   /**
    * Reads the state texts file and maps each text id to an enum range of its
    * state texts, with ordinals starting at 1.
    */
   private void buildStateTextMap()
   {
      if(null == stateTextsCsv)
      {
         return;
      }

      try(CSVReader reader = new CSVReader(stateTextsCsv, delimiter))
      {
         String[] readLine = null;
         // Reading stops at end of file, and also at the first line that parses to zero fields.
         // Lines after such a line are never read.
         while((null != (readLine = reader.readLine())) && (readLine.length > 0))
         {
            String textId = readLine[0];
            textId = textId.trim();
            // The id is trimmed before the checks, so "  # note" is treated as a comment, and the
            // trimmed id is the map key.
            if(textId.isEmpty() || textId.startsWith(COMMENT_LINE))
            {
               // skip blank and comment lines
               continue;
            }

            List<String> stateTextVals = new LinkedList<>();
            // Column 0 holds the id, so state texts start at column 1.
            for(int col = 1; col < readLine.length; col++)
            {
               String val = readLine[col];
               // Each text is escaped to a slot-safe form before it is used as an enum tag.
               val = SlotPath.escape(val);
               // Empty columns are dropped, and later texts move down. For example, "7,Off,,On"
               // gives Off=1 and On=2.
               if(val.equals(""))
               {
                  continue;
               }
               stateTextVals.add(val);
            }

            String[] tags = stateTextVals.toArray(new String[0]);
            int[] ordinals = new int[tags.length];
            for(int i = 0; i < ordinals.length; i++)
            {
               // Ordinals are 1-based and follow the order of the kept texts.
               ordinals[i] = i + 1;
            }
            BEnumRange range = BEnumRange.make(ordinals, tags);
            // A repeated text id replaces the earlier entry, so the last line for an id wins.
            stateTextTable.put(textId, range);
         }
      }
      catch(IOException ioe)
      {
         throw new BajaRuntimeException(ioe);
      }
   }

   private char delimiter = ',';
   /**
    * Keys are trimmed text ids from column 0 of the state texts file.
    */
   private Hashtable<String, BEnumRange> stateTextTable = new Hashtable<>();

   // Marks the last time the source table was accessed
   private BAbsTime timeLastUsed = BAbsTime.now();

   // Targets
   private BIFile edeCsv;
   private BIFile stateTextsCsv;
   
   // I/O Items
   private CSVReader reader;
}
