/*
 * Static helpers for an LDAP network's manager views and its database tables. They build manager
 * columns for a component, add a device type's property columns to a discovery query, choose
 * discovery leaf types and reset the LDAP tables. deleteLdapNetwork opens a session on the first
 * Orion database with auto-commit off. It drops the five server, group and join tables in reverse
 * list order, creates them again in list order and closes the session in a finally block. DDL
 * failures are printed and skipped, so one failing statement does not stop the rest.
 */
package com.norderio.entsecHx.ldapHx;

import com.tridium.ndriver.discover.BINDiscoveryLeaf;
import com.tridium.ndriver.discover.BNDiscoveryJob;
import com.tridium.ndriver.discover.BNDiscoveryLeaf;
import com.tridium.ndriver.ui.NMgrColumnUtil;
import com.tridium.orion.BOrionDatabase;
import com.tridium.orion.BOrionService;
import com.tridium.orion.OrionSession;
import com.tridium.orion.sql.TableBuilder;
import com.norderio.entsec.access.orion.BAccessRightLdapGroupJoin;
import com.norderio.entsec.access.orion.BBadgeLdapServerJoin;
import com.norderio.entsec.access.orion.BLdapGroup;
import com.norderio.entsec.access.orion.BLdapServer;
import com.norderio.entsec.access.orion.BPersonLdapServerJoin;
import com.norderio.entsec.securityUtil.query.QueryUtil;
import com.norderio.entsec.securityUtil.query.TypeSpecPath;

import javax.baja.nre.util.Array;
import javax.baja.query.BQuery;
import javax.baja.rdb.ddl.DdlCommand;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;
import javax.baja.workbench.mgr.MgrColumn;

public class LdapUtil
{
  static final Lexicon secUtilLex = Lexicon.make(LdapUtil.class);

  /**
   * Collects the columns NMgrColumnUtil finds for the component into an array of the same size; a
   * null entry stays null at the same index in the result.
   */
  public static MgrColumn[] getMgrColumns(BComponent component)
  {
  	Array<MgrColumn> columns = new Array(MgrColumn.class);
  	NMgrColumnUtil.getColumnsFor(component, columns);
  	MgrColumn[] mgrCol = new MgrColumn[columns.size()];
  	Object[] columsArray = columns.array();
  	for(int i = 0; i < columsArray.length; i++)
  	{
  		if(columsArray[i] != null)
  		{
  			mgrCol[i] = (MgrColumn)columsArray[i];
  		}
  	}
		
 	return mgrCol;  	
  }
  
  public static void addLdapAttrDiscoveryQuery(BQuery query, Type deviceType)
  {
  	// Columns come from the properties declared on the type's instance, not from any particular
  	// live component.
  	BComplex complex = deviceType.getInstance().asComplex();
  	Property[] props = complex.getPropertiesArray();
  	for(int i = 0; i < props.length; i++)
  	{
  		// status, enabled, faultCause, health and alarmSourceInfo are left out. Every other
  		// property becomes a query column named after the property and typed by its type spec.
  		if(!props[i].getName().equals("status")
  			&& !props[i].getName().equals("enabled")
  			&& !props[i].getName().equals("faultCause")
  			&& !props[i].getName().equals("health")
  			&& !props[i].getName().equals("alarmSourceInfo"))
  			  	QueryUtil.addColumn(query, new TypeSpecPath(props[i].getType().getTypeSpec(), props[i].getName(), props[i].getName()));
  	}	
  }
	
  /**
   * The container is never consulted; the result is always BINDiscoveryLeaf.TYPE.
   */
  public static Type getLeafType(BComplex container)
  {
  	return BINDiscoveryLeaf.TYPE;
  }
  
  public static Type getLeafType(Type jobType)
  {
  	// Only BNDiscoveryJob and its subtypes get a leaf type; any other job type gives null, which
  	// callers must check.
  	if(jobType.is(BNDiscoveryJob.TYPE))
  	{
  		return BNDiscoveryLeaf.TYPE;
  	}
  	
  	return null;
  }

  private static OrionSession getOrionSession()
  {
  	// Only the first database is used; with none configured, the method returns null.
  	BOrionDatabase[] orionDatabases =  BOrionService.getService().getOrionDatabases();
  	if(orionDatabases.length > 0)
  	{
  		OrionSession orionSession = orionDatabases[0].createSession(null);
  		// Auto-commit is turned off on each session this method creates.
  		orionSession.setAutoCommit(false);
  		return orionSession;
  	}
  
  	return null;
  }
  
  private static void closeOrionSession(OrionSession orionSession)
  {
  	if(orionSession != null)
  	{
  		orionSession.close();
  		orionSession = null;
  	}
  }
  
  public static void deleteLdapNetwork() {
	  
	// get the database session
	OrionSession session = getOrionSession();
    TableBuilder[] builders;
    // The server and group tables are listed before the three join tables. Dropping walks the list
    // backwards and creating walks it forwards, so the join tables are dropped first and created
    // last.
    builders = new TableBuilder[]
            {
                    new TableBuilder(session.getOrionDatabase(), BLdapServer.ORION_TYPE),
                    new TableBuilder(session.getOrionDatabase(), BLdapGroup.ORION_TYPE),
                    new TableBuilder(session.getOrionDatabase(), BPersonLdapServerJoin.ORION_TYPE),
                    new TableBuilder(session.getOrionDatabase(), BAccessRightLdapGroupJoin.ORION_TYPE),
                    new TableBuilder(session.getOrionDatabase(), BBadgeLdapServerJoin.ORION_TYPE)
            };
            
    try
    {
        // drop the tables in reverse order
        for (int i = builders.length - 1; i >=0 ; i--)
        {
            dropTable(session, builders[i]);
        }
        // recreate the tables in order
        for (int i = 0; i < builders.length; i++)
        {
            createTable(session, builders[i]);
        }
    }
    finally
    {
        // close our session
    	closeOrionSession(session);
    }
  }
  
  /**
   * Runs every DDL command that drops the table; a failing command is printed, and the next one
   * still runs.
   */
  private static void dropTable(OrionSession session, TableBuilder builder)
  {
      DdlCommand[] ddl = builder.dropTable();
      for (int i = 0; i < ddl.length; i++)
      {
          try
          {
              session.invokeDdl(ddl[i]);
          }
          catch (Exception e)
          {
              // ignore any problems dropping the table
          	e.printStackTrace();
          }
      }
  }

  /**
   * Runs every DDL command that creates the table, with failures printed and skipped as in
   * dropTable.
   */
  private static void createTable(OrionSession session, TableBuilder builder)
  {
      DdlCommand[] ddl = builder.createTable();
      for (int i = 0; i < ddl.length; i++)
      {
          try
          {
              session.invokeDdl(ddl[i]);
          }
          catch (Exception e)
          {
          	// ignore any problems creating the table
          	e.printStackTrace();
          }
      }
  }  
}
