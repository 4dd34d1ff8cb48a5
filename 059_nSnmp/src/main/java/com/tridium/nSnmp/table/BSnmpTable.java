package com.tridium.nSnmp.table;

import com.tridium.nSnmp.BSnmpDevice;
import com.tridium.nSnmp.BSnmpNetwork;
import com.tridium.nSnmp.messages.SnmpPDU;
import com.tridium.nSnmp.snmptypes.SnmpExceptionVar;
import com.tridium.nSnmp.snmptypes.SnmpNull;
import com.tridium.nSnmp.snmptypes.SnmpOID;
import com.tridium.nSnmp.snmptypes.SnmpString;
import com.tridium.nSnmp.snmptypes.SnmpVar;
import com.tridium.nSnmp.snmptypes.SnmpVarBind;
import com.tridium.nSnmp.util.DisplayHintParser;
import com.tridium.nSnmp.util.SnmpUtil;
import com.tridium.nSnmp.version3.SnmpV3Communicator;
import com.tridium.nSnmp.version3.dto.SnmpV3Message;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.baja.naming.BOrd;
import javax.baja.naming.SlotPath;
import javax.baja.nre.annotations.NiagaraAction;
import javax.baja.nre.annotations.NiagaraActions;
import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BIcon;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Flags;
import javax.baja.sys.LocalizableRuntimeException;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * An SNMP table poll point.
 *
 * @see com.tridium.nSnmp.table.BSnmpSequence
 */
@NiagaraType
@NiagaraProperties(
{
	@NiagaraProperty(
	  name = "objectIdentifier",
	  type = "String",
	  defaultValue = ""
	),
	@NiagaraProperty(
	  name = "sequence",
	  type = "BSnmpSequence",
	  defaultValue = "new BSnmpSequence()"
	),
    @NiagaraProperty(
          name = "enablePoll",
          type = "boolean",
          defaultValue = "true"
        )
}
)
@NiagaraActions(
		{
			@NiagaraAction(
				name = "walkMib",
				returnType = "BOrd"
			  ),
			@NiagaraAction(
			  name = "update"
			  )
		}
	)
public class BSnmpTable extends BComponent
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "objectIdentifier"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the objectIdentifier property.
   * @see com.tridium.nSnmp.table.BSnmpTable#getObjectIdentifier
   * @see com.tridium.nSnmp.table.BSnmpTable#setObjectIdentifier
   */
  public static final Property objectIdentifier = newProperty(0, "", null);
  
  /**
   * Get the objectIdentifier property.
   * @see com.tridium.nSnmp.table.BSnmpTable#objectIdentifier
   */
  public String getObjectIdentifier() { return getString(objectIdentifier); }
  
  /**
   * Set the objectIdentifier property.
   * @see com.tridium.nSnmp.table.BSnmpTable#objectIdentifier
   */
  public void setObjectIdentifier(String v) { setString(objectIdentifier, v, null); }

////////////////////////////////////////////////////////////////
// Property "sequence"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the sequence property.
   * @see com.tridium.nSnmp.table.BSnmpTable#getSequence
   * @see com.tridium.nSnmp.table.BSnmpTable#setSequence
   */
  public static final Property sequence = newProperty(0, new BSnmpSequence(), null);
  
  /**
   * Get the sequence property.
   * @see com.tridium.nSnmp.table.BSnmpTable#sequence
   */
  public BSnmpSequence getSequence() { return (BSnmpSequence)get(sequence); }
  
  /**
   * Set the sequence property.
   * @see com.tridium.nSnmp.table.BSnmpTable#sequence
   */
  public void setSequence(BSnmpSequence v) { set(sequence, v, null); }

////////////////////////////////////////////////////////////////
// Property "enablePoll"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the enablePoll property.
   * @see com.tridium.nSnmp.table.BSnmpTable#getEnablePoll
   * @see com.tridium.nSnmp.table.BSnmpTable#setEnablePoll
   */
  public static final Property enablePoll = newProperty(0, true, null);
  
  /**
   * Get the enablePoll property.
   * @see com.tridium.nSnmp.table.BSnmpTable#enablePoll
   */
  public boolean getEnablePoll() { return getBoolean(enablePoll); }
  
  /**
   * Set the enablePoll property.
   * @see com.tridium.nSnmp.table.BSnmpTable#enablePoll
   */
  public void setEnablePoll(boolean v) { setBoolean(enablePoll, v, null); }

