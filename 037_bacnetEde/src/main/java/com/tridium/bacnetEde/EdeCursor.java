package com.tridium.bacnetEde;

import com.tridium.bacnetEde.util.CSVReader;
import com.tridium.bacnetEde.util.EDEUtil;

import java.io.IOException;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.enums.BBacnetEngineeringUnits;
import javax.baja.bacnet.enums.BBacnetObjectType;
import javax.baja.collection.AbstractRow;
import javax.baja.collection.AbstractTableCursor;
import javax.baja.collection.BITable;
import javax.baja.collection.Column;
import javax.baja.collection.Row;
import javax.baja.job.JobLog;
import javax.baja.naming.SlotPath;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BDouble;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIObject;
import javax.baja.sys.BInteger;
import javax.baja.sys.BString;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Slot;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.util.Lexicon;

public class EdeCursor
    extends AbstractTableCursor<BEdeRecord>
{    
    /**
     * Create a table cursor to iterate over this EDE table.
     */
    public EdeCursor(BITable<BEdeRecord> table, CSVReader reader, Hashtable<String, BEnumRange> stateTexts)
    {
        super(table);
        this.stateTextLookup = stateTexts;
        this.reader = reader;        
    }
    
 
    /**
     * Called by AbstractTableCursor.close to allow for subclass
     * specific close operations such as a network connection
     * or file.
     *
     * @see AbstractTableCursor#close
     */
    protected void closeCursor()
    {
        if (null != reader)
        {
            try
            {
                reader.close();
            }
            catch (Exception ex)
            {
                // The stack trace is logged only when FINE logging is enabled. A failed close
                // never propagates.
                logger.log(Level.WARNING, "Could not close EdeCursor's reader", logger.isLoggable(Level.FINE) ? ex : null);
            }
        }
    }

    /**
     * Return the context passed into the query method
     */
    public Context getContext()
    {
        // No query context is kept, so callers always get null.
        return null;
    }

    /**
     * Called by advance to advance the position of the cursor.
     * During the call the row() method will always returns the
     * same row until this method returns true.
     *
     * @see AbstractTableCursor#advance
     */
    protected boolean advanceCursor()
    {
        // Without a reader the cursor is simply empty.
        if (null == reader)
        {
            return false;
        }

        String[] currentLine = null;
        while (true)
        {
            try
            {
                currentLine = reader.readLine();
                
            }
            catch (IOException e)
            {
                // jobLog is dereferenced here and on parse errors, so setJobLog must be called
                // before the cursor is advanced. A read error ends the iteration, just as end of
                // file does.
                jobLog.message(edeLex.getText("edeimport.edeCursor.discover.readFile.failure"));
                return false;
            }
            // An empty column array is treated the same as end of input, so no lines after it are
            // read.
            if (null == currentLine || currentLine.length == 0)
            {
                return false;
            }
            if (!skipLine(currentLine))
            {   
                try
                {
                    // A fresh record for each line keeps values and defaults from the previous
                    // line from leaking into this one.
                    record = new BEdeRecord();
                    parseRecord(currentLine);
                    return true;                 
                }
                catch (Exception e) // Only want to report record errors as job failure
                {
                    // The flag is only ever set here and in nextDevice. It stays true for the rest
                    // of the file unless setParseFailure clears it, so one bad line marks the
                    // whole import.
                    parseFailure = true;
                    jobLog.failed(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure", new Object[]
                        { reader.getCurrentLine() }), e);
                }
            }          
        }
    }

    /**
     * Check to see if there was a problem parsing the entire EDE file.
     * 
     * @return true if a line failed to parse.
     */
    public boolean isParseFailure()
    {
        return parseFailure;
    }
    
    /**
     * Set the parse failure flag.
     * @param b boolean
     */
    public void setParseFailure(boolean b)
    {
        this.parseFailure = b;
    }
    
   /**
     * Return the Row that displays the current position of the
     * cursor.  This method should not do any blocking io or
     * iterate over any blocking io, but should only access the
     * the current position of the cursor (or caches of the
     * current position).  If the row methods on Row operator
     * over blocking io then they will never be called by the
     * CSV so the CSV framework can efficently sort, filter,
     * etc without iterating over a large data set.
     * <p>
     * Generally they cursor will create a Row implemenation (or
     * use an Array) to hold the current row.  Then the subclass
     * of advance will populate this cached row with the next
     * value.
     * </p>
     * <p>
     * The returned row is a volatile reference.  Consumers
     * should hold onto disk or need a copy after advance
     * is called the Row.safeCopy should be called to
     * remember the current cursors position in its entirity.
     *
     * @see Query#cursor
     * @see Row#safeCopy
     */
    public Row<BEdeRecord> row()
    {
        // Each call wraps the record that is current at call time. Because every line gets a new
        // record, a row obtained earlier keeps pointing at its own record.
        return new EDERecordCursorRow<BEdeRecord>(getTable(), record);
    }

    /**
     * Advance the cursor until the next device row.
     * 
     * @return boolean
     */
    public boolean nextDevice()
    {
        boolean deviceFound = false;
        if (null == reader)
        {
            return false;
        }
        
        try
        {
            String[] currentLine = null;
            while (!deviceFound)
            {
                currentLine = reader.readLine();
                
                if (null == currentLine || currentLine.length == 0)
                {
                    break;
                }
                if (skipLine(currentLine))
                {
                    continue;
                }
                
                try
                {
                    record = new BEdeRecord();
                    parseRecord(currentLine);
                }
                catch (Exception ex)
                {
                    parseFailure = true;
                    // This reports the key name of the partly parsed record rather than the line
                    // number. If parsing failed on the key column itself, the key name is whatever
                    // the new record holds by default.
                    jobLog.failed(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure", new Object[]
                        { record.getKeyName() }), ex);
                    deviceFound = false;
                    continue;
                }
                // Non-device lines are parsed and then dropped. The loop only stops on a device
                // record, end of input, or a read error.
                deviceFound = record.isDevice();
            } 
        }
        catch (IOException ioe)
        {
            logger.log(Level.SEVERE, "Failed to read and parse line for device.", ioe);
            return false;
        }

        return deviceFound;
    }

    //////////////////////////////////////////////////////////////////
    // Private
    //////////////////////////////////////////////////////////////////
    
    /**
     * Skip over lines that are listed right below so that we aren't parsing them.
     * 
     * @param line the line read from the EDE file.
     * @return true if we should skip this line (#,comment, etc.).
     */
    private boolean skipLine(String[] line)
    {
        // Skip comment lines and header rows.
        if (null != line && line.length > 0)
        {
            // Only the first column is checked. Uppercasing makes the match case-insensitive
            // against the uppercase header constants, so a line starting with "project_name" is
            // skipped too.
            String val = line[0].toUpperCase();
            
            return (val.startsWith("#") ||
                    val.startsWith(HEADER_ROW_PROJ_NAME) ||
                    val.startsWith(HEADER_ROW_AUTHOR) ||
                    val.startsWith(HEADER_ROW_VERSION) ||
                    val.startsWith(HEADER_ROW_TIMESTAMP) ||
                    val.startsWith(HEADER_ROW_RESOURCES) ||
                    val.startsWith(HEADER_ROW_LAYOUT));
        }
        else
        {
            return false;
        }
            
    }
    
    /**
     * This parseEdeRecord goes through each entry and atempts to set it all in a bacnet
     * record. If there are any problems the caller will need to record them and continue
     * on. However a single bad parseEdeRecord should not prevent the rest of the file from being
     * processed.
     * 
     * @param cols
     */
    private void parseRecord(String[] cols)
    {
        if (null == cols || cols.length == 0)
        {
            return;
        }
        
        for (int i = 0; i < recordProps.length; i++)
        {
            // fields 0 - 4 are required, the rest are optional.
            boolean required = (i < 5);            
            // Columns missing from the end of a shorter line are treated as empty, so optional
            // fields get their defaults and missing required fields fail the line.
            parseRecordVal(i < cols.length ? cols[i] : null, recordProps[i], required);
        }
    } 

    /**
     * Pull out the value and add it to the record. This may look like a
     * lot of code, but it simply switches off of the type of the 
     * property to parse out the values. Initial parseEdeRecord may by a string. This
     * string will be usually inserted as a string or converted to a
     * numeric. Any errors during any of the conversion is thrown as an
     * exception for further handling.
     * 
     * @param val
     * @param prop
     * @param required
     */
    private void parseRecordVal(String val, Property prop, boolean required)
    {
        // An empty optional column gets the property's default value. An empty required column
        // (indices 0 to 4) fails the whole line.
        if (null == val || val.equals(""))
        {
            if (required)
            {
                throw new BajaRuntimeException(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure.valueMissing",
                    new Object[] { prop.getDefaultDisplayName(null) }));
            }
            else
            {
                // If a value isn't required and isn't available, then we should set it to the default.
                record.set(prop, prop.getDefaultValue());
                return;
            }            
        }
                
        if (BEdeRecord.keyName.equals(prop))
        {
            // Names are escaped so they can later be used as slot names.
            record.set(prop, BString.make(SlotPath.escape(val)));
        }
        else if (BEdeRecord.deviceObjInstant.equals(prop))
        {
            setNumericVal(val, prop, BInteger.TYPE);
        }
        else if (BEdeRecord.objectName.equals(prop))
        {
            record.set(prop, BString.make(SlotPath.escape(val)));
        }
        else if (BEdeRecord.objectType.equals(prop))
        {
            try
            {
                // The column holds the numeric object type ordinal, for example "0". Any
                // non-integer text is reported as an invalid value.
                BBacnetObjectType objType = BBacnetObjectType.make(BInteger.make(val).getInt());
                record.set(prop, objType);
            }
            catch (Exception e)
            {
                throw new BajaRuntimeException(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure.invalidValue",
                    new Object[] { prop.getDefaultDisplayName(null) }));
            }
        }
        else if (BEdeRecord.objInstance.equals(prop))
        {
            setNumericVal(val, prop, BInteger.TYPE);
        }
        else if (BEdeRecord.description.equals(prop))
        {
            record.set(prop, BString.make(SlotPath.escape(val)));
        }
        else if (BEdeRecord.presentValueDefault.equals(prop))
        {
            if (val == null || val.isEmpty())
            {
                return;
            }
            if (EDEUtil.isNumericPoint(record.getObjectType().getOrdinal()))
            {
                try
                {
                    // The text is only checked for being numeric. The original string is stored,
                    // not the parsed double.
                    BDouble.make(val);
                    record.set(prop, BString.make(val));
                }
                catch (Exception e)
                {
                    throw new BajaRuntimeException(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure.invalidValue",
                        new Object[] { prop.getDefaultDisplayName(null) }));
                }
            }
            else if (EDEUtil.isMultiStatePoint(record.getObjectType().getOrdinal()))
            {
                record.set(prop, BString.make(SlotPath.escape(val)));
            }
            else if (EDEUtil.isBooleanPoint(record.getObjectType().getOrdinal()))
            {                
                // Any text other than "true" (any case) becomes false. For example, "1" becomes
                // false.
                BBoolean bBoolean = val.toLowerCase().equals("true") ? BBoolean.TRUE : BBoolean.FALSE;                
                record.set(prop, BString.make(SlotPath.escape(bBoolean.getTag())));
            }
        }
        else if (BEdeRecord.minPresentValue.equals(prop))
        {
            setNumericVal(val, prop, BDouble.TYPE);
        }
        else if (BEdeRecord.maxPresentValue.equals(prop))
        {
            setNumericVal(val, prop, BDouble.TYPE);
        }
        else if (BEdeRecord.settable.equals(prop))
        {
            // Only "y" or "Y" means true. Every other value, including "yes", becomes false.
            BBoolean boolVal = val.toLowerCase().equals("y") ? BBoolean.TRUE : BBoolean.FALSE;
            record.set(prop, boolVal);
        }
        else if (BEdeRecord.cov.equals(prop))
        {
            BBoolean boolVal = val.toLowerCase().equals("y") ? BBoolean.TRUE : BBoolean.FALSE;
            record.set(prop, boolVal);
        }
        else if (BEdeRecord.hiLimit.equals(prop))
        {
            setNumericVal(val, prop, BDouble.TYPE);
        }
        else if (BEdeRecord.lowLimit.equals(prop))
        {
            setNumericVal(val, prop, BDouble.TYPE);
        }
        else if (BEdeRecord.stateTextRange.equals(prop))
        {
            // The cell text is a key into the state-text table. A key that is not in the table
            // gives NULL and therefore an error below.
            BEnumRange range = stateTextLookup.get(val);
            if (null == range)
            {
                range = BEnumRange.NULL;
            }
            else if (EDEUtil.isMultiStatePoint(record.getObjectType().getOrdinal()))
            {
                try
                {
                    // The multi-state default must resolve in the range, otherwise the range is
                    // rejected as invalid.
                    range.get(record.getPresentValueDefault());
                }
                catch (Exception e)
                {
                    range = BEnumRange.NULL;
                }
            }
            else if (EDEUtil.isBooleanPoint(record.getObjectType().getOrdinal()))
            {
                // A boolean point's state text must have exactly two states.
                if (range.getOrdinals().length != 2)
                {
                    range = BEnumRange.NULL;
                }
            }
            if (!val.isEmpty() && BEnumRange.NULL.equals(range))
            {
                throw new BajaRuntimeException(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure.invalidValue",
                    new Object[] { prop.getDefaultDisplayName(null) }));
            }
            record.set(prop, range);
        }
        else if (BEdeRecord.units.equals(prop))
        {
            try
            {
                // The column holds the numeric BACnet engineering unit code. A code with no
                // Niagara mapping, or non-numeric text, is reported as an invalid value.
                int ordinal = Integer.parseInt(val);
                BUnit niagaraUnits = BBacnetEngineeringUnits.getNiagaraUnits(ordinal);
                if (null == niagaraUnits)
                {
                    throw new BajaRuntimeException(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure.invalidValue",
                        new Object[] { prop.getDefaultDisplayName(null) }));
                }
                // Units are stored as facets on the record rather than through the generic
                // property set.
                BFacets map = BFacets.make("units", niagaraUnits);
                record.setUnits(map);
            }
            catch (Exception e)
            {
                throw new BajaRuntimeException(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure.invalidValue",
                    new Object[] { prop.getDefaultDisplayName(null) }));
            }
        }
        else if (BEdeRecord.notificationClass.equals(prop))
        {
            setNumericVal(val, prop, BInteger.TYPE);
        }   
    }
    
    private void setNumericVal(String val, Property prop, Type type)
        throws BajaRuntimeException
    {
        try
        {
            // For any type other than integer or double, nothing is set and no error is raised.
            if (BInteger.TYPE.is(type))
            {
                record.set(prop, BInteger.make(val));
            }
            else if (BDouble.TYPE.is(type))
            {
                record.set(prop, BDouble.make(val));
            }
        }
        catch (Exception e)
        {
            throw new BajaRuntimeException(edeLex.getText("edeimport.edeCursor.discover.parseReadLine.failure.invalidValue",
                new Object[] { prop.getDefaultDisplayName(null) }));
        }
    }
    


    ////////////////////////////////////////////////////////////////
    // Cursor Row
    ////////////////////////////////////////////////////////////////

    class EDERecordCursorRow<T extends BEdeRecord>
        extends AbstractRow<T>
    {
        EDERecordCursorRow(BITable<T> table, T rowObject)
        {
            super(table, rowObject);
        }

        public BIObject cell(Column column)
        {
            BEdeRecord currentRecord = (BEdeRecord)rowObject();
            if (null == currentRecord)
            {
                return null;
            }
            return currentRecord.get(column.getName());
        }

        public BFacets getCellFacets(Column column)
        {
            BEdeRecord currentRecord = (BEdeRecord)rowObject();
            if (null == currentRecord)
            {
                return BFacets.NULL;
            }

            // The following logic is prone to break if the property name
            // differs from the slot name.  Since we don't have the slot name
            // for any cursor that might not implement column directly
            // the best we can do is pretend the slot is the column.
            String name = column.getName();
            // The slot is looked up by column name. This assumes each column is named after a
            // record slot.
            Slot slot = currentRecord.getSlot(name);
            return currentRecord.getSlotFacets(slot);
        }

        @SuppressWarnings("unchecked")
        public Row<T> safeCopy()
        {
            // This is a deep copy, so the row survives later changes to the original record.
            T newCopy = (T)rowObject().newCopy().asComplex();
            return new EDERecordCursorRow<T>(getTable(), newCopy);
        }
    } 

    ////////////////////////////////////////////////////////////////
    // Attributes
    ////////////////////////////////////////////////////////////////
   
    private static final Property[] recordProps = new Property[] { BEdeRecord.keyName, BEdeRecord.deviceObjInstant,
        BEdeRecord.objectName, BEdeRecord.objectType, BEdeRecord.objInstance, BEdeRecord.description,
        BEdeRecord.presentValueDefault, BEdeRecord.minPresentValue, BEdeRecord.maxPresentValue, BEdeRecord.settable,
        BEdeRecord.cov, BEdeRecord.hiLimit, BEdeRecord.lowLimit, BEdeRecord.stateTextRange, BEdeRecord.units,
        BEdeRecord.vendorSpecificAddress, BEdeRecord.notificationClass };
    
    public static final String HEADER_ROW_PROJ_NAME = "PROJECT_NAME"; 
    public static final String HEADER_ROW_VERSION = "VERSION_OF_REFERENCEFILE";
    public static final String HEADER_ROW_TIMESTAMP = "TIMESTAMP_OF_LAST_CHANGE";
    public static final String HEADER_ROW_AUTHOR = "AUTHOR_OF_LAST_CHANGE";
    public static final String HEADER_ROW_LAYOUT = "VERSION_OF_LAYOUT"; 
    public static final String HEADER_ROW_RESOURCES = "LIMITED_RESOURCES"; 
    
    /**
     * This maps the state-text references used in the file to their enum ranges.
     */
    private Hashtable<String, BEnumRange> stateTextLookup;
    private BEdeRecord record = new BEdeRecord();
    private CSVReader reader;
    private JobLog jobLog;
    private boolean parseFailure;

    public JobLog getJobLog()
    {
        return jobLog;
    }

    public void setJobLog(JobLog jobLog)
    {
        this.jobLog = jobLog;
    }

    //////////////////////////////////////////////////////////////////
    // Static
    //////////////////////////////////////////////////////////////////
    
    /** A logger set up for Edes. */
    public static final Logger logger = Logger.getLogger("bacnet.ede");
    
    /** Hold the lexicon for the EdeCursor. */
    public static final Lexicon edeLex = Lexicon.make(EdeCursor.class);
    
}