////////////////////////////////////////////////////////////////
// Action "walkMib"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the walkMib action.
   * @see com.tridium.nSnmp.table.BSnmpTable#walkMib()
   */
  public static final Action walkMib = newAction(0, null);
  
  /**
   * Invoke the walkMib action.
   * @see com.tridium.nSnmp.table.BSnmpTable#walkMib
   */
  public BOrd walkMib() { return (BOrd)invoke(walkMib, null, null); }

////////////////////////////////////////////////////////////////
// Action "update"
////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the update action.
   * @see com.tridium.nSnmp.table.BSnmpTable#update()
   */
  public static final Action update = newAction(0, null);
  
  /**
   * Invoke the update action.
   * @see com.tridium.nSnmp.table.BSnmpTable#update
   */
  public void update() { invoke(update, null, null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////
  
  /** @return the type. */
  public Type getType() { return TYPE; }
  
  /** The instance type. */
  public static final Type TYPE = Sys.loadType(BSnmpTable.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

	@Override
	public void started() throws Exception
	{
		super.started();
		// Registers with the parent device once started, and stopped unregisters before the
		// component itself stops.
		snmpDev().registerTable( this );

	}

	@Override
	public void stopped() throws Exception
	{
		snmpDev().unregisterTable(this);
		super.stopped();
	}


	/**
	 * Get parent BSnmpDevice
	 */
	public BSnmpDevice snmpDev()
	{
		// Walks up parents until a BSnmpDevice is found and caches it; a table with no device
		// ancestor fails with a null parent.
		if (device==null)
		{
			BComplex c = getParent();
			while (!(c instanceof BSnmpDevice))
			{
				c = c.getParent();
			}
			device = (BSnmpDevice)c;
		}
		return device;
	}
	BSnmpDevice device = null;

	/**
	 * Reads the table if polling is enabled.
	 */
	public void poll()
	{
	  	    if(this.getEnablePoll()){   this.readTable(null);    }


	}

	/**
	 * Create a runnable job to read the table.
	 * It is posted to the snmp network.
	 */
	public void doUpdate()
	{
		Runnable r = new Runnable()
		{
			public void run()
			{
				readTable(null);
			}
		};
		// The read runs on the network's request queue, not on the caller's thread.
		snmpDev().snmpNet().postRequest(r);
	}

	/**
	 * Utility to create a SnmpVarBind from a long OID array.
	 * @param oidArray the OID to bind
	 * @return a single-element array holding a binding of the OID to a null value
	 */
	public SnmpVarBind[] newSnmpVarBind( long[] oidArray )
	{
			SnmpVarBind vb = new SnmpVarBind(new SnmpOID(oidArray), new SnmpNull());
			return new SnmpVarBind[]{vb};
	}


	public SnmpPDU getNewSnmpPdumsg()
	{

		return getNewSnmpPdumsg(snmpDev());


	}

	/**
	 * @param dev the device to inspect to determine the correct PDU type to return
	 * @return a PDU of the correct version and type
	 */
	public SnmpPDU getNewSnmpPdumsg(BSnmpDevice dev)
	{
		SnmpPDU msg;

		// Version 3 and version 2 both build type 165 bulk requests, with v3 using its own message
		// class; any other version builds a type 161 get-next request.
		if(dev.getSnmpVersion()==3)
		msg = new SnmpV3Message(dev, 165); // GetBulkRequest
		else if(dev.getSnmpVersion()==2)
		msg = new SnmpPDU(dev, 165); // GetBulkRequest
		else msg = new SnmpPDU(dev, 161); // GetNextRequest
		return msg;
	}

	/**
	 * @param dev the device whose version determines whether a v3 request
	 * should be executed
	 * @param msg the pdu containing the data to be requested or set
	 * @return either the response from the device or null
	 */
	public SnmpPDU getSnmpPdu(BSnmpDevice dev, SnmpPDU msg)
	{

	    SnmpPDU pdu = null;
	    try
	    {
			// Only version 3 goes through the v3 communicator, and a v3 reply with a nonzero error
			// index counts as no reply; any exception is printed and null is returned.
			if(dev.getVersion()!=3){	pdu = (SnmpPDU)dev.snmpNet().sendSyncMessage( msg ); }
			else
			{
				 SnmpV3Communicator snmpCommunicator = SnmpV3Communicator.getBSnmpV3CommunicatorInstance( dev.snmpNet() );
				 pdu = snmpCommunicator.sendMessage( (SnmpV3Message)msg );

				 if(pdu!=null && pdu.getErrindex()!=0)
				 {pdu = null;}
			}
	    }
        catch (Exception e) { e.printStackTrace(); }
	     return pdu;
	}

	/**
	 * There are two algorithms used to poll snmp tables.  
	 * For SNMPv1, the getNextRequest() algorithm uses one variable binding
	 *       per column, so each cell is fetched by its own binding. The
	 *       disadvantage of this algorithm is that it requires a lot
	 *       of network traffic.
	 * For SNMPv2c and SNMPv3, the getBulkRequest() algorithm is used. Each
	 *       pass requests up to maxVariableBindingsPerRequest successive cells,
	 *       starting after the last OID read, until an OID outside the table
	 *       is returned.
         *
         *  @param job The BSnmpTableWalkMibJob that initiated the request, or
         *             null if the request wasn't initiated by a MIB walk.
	 */
	void readTable(BSnmpTableWalkMibJob job)
	{
		BSnmpDevice dev = snmpDev();
		BSnmpNetwork net = dev.snmpNet();
		int maxBindings = dev.getMaxVariableBindingsPerRequest();
		boolean useBulkReq = dev.getSnmpVersion() >= 2;

		long[] testOid = SnmpUtil.getLongArray(this.getObjectIdentifier());
		// Column number position in each column OID: for table 1.3.6.1.2.1.2.2 (length 8), the
		// value at index 9 is taken, which fits column OIDs that have one more step after the
		// table OID before the column number.
		int colNdx = testOid.length+1;

		BSnmpSequenceElement[] seqElms = this.getSequence().getElements();
		
		SnmpVarBind[] vars;
		// Bulk walks keep a single binding that advances from the table OID, while get-next keeps
		// one binding per column, and testOid becomes the first column's OID.
		if (useBulkReq)   //  this is a hint that the device is either SNMPv2 or SNMPv3
		{
			// start the bulk walk at the table OID
			vars = this.newSnmpVarBind(testOid);
		}
		else
		{
			long[] coid;
                	vars = new SnmpVarBind[seqElms.length];
			for (int i = 0; i < seqElms.length; i++)
			{
				BSnmpSequenceElement se = seqElms[i];
				coid = SnmpUtil.getLongArray(se.getObjectIdentifier());
				SnmpOID oid = new SnmpOID(coid);
				vars[i] = new SnmpVarBind( oid, new SnmpNull());
				if (i==0) testOid =coid;
			}
		}

		BSnmpTableRow[] rows = (BSnmpTableRow[]) this.getChildren(BSnmpTableRow.class);

		// determine which rows to add or remove, or change
		Hashtable<String, BSnmpTableRow> rowHash = new Hashtable<String, BSnmpTableRow>();

		int cnt = 0;  // index of the next column binding to request
		int iteration = 0;  // progress reported to the walk job
		boolean done = false;
		
		while( !done )
		{
			if ( job != null )
			{
				if ( job.walkCanceled ) {
                                    return;
                                }

				// Progress climbs to 95 and then falls back to 50, since the total length of the
				// walk is not known.
				job.progress( iteration++ );
				
				//once reached 95%, reset to 50%
	            if( iteration >= 95 ) {
                        iteration = 50;
                    }
			}

			// Create a message containing the OIDs of
			// the highest numbered cells already read
			int firstColNdx = -1;
			SnmpPDU msg = this.getNewSnmpPdumsg();
			if (useBulkReq)
			{
				msg.setMaxRepetitions(maxBindings);
				msg.addVariableBinding (vars[0]);
			}
			else
			{   for(int i = 0; i < maxBindings && i < vars.length; i++)  //  cnt = next OID test
                {	if (cnt==0) firstColNdx = i;
                	msg.addVariableBinding (vars[cnt++]);
                	if (cnt>=vars.length) cnt = 0;
                }

			}
			// The timeout is converted from seconds to milliseconds.
			msg.setResponseTimeOut( dev.getResponseTimeout().getSeconds() * 1000 );
			msg.setRetryCount( dev.getRetryCount() );

			SnmpPDU pdu = getSnmpPdu(dev, msg);
			if(pdu==null)
			{
		            net.log().severe("poll failed in "+this.getName());
					// On a failed request the method returns before the row cleanup, so existing
					// rows are kept.
					return;
			}
			Vector <SnmpVarBind> vals = pdu.getVariableBindings();

			int listSize = vals.size();



			// An empty response, an exception value, or an OID outside
			// this table ends the walk

			if( listSize == 0 ) break;
			for ( int i = 0; i < listSize; i++ )
			{
				SnmpVarBind vb = vals.get ( i );
				SnmpVar var = vb.getVariable ();
				long [] oida = vb.getObjectID ().toLongArray ();


				if (var instanceof SnmpExceptionVar)
				{
					done = true;
					break;
				}
				// In bulk mode every binding is checked, and in get-next mode only the first
				// column, because the other columns end at the same point.
				if (useBulkReq || i == firstColNdx)
				{
					if (!isOidForMyTable( testOid, oida ))
					{
						done = true;
						break;
					}
				}
				// in bulk mode every binding moves the walk on, whether its column is configured or not
				if (useBulkReq) vars[0] = vb;
				int col = findColumnOIDWithinSequenceElements(seqElms, colNdx, (int) oida[colNdx]);

				if(col != -1)
				{
					String rowNdx = SnmpUtil.rowIdFromOid(oida, colNdx);
					// The returned binding becomes the next starting OID: slot 0 in bulk mode, or
					// slot i in get-next mode, which matches the column only when a message holds
					// every column starting from cnt 0.
					vars[useBulkReq?0:i] = vb;
					BSnmpTableRow row = null;
					// see if we already have a row for this row
					for (int n=0; n<rows.length; n++)
					{
						if (rows[n].getIndex().equals(rowNdx))
						{
							row = rows[n];
							break;
						}
					}
					if (row == null)
					{
			        	     // An unseen row index adds a new row slot, and rows is reloaded so
			        	     // the following lookups find it.
			        	     Property p = this.add(SlotPath.escape("row"+rowNdx), createRow(rowNdx, seqElms), null);
			        	     row = (BSnmpTableRow)this.get(p);
			        	     rows = (BSnmpTableRow[]) this.getChildren(BSnmpTableRow.class);
					}

					// this table/row currently exists, mark that we have seen it
					rowHash.put(rowNdx, row);
					BStatusValue sv = (BStatusValue)row.get(SlotPath.escape(seqElms[col].getElementName()));
					try
					{
						if (sv instanceof BStatusNumeric)
							((BStatusNumeric)sv).setDouble(BStatusNumeric.value, SnmpUtil.getNumeric(var), noWrite);
						else
							if (sv instanceof BStatusEnum)
							{
								BEnumRange range = (BEnumRange)seqElms[col].getFacets().getFacet("range");
								((BStatusEnum)sv).set(BStatusEnum.value, SnmpUtil.getEnum(var, range), noWrite);
							}
							else
							{
								if ( sv instanceof BStatusBoolean )
								{
									BFacets f = seqElms[col].getFacets();
									BEnumRange range = (BEnumRange)f.getFacet("range");

									// range can be of the following type...
									// <true={2}, false={1}, unspecified={0}>
									// as <trueTag=trueValue, falseTag=falseValue, unspecificTag=?>
									if(range != null)
									{
										final int[] oa = range.getOrdinals();
										// With exactly two ordinals, the first tag becomes the
										// true text and the second the false text for the boolean
										// conversion.
										if (oa.length==2)
										{
											final String trueText  =  range.getTag( oa[0]);// Text corresponding to the true value.
											final String falseText = range.getTag(  oa[1]);// Text corresponding to the false  value.
											f = BFacets.make(f, BFacets.makeBoolean(trueText, falseText));
										}
									}

									((BStatusBoolean)sv).setBoolean(BStatusBoolean.value, SnmpUtil.getBoolean(var, f), noWrite);
								}
								else
								if (sv instanceof BStatusString)
									((BStatusString)sv).setString(BStatusString.value, getDisplayValue(var, seqElms[col].getDisplayHint()), noWrite);
							}
						// A value that fails to convert is marked null and does not stop the walk.
						sv.setStatusNull(false);
					}
					catch (Throwable e) { sv.setStatusNull(true); }
				}
				else
				{
					logOIDMismatchIfNeeded(vb.getObjectID().toString());
				}
			}


			// Values are cleared so the bindings can go out again as request OIDs.
			for (int i = 0; i < vars.length; i++)
			{ vars[i].setVariable(new SnmpNull()); }


		}
		// there may still be some rows left in rows[] that were
		// not updated, they will now be deleted
		for (int i=0; i<rows.length; i++)
		{
			// Rows not seen during a complete walk are removed, and a walk that ends early through
			// cancel never reaches this cleanup.
			if ( rowHash.get(rows[i].getIndex()) == null )
			{
				this.remove(rows[i]);
			}
		}
	}
	
	/**
     * Returns the index of the column in sequenceElements whose OID matches 
     * targetOID at position index colIndex.
     * 
     * @param sequenceElements The sequence elements containing column OID info.
     * @param colIndex         The index in a column's OID where the column ID
     *                         number will be found.  For example, if a column's
     *                         OID is 1.3.6.1.2.1.2.2.1.2.1, the column ID
     *                         number 2 would be found at index 9, i.e.
     *                         sequenceElements[0].objectIdentifier[9] = 2;
     * @param targetOID        The target column OID number for which we're 
     *                         looking for a match.
     * @return                 The sequence element index of the target column
     *                         OID, or negative 1 if no match was found.
     */
    private static int findColumnOIDWithinSequenceElements(
          BSnmpSequenceElement[] sequenceElements, int colIndex, int targetOID)
    {
        // Each column OID is parsed again on every call, and a column OID shorter than colIndex+1
        // throws an index exception.
        for (int i = 0; i < sequenceElements.length; i++)
            if (SnmpUtil.getLongArray(sequenceElements[i].getObjectIdentifier())
                  [colIndex] == targetOID)
                    return i;
        return -1;
    }
    
    /**
     * Logs a warning message about a column OID match that wasn't found in the 
     * sequence elements when reading a column response from the SNMP device.
     * The warning will only be logged once for each mismatchedObjectId.
     * 
     * @param mismatchedObjectId the object ID of the column response that 
     *                           couldn't be matched to an object in sequence 
     *                           elements.
     */
    private void logOIDMismatchIfNeeded(String mismatchedObjectId)
    {
        // If this object ID has already been logged, don't log it again.
        if (oidMismatchWarningsAlreadyLogged.containsKey(mismatchedObjectId))
            return;
        
        // Otherwise, log the warning.
        BSnmpNetwork net = (BSnmpNetwork)snmpDev().getNetwork();
        String msg = "Column OID match was not found for object "
            + mismatchedObjectId + ". " + "This warning will appear once but could be happening " 
            + "during every table read.";
        net.getLogger().warning(msg);
        
        // Save the object ID so we won't log it again.
        oidMismatchWarningsAlreadyLogged.put(mismatchedObjectId, true);
    }

	private String getDisplayValue(SnmpVar var, String displayHint) {
		String displayValue;
		if (var instanceof SnmpString)
	           	displayValue = DisplayHintParser.stringDisplay(((SnmpString)var).getRawData(), displayHint);
	        else
	        	displayValue = SnmpUtil.getString(var);
		return displayValue;
	}


	private boolean isOidForMyTable(long[] myOid, long[] aOid)
	{
		// True when aOid starts with every part of myOid, for example 1.3.6.1.2.1.2.2.1.2.5 under
		// 1.3.6.1.2.1.2.2.
		if (aOid.length<myOid.length) return false;

		for (int i = 0; i < myOid.length; i++)
		{
			if (aOid[i]!=myOid[i]) return false;
		}
		return true;
	}

	/**
	 * Perform a MIB walk.
	 */

	public BOrd doWalkMib()
	{
		// A walk is refused while the device is inactive.
		if (!snmpDev().isActive()) throw new LocalizableRuntimeException("snmp", "walkMib.deviceInactive");

		return (new BSnmpTableWalkMibJob( snmpDev(), this )).submit( null );
	}

	/**
	 * Utility to create a new BSnmpTableRow with empty BStatusValues
	 * that match the BSnmpSequenceElements
	 */
	private BSnmpTableRow createRow(String rowId, BSnmpSequenceElement[] seqs)
	{

		  BSnmpTableRow row = new BSnmpTableRow();
		  row.setIndex(rowId);
		  for (int i=0; i<seqs.length; i++)
		  {
			 BStatusValue elem = seqs[i].getElementType().getInstance();
			 // Elements not marked writeable produce read-only slots.
			 int flags = seqs[i].getWriteable() ? 0 : Flags.READONLY;
			 if (seqs[i].getFacets().isNull())
			 {
				 row.add(SlotPath.escape(seqs[i].getElementName()), elem, flags);
			 }
			 else
			 {
				  row.add (SlotPath.escape(seqs[i].getElementName()), elem, flags, seqs[i].getFacets(), null);
			 }

		  }
		  return row;
	}


	/**
	 * Updates the disabled, down and fault status bits of every row value
	 * from the parent device's state.
	 */
	public void updateStatus()
	{
		try
		{
			BSnmpDevice dev = snmpDev();
			boolean isDown = dev.isDown();
			boolean isFault = dev.isFault();
			boolean isDisabled = dev.isDisabled();

			BSnmpTableRow[] rows = (BSnmpTableRow[]) this.getChildren(BSnmpTableRow.class);

			for (int i=0; i<rows.length; i++)
			{
				BStatusValue[] va = (BStatusValue[]) rows[i].getChildren(BStatusValue.class);
				for (int n=0; n<va.length; n++)
				{
				  // Only the disabled, down and fault bits are changed to match the device, and
				  // other status bits are kept.
				  int status = va[n].getStatus().getBits();
				  int newStatus = status;
				  if (isDisabled) newStatus |= BStatus.DISABLED;
				  else newStatus &= ~BStatus.DISABLED;
				  if (isDown) newStatus |= BStatus.DOWN;
				  else newStatus &= ~BStatus.DOWN;
				  if (isFault) newStatus |= BStatus.FAULT;
				  else newStatus &= ~BStatus.FAULT;

				  // The value is written only when the bits change, which avoids needless change
				  // events.
				  if (status != newStatus)
				  {
					  	va[n].set(BStatusValue.status, BStatus.make(newStatus), noWrite);
				  }
				}

			}
		} catch (Throwable e)
		{
			System.out.println(e);
			e.printStackTrace();
		}
	}

		public BIcon getIcon(){   return icon; }
		private static final BIcon icon = BIcon.make("module://icons/x16/widgets/table.png");

		// Context shared by every table for internal value writes.
		public static BasicContext noWrite = new BasicContext();
		
		/**
	     * A map of SNMP OID's that have already had column OID mismatch warnings
	     * logged for them.
	     * <p>
	     * This allows each mismatched OID to be logged only once.
	     */
	    private final Map<String, Boolean> oidMismatchWarningsAlreadyLogged
	        = new HashMap<String, Boolean>();
}
