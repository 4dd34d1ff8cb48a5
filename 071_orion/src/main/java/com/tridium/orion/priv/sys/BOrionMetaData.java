package com.tridium.orion.priv.sys;

import com.tridium.orion.BOrionObject;

import javax.baja.nre.annotations.NiagaraProperties;
import javax.baja.nre.annotations.NiagaraProperty;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Holds one set of database and driver capability values as Niagara properties, one slot per entry
 * in the list below. Each name matches a getter on java.sql.DatabaseMetaData, with the same Java
 * type: boolean, int or String. Every default is false, 0 or the empty string. A slot at its
 * default therefore looks the same whether the value was really false, 0 or empty, or was never
 * set. Readers that need to tell these cases apart cannot do it from this object alone.
 */
@NiagaraType

@NiagaraProperties({
        // This annotation list and the slot declarations further down describe the same properties
        // and must agree. Each entry's name, type and default value has to match its Property
        // field, getter and setter exactly. If a property is added, renamed or retyped here
        // without the matching change below, or the other way round, the declared slot and its
        // accessors no longer line up. Names are used exactly as written, including the
        // capitalised ones (SQLKeywords, SQLStateType, URL) and jDBCMajorVersion/jDBCMinorVersion.
        // Their getters are spelled from those names, so "normalising" the case of a name changes
        // the slot name itself. Every slot is created with flags 0 and no facets, and every setter
        // passes a null context.
        @NiagaraProperty(
                name = "allProceduresAreCallable",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "allTablesAreSelectable",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "dataDefinitionCausesTransactionCommit",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "dataDefinitionIgnoredInTransactions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "doesMaxRowSizeIncludeBlobs",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "catalogSeparator",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "catalogTerm",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "databaseMajorVersion",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "databaseMinorVersion",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "databaseProductName",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "databaseProductVersion",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "defaultTransactionIsolation",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "driverMajorVersion",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "driverMinorVersion",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "driverName",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "driverVersion",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "extraNameCharacters",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "identifierQuoteString",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "jDBCMajorVersion",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "jDBCMinorVersion",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxBinaryLiteralLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxCatalogNameLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxCharLiteralLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxColumnNameLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxColumnsInGroupBy",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxColumnsInIndex",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxColumnsInOrderBy",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxColumnsInSelect",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxColumnsInTable",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxConnections",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxCursorNameLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxIndexLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxProcedureNameLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxRowSize",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxSchemaNameLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxStatementLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxStatements",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxTableNameLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxTablesInSelect",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "maxUserNameLength",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "numericFunctions",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "procedureTerm",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "resultSetHoldability",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "schemaTerm",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "searchStringEscape",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "SQLKeywords",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "SQLStateType",
                type = "int",
                defaultValue = "0"
        ),
        @NiagaraProperty(
                name = "stringFunctions",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "systemFunctions",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "timeDateFunctions",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "URL",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "userName",
                type = "String",
                defaultValue = ""
        ),
        @NiagaraProperty(
                name = "isCatalogAtStart",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "isReadOnly",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "locatorsUpdateCopy",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "nullPlusNonNullIsNull",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "nullsAreSortedAtEnd",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "nullsAreSortedAtStart",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "nullsAreSortedHigh",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "nullsAreSortedLow",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "storesLowerCaseIdentifiers",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "storesLowerCaseQuotedIdentifiers",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "storesMixedCaseIdentifiers",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "storesMixedCaseQuotedIdentifiers",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "storesUpperCaseIdentifiers",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "storesUpperCaseQuotedIdentifiers",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsAlterTableWithAddColumn",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsAlterTableWithDropColumn",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsANSI92EntryLevelSQL",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsANSI92FullSQL",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsANSI92IntermediateSQL",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsBatchUpdates",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsCatalogsInDataManipulation",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsCatalogsInIndexDefinitions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsCatalogsInPrivilegeDefinitions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsCatalogsInProcedureCalls",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsCatalogsInTableDefinitions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsColumnAliasing",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsConvert",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsCoreSQLGrammar",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsCorrelatedSubqueries",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsDataDefinitionAndDataManipulationTransactions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsDataManipulationTransactionsOnly",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsDifferentTableCorrelationNames",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsExpressionsInOrderBy",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsExtendedSQLGrammar",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsFullOuterJoins",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsGetGeneratedKeys",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsGroupBy",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsGroupByBeyondSelect",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsGroupByUnrelated",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsIntegrityEnhancementFacility",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsLikeEscapeClause",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsLimitedOuterJoins",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsMinimumSQLGrammar",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsMixedCaseIdentifiers",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsMixedCaseQuotedIdentifiers",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsMultipleOpenResults",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsMultipleResultSets",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsMultipleTransactions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsNamedParameters",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsNonNullableColumns",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsOpenCursorsAcrossCommit",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsOpenCursorsAcrossRollback",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsOpenStatementsAcrossCommit",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsOpenStatementsAcrossRollback",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsOrderByUnrelated",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsOuterJoins",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsPositionedDelete",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsPositionedUpdate",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSavepoints",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSchemasInDataManipulation",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSchemasInIndexDefinitions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSchemasInPrivilegeDefinitions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSchemasInProcedureCalls",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSchemasInTableDefinitions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSelectForUpdate",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsStatementPooling",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsStoredProcedures",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSubqueriesInComparisons",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSubqueriesInExists",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSubqueriesInIns",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsSubqueriesInQuantifieds",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsTableCorrelationNames",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsTransactions",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsUnion",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "supportsUnionAll",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "usesLocalFilePerTable",
                type = "boolean",
                defaultValue = "false"
        ),
        @NiagaraProperty(
                name = "usesLocalFiles",
                type = "boolean",
                defaultValue = "false"
        )
})
public class BOrionMetaData
        extends BOrionObject

{
        
//----------------------------------------------------------------
// Property "allProceduresAreCallable"
//----------------------------------------------------------------

        /**
         * Slot for the {@code allProceduresAreCallable} property.
         * @see #getAllProceduresAreCallable
         * @see #setAllProceduresAreCallable
         */
        public static final Property allProceduresAreCallable = newProperty(0, false, null);
        
        /**
         * Get the {@code allProceduresAreCallable} property.
         * @see #allProceduresAreCallable
         */
        public boolean getAllProceduresAreCallable() { return getBoolean(allProceduresAreCallable); }
        
        /**
         * Set the {@code allProceduresAreCallable} property.
         * @see #allProceduresAreCallable
         */
        public void setAllProceduresAreCallable(boolean v) { setBoolean(allProceduresAreCallable, v, null); }

//----------------------------------------------------------------
// Property "allTablesAreSelectable"
//----------------------------------------------------------------

        /**
         * Slot for the {@code allTablesAreSelectable} property.
         * @see #getAllTablesAreSelectable
         * @see #setAllTablesAreSelectable
         */
        public static final Property allTablesAreSelectable = newProperty(0, false, null);
        
        /**
         * Get the {@code allTablesAreSelectable} property.
         * @see #allTablesAreSelectable
         */
        public boolean getAllTablesAreSelectable() { return getBoolean(allTablesAreSelectable); }
        
        /**
         * Set the {@code allTablesAreSelectable} property.
         * @see #allTablesAreSelectable
         */
        public void setAllTablesAreSelectable(boolean v) { setBoolean(allTablesAreSelectable, v, null); }

//----------------------------------------------------------------
// Property "dataDefinitionCausesTransactionCommit"
//----------------------------------------------------------------

        /**
         * Slot for the {@code dataDefinitionCausesTransactionCommit} property.
         * @see #getDataDefinitionCausesTransactionCommit
         * @see #setDataDefinitionCausesTransactionCommit
         */
        public static final Property dataDefinitionCausesTransactionCommit = newProperty(0, false, null);
        
        /**
         * Get the {@code dataDefinitionCausesTransactionCommit} property.
         * @see #dataDefinitionCausesTransactionCommit
         */
        public boolean getDataDefinitionCausesTransactionCommit() { return getBoolean(dataDefinitionCausesTransactionCommit); }
        
        /**
         * Set the {@code dataDefinitionCausesTransactionCommit} property.
         * @see #dataDefinitionCausesTransactionCommit
         */
        public void setDataDefinitionCausesTransactionCommit(boolean v) { setBoolean(dataDefinitionCausesTransactionCommit, v, null); }

//----------------------------------------------------------------
// Property "dataDefinitionIgnoredInTransactions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code dataDefinitionIgnoredInTransactions} property.
         * @see #getDataDefinitionIgnoredInTransactions
         * @see #setDataDefinitionIgnoredInTransactions
         */
        public static final Property dataDefinitionIgnoredInTransactions = newProperty(0, false, null);
        
        /**
         * Get the {@code dataDefinitionIgnoredInTransactions} property.
         * @see #dataDefinitionIgnoredInTransactions
         */
        public boolean getDataDefinitionIgnoredInTransactions() { return getBoolean(dataDefinitionIgnoredInTransactions); }
        
        /**
         * Set the {@code dataDefinitionIgnoredInTransactions} property.
         * @see #dataDefinitionIgnoredInTransactions
         */
        public void setDataDefinitionIgnoredInTransactions(boolean v) { setBoolean(dataDefinitionIgnoredInTransactions, v, null); }

//----------------------------------------------------------------
// Property "doesMaxRowSizeIncludeBlobs"
//----------------------------------------------------------------

        /**
         * Slot for the {@code doesMaxRowSizeIncludeBlobs} property.
         * @see #getDoesMaxRowSizeIncludeBlobs
         * @see #setDoesMaxRowSizeIncludeBlobs
         */
        public static final Property doesMaxRowSizeIncludeBlobs = newProperty(0, false, null);
        
        /**
         * Get the {@code doesMaxRowSizeIncludeBlobs} property.
         * @see #doesMaxRowSizeIncludeBlobs
         */
        public boolean getDoesMaxRowSizeIncludeBlobs() { return getBoolean(doesMaxRowSizeIncludeBlobs); }
        
        /**
         * Set the {@code doesMaxRowSizeIncludeBlobs} property.
         * @see #doesMaxRowSizeIncludeBlobs
         */
        public void setDoesMaxRowSizeIncludeBlobs(boolean v) { setBoolean(doesMaxRowSizeIncludeBlobs, v, null); }

//----------------------------------------------------------------
// Property "catalogSeparator"
//----------------------------------------------------------------

        /**
         * Slot for the {@code catalogSeparator} property.
         * @see #getCatalogSeparator
         * @see #setCatalogSeparator
         */
        public static final Property catalogSeparator = newProperty(0, "", null);
        
        /**
         * Get the {@code catalogSeparator} property.
         * @see #catalogSeparator
         */
        public String getCatalogSeparator() { return getString(catalogSeparator); }
        
        /**
         * Set the {@code catalogSeparator} property.
         * @see #catalogSeparator
         */
        public void setCatalogSeparator(String v) { setString(catalogSeparator, v, null); }

//----------------------------------------------------------------
// Property "catalogTerm"
//----------------------------------------------------------------

        /**
         * Slot for the {@code catalogTerm} property.
         * @see #getCatalogTerm
         * @see #setCatalogTerm
         */
        public static final Property catalogTerm = newProperty(0, "", null);
        
        /**
         * Get the {@code catalogTerm} property.
         * @see #catalogTerm
         */
        public String getCatalogTerm() { return getString(catalogTerm); }
        
        /**
         * Set the {@code catalogTerm} property.
         * @see #catalogTerm
         */
        public void setCatalogTerm(String v) { setString(catalogTerm, v, null); }

//----------------------------------------------------------------
// Property "databaseMajorVersion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code databaseMajorVersion} property.
         * @see #getDatabaseMajorVersion
         * @see #setDatabaseMajorVersion
         */
        public static final Property databaseMajorVersion = newProperty(0, 0, null);
        
        /**
         * Get the {@code databaseMajorVersion} property.
         * @see #databaseMajorVersion
         */
        public int getDatabaseMajorVersion() { return getInt(databaseMajorVersion); }
        
        /**
         * Set the {@code databaseMajorVersion} property.
         * @see #databaseMajorVersion
         */
        public void setDatabaseMajorVersion(int v) { setInt(databaseMajorVersion, v, null); }

//----------------------------------------------------------------
// Property "databaseMinorVersion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code databaseMinorVersion} property.
         * @see #getDatabaseMinorVersion
         * @see #setDatabaseMinorVersion
         */
        public static final Property databaseMinorVersion = newProperty(0, 0, null);
        
        /**
         * Get the {@code databaseMinorVersion} property.
         * @see #databaseMinorVersion
         */
        public int getDatabaseMinorVersion() { return getInt(databaseMinorVersion); }
        
        /**
         * Set the {@code databaseMinorVersion} property.
         * @see #databaseMinorVersion
         */
        public void setDatabaseMinorVersion(int v) { setInt(databaseMinorVersion, v, null); }

//----------------------------------------------------------------
// Property "databaseProductName"
//----------------------------------------------------------------

        /**
         * Slot for the {@code databaseProductName} property.
         * @see #getDatabaseProductName
         * @see #setDatabaseProductName
         */
        public static final Property databaseProductName = newProperty(0, "", null);
        
        /**
         * Get the {@code databaseProductName} property.
         * @see #databaseProductName
         */
        public String getDatabaseProductName() { return getString(databaseProductName); }
        
        /**
         * Set the {@code databaseProductName} property.
         * @see #databaseProductName
         */
        public void setDatabaseProductName(String v) { setString(databaseProductName, v, null); }

//----------------------------------------------------------------
// Property "databaseProductVersion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code databaseProductVersion} property.
         * @see #getDatabaseProductVersion
         * @see #setDatabaseProductVersion
         */
        public static final Property databaseProductVersion = newProperty(0, "", null);
        
        /**
         * Get the {@code databaseProductVersion} property.
         * @see #databaseProductVersion
         */
        public String getDatabaseProductVersion() { return getString(databaseProductVersion); }
        
        /**
         * Set the {@code databaseProductVersion} property.
         * @see #databaseProductVersion
         */
        public void setDatabaseProductVersion(String v) { setString(databaseProductVersion, v, null); }

//----------------------------------------------------------------
// Property "defaultTransactionIsolation"
//----------------------------------------------------------------

        /**
         * Slot for the {@code defaultTransactionIsolation} property.
         * @see #getDefaultTransactionIsolation
         * @see #setDefaultTransactionIsolation
         */
        public static final Property defaultTransactionIsolation = newProperty(0, 0, null);
        
        /**
         * Get the {@code defaultTransactionIsolation} property.
         * @see #defaultTransactionIsolation
         */
        public int getDefaultTransactionIsolation() { return getInt(defaultTransactionIsolation); }
        
        /**
         * Set the {@code defaultTransactionIsolation} property.
         * @see #defaultTransactionIsolation
         */
        public void setDefaultTransactionIsolation(int v) { setInt(defaultTransactionIsolation, v, null); }

//----------------------------------------------------------------
// Property "driverMajorVersion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code driverMajorVersion} property.
         * @see #getDriverMajorVersion
         * @see #setDriverMajorVersion
         */
        public static final Property driverMajorVersion = newProperty(0, 0, null);
        
        /**
         * Get the {@code driverMajorVersion} property.
         * @see #driverMajorVersion
         */
        public int getDriverMajorVersion() { return getInt(driverMajorVersion); }
        
        /**
         * Set the {@code driverMajorVersion} property.
         * @see #driverMajorVersion
         */
        public void setDriverMajorVersion(int v) { setInt(driverMajorVersion, v, null); }

//----------------------------------------------------------------
// Property "driverMinorVersion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code driverMinorVersion} property.
         * @see #getDriverMinorVersion
         * @see #setDriverMinorVersion
         */
        public static final Property driverMinorVersion = newProperty(0, 0, null);
        
        /**
         * Get the {@code driverMinorVersion} property.
         * @see #driverMinorVersion
         */
        public int getDriverMinorVersion() { return getInt(driverMinorVersion); }
        
        /**
         * Set the {@code driverMinorVersion} property.
         * @see #driverMinorVersion
         */
        public void setDriverMinorVersion(int v) { setInt(driverMinorVersion, v, null); }

//----------------------------------------------------------------
// Property "driverName"
//----------------------------------------------------------------

        /**
         * Slot for the {@code driverName} property.
         * @see #getDriverName
         * @see #setDriverName
         */
        public static final Property driverName = newProperty(0, "", null);
        
        /**
         * Get the {@code driverName} property.
         * @see #driverName
         */
        public String getDriverName() { return getString(driverName); }
        
        /**
         * Set the {@code driverName} property.
         * @see #driverName
         */
        public void setDriverName(String v) { setString(driverName, v, null); }

//----------------------------------------------------------------
// Property "driverVersion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code driverVersion} property.
         * @see #getDriverVersion
         * @see #setDriverVersion
         */
        public static final Property driverVersion = newProperty(0, "", null);
        
        /**
         * Get the {@code driverVersion} property.
         * @see #driverVersion
         */
        public String getDriverVersion() { return getString(driverVersion); }
        
        /**
         * Set the {@code driverVersion} property.
         * @see #driverVersion
         */
        public void setDriverVersion(String v) { setString(driverVersion, v, null); }

//----------------------------------------------------------------
// Property "extraNameCharacters"
//----------------------------------------------------------------

        /**
         * Slot for the {@code extraNameCharacters} property.
         * @see #getExtraNameCharacters
         * @see #setExtraNameCharacters
         */
        public static final Property extraNameCharacters = newProperty(0, "", null);
        
        /**
         * Get the {@code extraNameCharacters} property.
         * @see #extraNameCharacters
         */
        public String getExtraNameCharacters() { return getString(extraNameCharacters); }
        
        /**
         * Set the {@code extraNameCharacters} property.
         * @see #extraNameCharacters
         */
        public void setExtraNameCharacters(String v) { setString(extraNameCharacters, v, null); }

//----------------------------------------------------------------
// Property "identifierQuoteString"
//----------------------------------------------------------------

        /**
         * Slot for the {@code identifierQuoteString} property.
         * @see #getIdentifierQuoteString
         * @see #setIdentifierQuoteString
         */
        public static final Property identifierQuoteString = newProperty(0, "", null);
        
        /**
         * Get the {@code identifierQuoteString} property.
         * @see #identifierQuoteString
         */
        public String getIdentifierQuoteString() { return getString(identifierQuoteString); }
        
        /**
         * Set the {@code identifierQuoteString} property.
         * @see #identifierQuoteString
         */
        public void setIdentifierQuoteString(String v) { setString(identifierQuoteString, v, null); }

//----------------------------------------------------------------
// Property "jDBCMajorVersion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code jDBCMajorVersion} property.
         * @see #getJDBCMajorVersion
         * @see #setJDBCMajorVersion
         */
        public static final Property jDBCMajorVersion = newProperty(0, 0, null);
        
        /**
         * Get the {@code jDBCMajorVersion} property.
         * @see #jDBCMajorVersion
         */
        public int getJDBCMajorVersion() { return getInt(jDBCMajorVersion); }
        
        /**
         * Set the {@code jDBCMajorVersion} property.
         * @see #jDBCMajorVersion
         */
        public void setJDBCMajorVersion(int v) { setInt(jDBCMajorVersion, v, null); }

//----------------------------------------------------------------
// Property "jDBCMinorVersion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code jDBCMinorVersion} property.
         * @see #getJDBCMinorVersion
         * @see #setJDBCMinorVersion
         */
        public static final Property jDBCMinorVersion = newProperty(0, 0, null);
        
        /**
         * Get the {@code jDBCMinorVersion} property.
         * @see #jDBCMinorVersion
         */
        public int getJDBCMinorVersion() { return getInt(jDBCMinorVersion); }
        
        /**
         * Set the {@code jDBCMinorVersion} property.
         * @see #jDBCMinorVersion
         */
        public void setJDBCMinorVersion(int v) { setInt(jDBCMinorVersion, v, null); }

//----------------------------------------------------------------
// Property "maxBinaryLiteralLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxBinaryLiteralLength} property.
         * @see #getMaxBinaryLiteralLength
         * @see #setMaxBinaryLiteralLength
         */
        public static final Property maxBinaryLiteralLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxBinaryLiteralLength} property.
         * @see #maxBinaryLiteralLength
         */
        public int getMaxBinaryLiteralLength() { return getInt(maxBinaryLiteralLength); }
        
        /**
         * Set the {@code maxBinaryLiteralLength} property.
         * @see #maxBinaryLiteralLength
         */
        public void setMaxBinaryLiteralLength(int v) { setInt(maxBinaryLiteralLength, v, null); }

//----------------------------------------------------------------
// Property "maxCatalogNameLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxCatalogNameLength} property.
         * @see #getMaxCatalogNameLength
         * @see #setMaxCatalogNameLength
         */
        public static final Property maxCatalogNameLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxCatalogNameLength} property.
         * @see #maxCatalogNameLength
         */
        public int getMaxCatalogNameLength() { return getInt(maxCatalogNameLength); }
        
        /**
         * Set the {@code maxCatalogNameLength} property.
         * @see #maxCatalogNameLength
         */
        public void setMaxCatalogNameLength(int v) { setInt(maxCatalogNameLength, v, null); }

//----------------------------------------------------------------
// Property "maxCharLiteralLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxCharLiteralLength} property.
         * @see #getMaxCharLiteralLength
         * @see #setMaxCharLiteralLength
         */
        public static final Property maxCharLiteralLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxCharLiteralLength} property.
         * @see #maxCharLiteralLength
         */
        public int getMaxCharLiteralLength() { return getInt(maxCharLiteralLength); }
        
        /**
         * Set the {@code maxCharLiteralLength} property.
         * @see #maxCharLiteralLength
         */
        public void setMaxCharLiteralLength(int v) { setInt(maxCharLiteralLength, v, null); }

//----------------------------------------------------------------
// Property "maxColumnNameLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxColumnNameLength} property.
         * @see #getMaxColumnNameLength
         * @see #setMaxColumnNameLength
         */
        public static final Property maxColumnNameLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxColumnNameLength} property.
         * @see #maxColumnNameLength
         */
        public int getMaxColumnNameLength() { return getInt(maxColumnNameLength); }
        
        /**
         * Set the {@code maxColumnNameLength} property.
         * @see #maxColumnNameLength
         */
        public void setMaxColumnNameLength(int v) { setInt(maxColumnNameLength, v, null); }

//----------------------------------------------------------------
// Property "maxColumnsInGroupBy"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxColumnsInGroupBy} property.
         * @see #getMaxColumnsInGroupBy
         * @see #setMaxColumnsInGroupBy
         */
        public static final Property maxColumnsInGroupBy = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxColumnsInGroupBy} property.
         * @see #maxColumnsInGroupBy
         */
        public int getMaxColumnsInGroupBy() { return getInt(maxColumnsInGroupBy); }
        
        /**
         * Set the {@code maxColumnsInGroupBy} property.
         * @see #maxColumnsInGroupBy
         */
        public void setMaxColumnsInGroupBy(int v) { setInt(maxColumnsInGroupBy, v, null); }

//----------------------------------------------------------------
// Property "maxColumnsInIndex"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxColumnsInIndex} property.
         * @see #getMaxColumnsInIndex
         * @see #setMaxColumnsInIndex
         */
        public static final Property maxColumnsInIndex = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxColumnsInIndex} property.
         * @see #maxColumnsInIndex
         */
        public int getMaxColumnsInIndex() { return getInt(maxColumnsInIndex); }
        
        /**
         * Set the {@code maxColumnsInIndex} property.
         * @see #maxColumnsInIndex
         */
        public void setMaxColumnsInIndex(int v) { setInt(maxColumnsInIndex, v, null); }

//----------------------------------------------------------------
// Property "maxColumnsInOrderBy"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxColumnsInOrderBy} property.
         * @see #getMaxColumnsInOrderBy
         * @see #setMaxColumnsInOrderBy
         */
        public static final Property maxColumnsInOrderBy = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxColumnsInOrderBy} property.
         * @see #maxColumnsInOrderBy
         */
        public int getMaxColumnsInOrderBy() { return getInt(maxColumnsInOrderBy); }
        
        /**
         * Set the {@code maxColumnsInOrderBy} property.
         * @see #maxColumnsInOrderBy
         */
        public void setMaxColumnsInOrderBy(int v) { setInt(maxColumnsInOrderBy, v, null); }

//----------------------------------------------------------------
// Property "maxColumnsInSelect"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxColumnsInSelect} property.
         * @see #getMaxColumnsInSelect
         * @see #setMaxColumnsInSelect
         */
        public static final Property maxColumnsInSelect = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxColumnsInSelect} property.
         * @see #maxColumnsInSelect
         */
        public int getMaxColumnsInSelect() { return getInt(maxColumnsInSelect); }
        
        /**
         * Set the {@code maxColumnsInSelect} property.
         * @see #maxColumnsInSelect
         */
        public void setMaxColumnsInSelect(int v) { setInt(maxColumnsInSelect, v, null); }

//----------------------------------------------------------------
// Property "maxColumnsInTable"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxColumnsInTable} property.
         * @see #getMaxColumnsInTable
         * @see #setMaxColumnsInTable
         */
        public static final Property maxColumnsInTable = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxColumnsInTable} property.
         * @see #maxColumnsInTable
         */
        public int getMaxColumnsInTable() { return getInt(maxColumnsInTable); }
        
        /**
         * Set the {@code maxColumnsInTable} property.
         * @see #maxColumnsInTable
         */
        public void setMaxColumnsInTable(int v) { setInt(maxColumnsInTable, v, null); }

//----------------------------------------------------------------
// Property "maxConnections"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxConnections} property.
         * @see #getMaxConnections
         * @see #setMaxConnections
         */
        public static final Property maxConnections = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxConnections} property.
         * @see #maxConnections
         */
        public int getMaxConnections() { return getInt(maxConnections); }
        
        /**
         * Set the {@code maxConnections} property.
         * @see #maxConnections
         */
        public void setMaxConnections(int v) { setInt(maxConnections, v, null); }

//----------------------------------------------------------------
// Property "maxCursorNameLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxCursorNameLength} property.
         * @see #getMaxCursorNameLength
         * @see #setMaxCursorNameLength
         */
        public static final Property maxCursorNameLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxCursorNameLength} property.
         * @see #maxCursorNameLength
         */
        public int getMaxCursorNameLength() { return getInt(maxCursorNameLength); }
        
        /**
         * Set the {@code maxCursorNameLength} property.
         * @see #maxCursorNameLength
         */
        public void setMaxCursorNameLength(int v) { setInt(maxCursorNameLength, v, null); }

//----------------------------------------------------------------
// Property "maxIndexLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxIndexLength} property.
         * @see #getMaxIndexLength
         * @see #setMaxIndexLength
         */
        public static final Property maxIndexLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxIndexLength} property.
         * @see #maxIndexLength
         */
        public int getMaxIndexLength() { return getInt(maxIndexLength); }
        
        /**
         * Set the {@code maxIndexLength} property.
         * @see #maxIndexLength
         */
        public void setMaxIndexLength(int v) { setInt(maxIndexLength, v, null); }

//----------------------------------------------------------------
// Property "maxProcedureNameLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxProcedureNameLength} property.
         * @see #getMaxProcedureNameLength
         * @see #setMaxProcedureNameLength
         */
        public static final Property maxProcedureNameLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxProcedureNameLength} property.
         * @see #maxProcedureNameLength
         */
        public int getMaxProcedureNameLength() { return getInt(maxProcedureNameLength); }
        
        /**
         * Set the {@code maxProcedureNameLength} property.
         * @see #maxProcedureNameLength
         */
        public void setMaxProcedureNameLength(int v) { setInt(maxProcedureNameLength, v, null); }

//----------------------------------------------------------------
// Property "maxRowSize"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxRowSize} property.
         * @see #getMaxRowSize
         * @see #setMaxRowSize
         */
        public static final Property maxRowSize = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxRowSize} property.
         * @see #maxRowSize
         */
        public int getMaxRowSize() { return getInt(maxRowSize); }
        
        /**
         * Set the {@code maxRowSize} property.
         * @see #maxRowSize
         */
        public void setMaxRowSize(int v) { setInt(maxRowSize, v, null); }

//----------------------------------------------------------------
// Property "maxSchemaNameLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxSchemaNameLength} property.
         * @see #getMaxSchemaNameLength
         * @see #setMaxSchemaNameLength
         */
        public static final Property maxSchemaNameLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxSchemaNameLength} property.
         * @see #maxSchemaNameLength
         */
        public int getMaxSchemaNameLength() { return getInt(maxSchemaNameLength); }
        
        /**
         * Set the {@code maxSchemaNameLength} property.
         * @see #maxSchemaNameLength
         */
        public void setMaxSchemaNameLength(int v) { setInt(maxSchemaNameLength, v, null); }

//----------------------------------------------------------------
// Property "maxStatementLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxStatementLength} property.
         * @see #getMaxStatementLength
         * @see #setMaxStatementLength
         */
        public static final Property maxStatementLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxStatementLength} property.
         * @see #maxStatementLength
         */
        public int getMaxStatementLength() { return getInt(maxStatementLength); }
        
        /**
         * Set the {@code maxStatementLength} property.
         * @see #maxStatementLength
         */
        public void setMaxStatementLength(int v) { setInt(maxStatementLength, v, null); }

//----------------------------------------------------------------
// Property "maxStatements"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxStatements} property.
         * @see #getMaxStatements
         * @see #setMaxStatements
         */
        public static final Property maxStatements = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxStatements} property.
         * @see #maxStatements
         */
        public int getMaxStatements() { return getInt(maxStatements); }
        
        /**
         * Set the {@code maxStatements} property.
         * @see #maxStatements
         */
        public void setMaxStatements(int v) { setInt(maxStatements, v, null); }

//----------------------------------------------------------------
// Property "maxTableNameLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxTableNameLength} property.
         * @see #getMaxTableNameLength
         * @see #setMaxTableNameLength
         */
        public static final Property maxTableNameLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxTableNameLength} property.
         * @see #maxTableNameLength
         */
        public int getMaxTableNameLength() { return getInt(maxTableNameLength); }
        
        /**
         * Set the {@code maxTableNameLength} property.
         * @see #maxTableNameLength
         */
        public void setMaxTableNameLength(int v) { setInt(maxTableNameLength, v, null); }

//----------------------------------------------------------------
// Property "maxTablesInSelect"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxTablesInSelect} property.
         * @see #getMaxTablesInSelect
         * @see #setMaxTablesInSelect
         */
        public static final Property maxTablesInSelect = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxTablesInSelect} property.
         * @see #maxTablesInSelect
         */
        public int getMaxTablesInSelect() { return getInt(maxTablesInSelect); }
        
        /**
         * Set the {@code maxTablesInSelect} property.
         * @see #maxTablesInSelect
         */
        public void setMaxTablesInSelect(int v) { setInt(maxTablesInSelect, v, null); }

//----------------------------------------------------------------
// Property "maxUserNameLength"
//----------------------------------------------------------------

        /**
         * Slot for the {@code maxUserNameLength} property.
         * @see #getMaxUserNameLength
         * @see #setMaxUserNameLength
         */
        public static final Property maxUserNameLength = newProperty(0, 0, null);
        
        /**
         * Get the {@code maxUserNameLength} property.
         * @see #maxUserNameLength
         */
        public int getMaxUserNameLength() { return getInt(maxUserNameLength); }
        
        /**
         * Set the {@code maxUserNameLength} property.
         * @see #maxUserNameLength
         */
        public void setMaxUserNameLength(int v) { setInt(maxUserNameLength, v, null); }

//----------------------------------------------------------------
// Property "numericFunctions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code numericFunctions} property.
         * @see #getNumericFunctions
         * @see #setNumericFunctions
         */
        public static final Property numericFunctions = newProperty(0, "", null);
        
        /**
         * Get the {@code numericFunctions} property.
         * @see #numericFunctions
         */
        public String getNumericFunctions() { return getString(numericFunctions); }
        
        /**
         * Set the {@code numericFunctions} property.
         * @see #numericFunctions
         */
        public void setNumericFunctions(String v) { setString(numericFunctions, v, null); }

//----------------------------------------------------------------
// Property "procedureTerm"
//----------------------------------------------------------------

        /**
         * Slot for the {@code procedureTerm} property.
         * @see #getProcedureTerm
         * @see #setProcedureTerm
         */
        public static final Property procedureTerm = newProperty(0, "", null);
        
        /**
         * Get the {@code procedureTerm} property.
         * @see #procedureTerm
         */
        public String getProcedureTerm() { return getString(procedureTerm); }
        
        /**
         * Set the {@code procedureTerm} property.
         * @see #procedureTerm
         */
        public void setProcedureTerm(String v) { setString(procedureTerm, v, null); }

//----------------------------------------------------------------
// Property "resultSetHoldability"
//----------------------------------------------------------------

        /**
         * Slot for the {@code resultSetHoldability} property.
         * @see #getResultSetHoldability
         * @see #setResultSetHoldability
         */
        public static final Property resultSetHoldability = newProperty(0, 0, null);
        
        /**
         * Get the {@code resultSetHoldability} property.
         * @see #resultSetHoldability
         */
        public int getResultSetHoldability() { return getInt(resultSetHoldability); }
        
        /**
         * Set the {@code resultSetHoldability} property.
         * @see #resultSetHoldability
         */
        public void setResultSetHoldability(int v) { setInt(resultSetHoldability, v, null); }

//----------------------------------------------------------------
// Property "schemaTerm"
//----------------------------------------------------------------

        /**
         * Slot for the {@code schemaTerm} property.
         * @see #getSchemaTerm
         * @see #setSchemaTerm
         */
        public static final Property schemaTerm = newProperty(0, "", null);
        
        /**
         * Get the {@code schemaTerm} property.
         * @see #schemaTerm
         */
        public String getSchemaTerm() { return getString(schemaTerm); }
        
        /**
         * Set the {@code schemaTerm} property.
         * @see #schemaTerm
         */
        public void setSchemaTerm(String v) { setString(schemaTerm, v, null); }

//----------------------------------------------------------------
// Property "searchStringEscape"
//----------------------------------------------------------------

        /**
         * Slot for the {@code searchStringEscape} property.
         * @see #getSearchStringEscape
         * @see #setSearchStringEscape
         */
        public static final Property searchStringEscape = newProperty(0, "", null);
        
        /**
         * Get the {@code searchStringEscape} property.
         * @see #searchStringEscape
         */
        public String getSearchStringEscape() { return getString(searchStringEscape); }
        
        /**
         * Set the {@code searchStringEscape} property.
         * @see #searchStringEscape
         */
        public void setSearchStringEscape(String v) { setString(searchStringEscape, v, null); }

//----------------------------------------------------------------
// Property "SQLKeywords"
//----------------------------------------------------------------

        /**
         * Slot for the {@code SQLKeywords} property.
         * @see #getSQLKeywords
         * @see #setSQLKeywords
         */
        public static final Property SQLKeywords = newProperty(0, "", null);
        
        /**
         * Get the {@code SQLKeywords} property.
         * @see #SQLKeywords
         */
        public String getSQLKeywords() { return getString(SQLKeywords); }
        
        /**
         * Set the {@code SQLKeywords} property.
         * @see #SQLKeywords
         */
        public void setSQLKeywords(String v) { setString(SQLKeywords, v, null); }

//----------------------------------------------------------------
// Property "SQLStateType"
//----------------------------------------------------------------

        /**
         * Slot for the {@code SQLStateType} property.
         * @see #getSQLStateType
         * @see #setSQLStateType
         */
        public static final Property SQLStateType = newProperty(0, 0, null);
        
        /**
         * Get the {@code SQLStateType} property.
         * @see #SQLStateType
         */
        public int getSQLStateType() { return getInt(SQLStateType); }
        
        /**
         * Set the {@code SQLStateType} property.
         * @see #SQLStateType
         */
        public void setSQLStateType(int v) { setInt(SQLStateType, v, null); }

//----------------------------------------------------------------
// Property "stringFunctions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code stringFunctions} property.
         * @see #getStringFunctions
         * @see #setStringFunctions
         */
        public static final Property stringFunctions = newProperty(0, "", null);
        
        /**
         * Get the {@code stringFunctions} property.
         * @see #stringFunctions
         */
        public String getStringFunctions() { return getString(stringFunctions); }
        
        /**
         * Set the {@code stringFunctions} property.
         * @see #stringFunctions
         */
        public void setStringFunctions(String v) { setString(stringFunctions, v, null); }

//----------------------------------------------------------------
// Property "systemFunctions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code systemFunctions} property.
         * @see #getSystemFunctions
         * @see #setSystemFunctions
         */
        public static final Property systemFunctions = newProperty(0, "", null);
        
        /**
         * Get the {@code systemFunctions} property.
         * @see #systemFunctions
         */
        public String getSystemFunctions() { return getString(systemFunctions); }
        
        /**
         * Set the {@code systemFunctions} property.
         * @see #systemFunctions
         */
        public void setSystemFunctions(String v) { setString(systemFunctions, v, null); }

//----------------------------------------------------------------
// Property "timeDateFunctions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code timeDateFunctions} property.
         * @see #getTimeDateFunctions
         * @see #setTimeDateFunctions
         */
        public static final Property timeDateFunctions = newProperty(0, "", null);
        
        /**
         * Get the {@code timeDateFunctions} property.
         * @see #timeDateFunctions
         */
        public String getTimeDateFunctions() { return getString(timeDateFunctions); }
        
        /**
         * Set the {@code timeDateFunctions} property.
         * @see #timeDateFunctions
         */
        public void setTimeDateFunctions(String v) { setString(timeDateFunctions, v, null); }

//----------------------------------------------------------------
// Property "URL"
//----------------------------------------------------------------

        /**
         * Slot for the {@code URL} property.
         * @see #getURL
         * @see #setURL
         */
        public static final Property URL = newProperty(0, "", null);
        
        /**
         * Get the {@code URL} property.
         * @see #URL
         */
        public String getURL() { return getString(URL); }
        
        /**
         * Set the {@code URL} property.
         * @see #URL
         */
        public void setURL(String v) { setString(URL, v, null); }

//----------------------------------------------------------------
// Property "userName"
//----------------------------------------------------------------

        /**
         * Slot for the {@code userName} property.
         * @see #getUserName
         * @see #setUserName
         */
        public static final Property userName = newProperty(0, "", null);
        
        /**
         * Get the {@code userName} property.
         * @see #userName
         */
        public String getUserName() { return getString(userName); }
        
        /**
         * Set the {@code userName} property.
         * @see #userName
         */
        public void setUserName(String v) { setString(userName, v, null); }

//----------------------------------------------------------------
// Property "isCatalogAtStart"
//----------------------------------------------------------------

        /**
         * Slot for the {@code isCatalogAtStart} property.
         * @see #getIsCatalogAtStart
         * @see #setIsCatalogAtStart
         */
        public static final Property isCatalogAtStart = newProperty(0, false, null);
        
        /**
         * Get the {@code isCatalogAtStart} property.
         * @see #isCatalogAtStart
         */
        public boolean getIsCatalogAtStart() { return getBoolean(isCatalogAtStart); }
        
        /**
         * Set the {@code isCatalogAtStart} property.
         * @see #isCatalogAtStart
         */
        public void setIsCatalogAtStart(boolean v) { setBoolean(isCatalogAtStart, v, null); }

//----------------------------------------------------------------
// Property "isReadOnly"
//----------------------------------------------------------------

        /**
         * Slot for the {@code isReadOnly} property.
         * @see #getIsReadOnly
         * @see #setIsReadOnly
         */
        public static final Property isReadOnly = newProperty(0, false, null);
        
        /**
         * Get the {@code isReadOnly} property.
         * @see #isReadOnly
         */
        public boolean getIsReadOnly() { return getBoolean(isReadOnly); }
        
        /**
         * Set the {@code isReadOnly} property.
         * @see #isReadOnly
         */
        public void setIsReadOnly(boolean v) { setBoolean(isReadOnly, v, null); }

//----------------------------------------------------------------
// Property "locatorsUpdateCopy"
//----------------------------------------------------------------

        /**
         * Slot for the {@code locatorsUpdateCopy} property.
         * @see #getLocatorsUpdateCopy
         * @see #setLocatorsUpdateCopy
         */
        public static final Property locatorsUpdateCopy = newProperty(0, false, null);
        
        /**
         * Get the {@code locatorsUpdateCopy} property.
         * @see #locatorsUpdateCopy
         */
        public boolean getLocatorsUpdateCopy() { return getBoolean(locatorsUpdateCopy); }
        
        /**
         * Set the {@code locatorsUpdateCopy} property.
         * @see #locatorsUpdateCopy
         */
        public void setLocatorsUpdateCopy(boolean v) { setBoolean(locatorsUpdateCopy, v, null); }

//----------------------------------------------------------------
// Property "nullPlusNonNullIsNull"
//----------------------------------------------------------------

        /**
         * Slot for the {@code nullPlusNonNullIsNull} property.
         * @see #getNullPlusNonNullIsNull
         * @see #setNullPlusNonNullIsNull
         */
        public static final Property nullPlusNonNullIsNull = newProperty(0, false, null);
        
        /**
         * Get the {@code nullPlusNonNullIsNull} property.
         * @see #nullPlusNonNullIsNull
         */
        public boolean getNullPlusNonNullIsNull() { return getBoolean(nullPlusNonNullIsNull); }
        
        /**
         * Set the {@code nullPlusNonNullIsNull} property.
         * @see #nullPlusNonNullIsNull
         */
        public void setNullPlusNonNullIsNull(boolean v) { setBoolean(nullPlusNonNullIsNull, v, null); }

//----------------------------------------------------------------
// Property "nullsAreSortedAtEnd"
//----------------------------------------------------------------

        /**
         * Slot for the {@code nullsAreSortedAtEnd} property.
         * @see #getNullsAreSortedAtEnd
         * @see #setNullsAreSortedAtEnd
         */
        public static final Property nullsAreSortedAtEnd = newProperty(0, false, null);
        
        /**
         * Get the {@code nullsAreSortedAtEnd} property.
         * @see #nullsAreSortedAtEnd
         */
        public boolean getNullsAreSortedAtEnd() { return getBoolean(nullsAreSortedAtEnd); }
        
        /**
         * Set the {@code nullsAreSortedAtEnd} property.
         * @see #nullsAreSortedAtEnd
         */
        public void setNullsAreSortedAtEnd(boolean v) { setBoolean(nullsAreSortedAtEnd, v, null); }

//----------------------------------------------------------------
// Property "nullsAreSortedAtStart"
//----------------------------------------------------------------

        /**
         * Slot for the {@code nullsAreSortedAtStart} property.
         * @see #getNullsAreSortedAtStart
         * @see #setNullsAreSortedAtStart
         */
        public static final Property nullsAreSortedAtStart = newProperty(0, false, null);
        
        /**
         * Get the {@code nullsAreSortedAtStart} property.
         * @see #nullsAreSortedAtStart
         */
        public boolean getNullsAreSortedAtStart() { return getBoolean(nullsAreSortedAtStart); }
        
        /**
         * Set the {@code nullsAreSortedAtStart} property.
         * @see #nullsAreSortedAtStart
         */
        public void setNullsAreSortedAtStart(boolean v) { setBoolean(nullsAreSortedAtStart, v, null); }

//----------------------------------------------------------------
// Property "nullsAreSortedHigh"
//----------------------------------------------------------------

        /**
         * Slot for the {@code nullsAreSortedHigh} property.
         * @see #getNullsAreSortedHigh
         * @see #setNullsAreSortedHigh
         */
        public static final Property nullsAreSortedHigh = newProperty(0, false, null);
        
        /**
         * Get the {@code nullsAreSortedHigh} property.
         * @see #nullsAreSortedHigh
         */
        public boolean getNullsAreSortedHigh() { return getBoolean(nullsAreSortedHigh); }
        
        /**
         * Set the {@code nullsAreSortedHigh} property.
         * @see #nullsAreSortedHigh
         */
        public void setNullsAreSortedHigh(boolean v) { setBoolean(nullsAreSortedHigh, v, null); }

//----------------------------------------------------------------
// Property "nullsAreSortedLow"
//----------------------------------------------------------------

        /**
         * Slot for the {@code nullsAreSortedLow} property.
         * @see #getNullsAreSortedLow
         * @see #setNullsAreSortedLow
         */
        public static final Property nullsAreSortedLow = newProperty(0, false, null);
        
        /**
         * Get the {@code nullsAreSortedLow} property.
         * @see #nullsAreSortedLow
         */
        public boolean getNullsAreSortedLow() { return getBoolean(nullsAreSortedLow); }
        
        /**
         * Set the {@code nullsAreSortedLow} property.
         * @see #nullsAreSortedLow
         */
        public void setNullsAreSortedLow(boolean v) { setBoolean(nullsAreSortedLow, v, null); }

//----------------------------------------------------------------
// Property "storesLowerCaseIdentifiers"
//----------------------------------------------------------------

        /**
         * Slot for the {@code storesLowerCaseIdentifiers} property.
         * @see #getStoresLowerCaseIdentifiers
         * @see #setStoresLowerCaseIdentifiers
         */
        public static final Property storesLowerCaseIdentifiers = newProperty(0, false, null);
        
        /**
         * Get the {@code storesLowerCaseIdentifiers} property.
         * @see #storesLowerCaseIdentifiers
         */
        public boolean getStoresLowerCaseIdentifiers() { return getBoolean(storesLowerCaseIdentifiers); }
        
        /**
         * Set the {@code storesLowerCaseIdentifiers} property.
         * @see #storesLowerCaseIdentifiers
         */
        public void setStoresLowerCaseIdentifiers(boolean v) { setBoolean(storesLowerCaseIdentifiers, v, null); }

//----------------------------------------------------------------
// Property "storesLowerCaseQuotedIdentifiers"
//----------------------------------------------------------------

        /**
         * Slot for the {@code storesLowerCaseQuotedIdentifiers} property.
         * @see #getStoresLowerCaseQuotedIdentifiers
         * @see #setStoresLowerCaseQuotedIdentifiers
         */
        public static final Property storesLowerCaseQuotedIdentifiers = newProperty(0, false, null);
        
        /**
         * Get the {@code storesLowerCaseQuotedIdentifiers} property.
         * @see #storesLowerCaseQuotedIdentifiers
         */
        public boolean getStoresLowerCaseQuotedIdentifiers() { return getBoolean(storesLowerCaseQuotedIdentifiers); }
        
        /**
         * Set the {@code storesLowerCaseQuotedIdentifiers} property.
         * @see #storesLowerCaseQuotedIdentifiers
         */
        public void setStoresLowerCaseQuotedIdentifiers(boolean v) { setBoolean(storesLowerCaseQuotedIdentifiers, v, null); }

//----------------------------------------------------------------
// Property "storesMixedCaseIdentifiers"
//----------------------------------------------------------------

        /**
         * Slot for the {@code storesMixedCaseIdentifiers} property.
         * @see #getStoresMixedCaseIdentifiers
         * @see #setStoresMixedCaseIdentifiers
         */
        public static final Property storesMixedCaseIdentifiers = newProperty(0, false, null);
        
        /**
         * Get the {@code storesMixedCaseIdentifiers} property.
         * @see #storesMixedCaseIdentifiers
         */
        public boolean getStoresMixedCaseIdentifiers() { return getBoolean(storesMixedCaseIdentifiers); }
        
        /**
         * Set the {@code storesMixedCaseIdentifiers} property.
         * @see #storesMixedCaseIdentifiers
         */
        public void setStoresMixedCaseIdentifiers(boolean v) { setBoolean(storesMixedCaseIdentifiers, v, null); }

//----------------------------------------------------------------
// Property "storesMixedCaseQuotedIdentifiers"
//----------------------------------------------------------------

        /**
         * Slot for the {@code storesMixedCaseQuotedIdentifiers} property.
         * @see #getStoresMixedCaseQuotedIdentifiers
         * @see #setStoresMixedCaseQuotedIdentifiers
         */
        public static final Property storesMixedCaseQuotedIdentifiers = newProperty(0, false, null);
        
        /**
         * Get the {@code storesMixedCaseQuotedIdentifiers} property.
         * @see #storesMixedCaseQuotedIdentifiers
         */
        public boolean getStoresMixedCaseQuotedIdentifiers() { return getBoolean(storesMixedCaseQuotedIdentifiers); }
        
        /**
         * Set the {@code storesMixedCaseQuotedIdentifiers} property.
         * @see #storesMixedCaseQuotedIdentifiers
         */
        public void setStoresMixedCaseQuotedIdentifiers(boolean v) { setBoolean(storesMixedCaseQuotedIdentifiers, v, null); }

//----------------------------------------------------------------
// Property "storesUpperCaseIdentifiers"
//----------------------------------------------------------------

        /**
         * Slot for the {@code storesUpperCaseIdentifiers} property.
         * @see #getStoresUpperCaseIdentifiers
         * @see #setStoresUpperCaseIdentifiers
         */
        public static final Property storesUpperCaseIdentifiers = newProperty(0, false, null);
        
        /**
         * Get the {@code storesUpperCaseIdentifiers} property.
         * @see #storesUpperCaseIdentifiers
         */
        public boolean getStoresUpperCaseIdentifiers() { return getBoolean(storesUpperCaseIdentifiers); }
        
        /**
         * Set the {@code storesUpperCaseIdentifiers} property.
         * @see #storesUpperCaseIdentifiers
         */
        public void setStoresUpperCaseIdentifiers(boolean v) { setBoolean(storesUpperCaseIdentifiers, v, null); }

//----------------------------------------------------------------
// Property "storesUpperCaseQuotedIdentifiers"
//----------------------------------------------------------------

        /**
         * Slot for the {@code storesUpperCaseQuotedIdentifiers} property.
         * @see #getStoresUpperCaseQuotedIdentifiers
         * @see #setStoresUpperCaseQuotedIdentifiers
         */
        public static final Property storesUpperCaseQuotedIdentifiers = newProperty(0, false, null);
        
        /**
         * Get the {@code storesUpperCaseQuotedIdentifiers} property.
         * @see #storesUpperCaseQuotedIdentifiers
         */
        public boolean getStoresUpperCaseQuotedIdentifiers() { return getBoolean(storesUpperCaseQuotedIdentifiers); }
        
        /**
         * Set the {@code storesUpperCaseQuotedIdentifiers} property.
         * @see #storesUpperCaseQuotedIdentifiers
         */
        public void setStoresUpperCaseQuotedIdentifiers(boolean v) { setBoolean(storesUpperCaseQuotedIdentifiers, v, null); }

//----------------------------------------------------------------
// Property "supportsAlterTableWithAddColumn"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsAlterTableWithAddColumn} property.
         * @see #getSupportsAlterTableWithAddColumn
         * @see #setSupportsAlterTableWithAddColumn
         */
        public static final Property supportsAlterTableWithAddColumn = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsAlterTableWithAddColumn} property.
         * @see #supportsAlterTableWithAddColumn
         */
        public boolean getSupportsAlterTableWithAddColumn() { return getBoolean(supportsAlterTableWithAddColumn); }
        
        /**
         * Set the {@code supportsAlterTableWithAddColumn} property.
         * @see #supportsAlterTableWithAddColumn
         */
        public void setSupportsAlterTableWithAddColumn(boolean v) { setBoolean(supportsAlterTableWithAddColumn, v, null); }

//----------------------------------------------------------------
// Property "supportsAlterTableWithDropColumn"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsAlterTableWithDropColumn} property.
         * @see #getSupportsAlterTableWithDropColumn
         * @see #setSupportsAlterTableWithDropColumn
         */
        public static final Property supportsAlterTableWithDropColumn = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsAlterTableWithDropColumn} property.
         * @see #supportsAlterTableWithDropColumn
         */
        public boolean getSupportsAlterTableWithDropColumn() { return getBoolean(supportsAlterTableWithDropColumn); }
        
        /**
         * Set the {@code supportsAlterTableWithDropColumn} property.
         * @see #supportsAlterTableWithDropColumn
         */
        public void setSupportsAlterTableWithDropColumn(boolean v) { setBoolean(supportsAlterTableWithDropColumn, v, null); }

//----------------------------------------------------------------
// Property "supportsANSI92EntryLevelSQL"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsANSI92EntryLevelSQL} property.
         * @see #getSupportsANSI92EntryLevelSQL
         * @see #setSupportsANSI92EntryLevelSQL
         */
        public static final Property supportsANSI92EntryLevelSQL = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsANSI92EntryLevelSQL} property.
         * @see #supportsANSI92EntryLevelSQL
         */
        public boolean getSupportsANSI92EntryLevelSQL() { return getBoolean(supportsANSI92EntryLevelSQL); }
        
        /**
         * Set the {@code supportsANSI92EntryLevelSQL} property.
         * @see #supportsANSI92EntryLevelSQL
         */
        public void setSupportsANSI92EntryLevelSQL(boolean v) { setBoolean(supportsANSI92EntryLevelSQL, v, null); }

//----------------------------------------------------------------
// Property "supportsANSI92FullSQL"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsANSI92FullSQL} property.
         * @see #getSupportsANSI92FullSQL
         * @see #setSupportsANSI92FullSQL
         */
        public static final Property supportsANSI92FullSQL = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsANSI92FullSQL} property.
         * @see #supportsANSI92FullSQL
         */
        public boolean getSupportsANSI92FullSQL() { return getBoolean(supportsANSI92FullSQL); }
        
        /**
         * Set the {@code supportsANSI92FullSQL} property.
         * @see #supportsANSI92FullSQL
         */
        public void setSupportsANSI92FullSQL(boolean v) { setBoolean(supportsANSI92FullSQL, v, null); }

//----------------------------------------------------------------
// Property "supportsANSI92IntermediateSQL"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsANSI92IntermediateSQL} property.
         * @see #getSupportsANSI92IntermediateSQL
         * @see #setSupportsANSI92IntermediateSQL
         */
        public static final Property supportsANSI92IntermediateSQL = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsANSI92IntermediateSQL} property.
         * @see #supportsANSI92IntermediateSQL
         */
        public boolean getSupportsANSI92IntermediateSQL() { return getBoolean(supportsANSI92IntermediateSQL); }
        
        /**
         * Set the {@code supportsANSI92IntermediateSQL} property.
         * @see #supportsANSI92IntermediateSQL
         */
        public void setSupportsANSI92IntermediateSQL(boolean v) { setBoolean(supportsANSI92IntermediateSQL, v, null); }

//----------------------------------------------------------------
// Property "supportsBatchUpdates"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsBatchUpdates} property.
         * @see #getSupportsBatchUpdates
         * @see #setSupportsBatchUpdates
         */
        public static final Property supportsBatchUpdates = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsBatchUpdates} property.
         * @see #supportsBatchUpdates
         */
        public boolean getSupportsBatchUpdates() { return getBoolean(supportsBatchUpdates); }
        
        /**
         * Set the {@code supportsBatchUpdates} property.
         * @see #supportsBatchUpdates
         */
        public void setSupportsBatchUpdates(boolean v) { setBoolean(supportsBatchUpdates, v, null); }

//----------------------------------------------------------------
// Property "supportsCatalogsInDataManipulation"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsCatalogsInDataManipulation} property.
         * @see #getSupportsCatalogsInDataManipulation
         * @see #setSupportsCatalogsInDataManipulation
         */
        public static final Property supportsCatalogsInDataManipulation = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsCatalogsInDataManipulation} property.
         * @see #supportsCatalogsInDataManipulation
         */
        public boolean getSupportsCatalogsInDataManipulation() { return getBoolean(supportsCatalogsInDataManipulation); }
        
        /**
         * Set the {@code supportsCatalogsInDataManipulation} property.
         * @see #supportsCatalogsInDataManipulation
         */
        public void setSupportsCatalogsInDataManipulation(boolean v) { setBoolean(supportsCatalogsInDataManipulation, v, null); }

//----------------------------------------------------------------
// Property "supportsCatalogsInIndexDefinitions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsCatalogsInIndexDefinitions} property.
         * @see #getSupportsCatalogsInIndexDefinitions
         * @see #setSupportsCatalogsInIndexDefinitions
         */
        public static final Property supportsCatalogsInIndexDefinitions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsCatalogsInIndexDefinitions} property.
         * @see #supportsCatalogsInIndexDefinitions
         */
        public boolean getSupportsCatalogsInIndexDefinitions() { return getBoolean(supportsCatalogsInIndexDefinitions); }
        
        /**
         * Set the {@code supportsCatalogsInIndexDefinitions} property.
         * @see #supportsCatalogsInIndexDefinitions
         */
        public void setSupportsCatalogsInIndexDefinitions(boolean v) { setBoolean(supportsCatalogsInIndexDefinitions, v, null); }

//----------------------------------------------------------------
// Property "supportsCatalogsInPrivilegeDefinitions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsCatalogsInPrivilegeDefinitions} property.
         * @see #getSupportsCatalogsInPrivilegeDefinitions
         * @see #setSupportsCatalogsInPrivilegeDefinitions
         */
        public static final Property supportsCatalogsInPrivilegeDefinitions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsCatalogsInPrivilegeDefinitions} property.
         * @see #supportsCatalogsInPrivilegeDefinitions
         */
        public boolean getSupportsCatalogsInPrivilegeDefinitions() { return getBoolean(supportsCatalogsInPrivilegeDefinitions); }
        
        /**
         * Set the {@code supportsCatalogsInPrivilegeDefinitions} property.
         * @see #supportsCatalogsInPrivilegeDefinitions
         */
        public void setSupportsCatalogsInPrivilegeDefinitions(boolean v) { setBoolean(supportsCatalogsInPrivilegeDefinitions, v, null); }

//----------------------------------------------------------------
// Property "supportsCatalogsInProcedureCalls"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsCatalogsInProcedureCalls} property.
         * @see #getSupportsCatalogsInProcedureCalls
         * @see #setSupportsCatalogsInProcedureCalls
         */
        public static final Property supportsCatalogsInProcedureCalls = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsCatalogsInProcedureCalls} property.
         * @see #supportsCatalogsInProcedureCalls
         */
        public boolean getSupportsCatalogsInProcedureCalls() { return getBoolean(supportsCatalogsInProcedureCalls); }
        
        /**
         * Set the {@code supportsCatalogsInProcedureCalls} property.
         * @see #supportsCatalogsInProcedureCalls
         */
        public void setSupportsCatalogsInProcedureCalls(boolean v) { setBoolean(supportsCatalogsInProcedureCalls, v, null); }

//----------------------------------------------------------------
// Property "supportsCatalogsInTableDefinitions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsCatalogsInTableDefinitions} property.
         * @see #getSupportsCatalogsInTableDefinitions
         * @see #setSupportsCatalogsInTableDefinitions
         */
        public static final Property supportsCatalogsInTableDefinitions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsCatalogsInTableDefinitions} property.
         * @see #supportsCatalogsInTableDefinitions
         */
        public boolean getSupportsCatalogsInTableDefinitions() { return getBoolean(supportsCatalogsInTableDefinitions); }
        
        /**
         * Set the {@code supportsCatalogsInTableDefinitions} property.
         * @see #supportsCatalogsInTableDefinitions
         */
        public void setSupportsCatalogsInTableDefinitions(boolean v) { setBoolean(supportsCatalogsInTableDefinitions, v, null); }

//----------------------------------------------------------------
// Property "supportsColumnAliasing"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsColumnAliasing} property.
         * @see #getSupportsColumnAliasing
         * @see #setSupportsColumnAliasing
         */
        public static final Property supportsColumnAliasing = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsColumnAliasing} property.
         * @see #supportsColumnAliasing
         */
        public boolean getSupportsColumnAliasing() { return getBoolean(supportsColumnAliasing); }
        
        /**
         * Set the {@code supportsColumnAliasing} property.
         * @see #supportsColumnAliasing
         */
        public void setSupportsColumnAliasing(boolean v) { setBoolean(supportsColumnAliasing, v, null); }

//----------------------------------------------------------------
// Property "supportsConvert"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsConvert} property.
         * @see #getSupportsConvert
         * @see #setSupportsConvert
         */
        public static final Property supportsConvert = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsConvert} property.
         * @see #supportsConvert
         */
        public boolean getSupportsConvert() { return getBoolean(supportsConvert); }
        
        /**
         * Set the {@code supportsConvert} property.
         * @see #supportsConvert
         */
        public void setSupportsConvert(boolean v) { setBoolean(supportsConvert, v, null); }

//----------------------------------------------------------------
// Property "supportsCoreSQLGrammar"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsCoreSQLGrammar} property.
         * @see #getSupportsCoreSQLGrammar
         * @see #setSupportsCoreSQLGrammar
         */
        public static final Property supportsCoreSQLGrammar = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsCoreSQLGrammar} property.
         * @see #supportsCoreSQLGrammar
         */
        public boolean getSupportsCoreSQLGrammar() { return getBoolean(supportsCoreSQLGrammar); }
        
        /**
         * Set the {@code supportsCoreSQLGrammar} property.
         * @see #supportsCoreSQLGrammar
         */
        public void setSupportsCoreSQLGrammar(boolean v) { setBoolean(supportsCoreSQLGrammar, v, null); }

//----------------------------------------------------------------
// Property "supportsCorrelatedSubqueries"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsCorrelatedSubqueries} property.
         * @see #getSupportsCorrelatedSubqueries
         * @see #setSupportsCorrelatedSubqueries
         */
        public static final Property supportsCorrelatedSubqueries = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsCorrelatedSubqueries} property.
         * @see #supportsCorrelatedSubqueries
         */
        public boolean getSupportsCorrelatedSubqueries() { return getBoolean(supportsCorrelatedSubqueries); }
        
        /**
         * Set the {@code supportsCorrelatedSubqueries} property.
         * @see #supportsCorrelatedSubqueries
         */
        public void setSupportsCorrelatedSubqueries(boolean v) { setBoolean(supportsCorrelatedSubqueries, v, null); }

//----------------------------------------------------------------
// Property "supportsDataDefinitionAndDataManipulationTransactions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsDataDefinitionAndDataManipulationTransactions} property.
         * @see #getSupportsDataDefinitionAndDataManipulationTransactions
         * @see #setSupportsDataDefinitionAndDataManipulationTransactions
         */
        public static final Property supportsDataDefinitionAndDataManipulationTransactions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsDataDefinitionAndDataManipulationTransactions} property.
         * @see #supportsDataDefinitionAndDataManipulationTransactions
         */
        public boolean getSupportsDataDefinitionAndDataManipulationTransactions() { return getBoolean(supportsDataDefinitionAndDataManipulationTransactions); }
        
        /**
         * Set the {@code supportsDataDefinitionAndDataManipulationTransactions} property.
         * @see #supportsDataDefinitionAndDataManipulationTransactions
         */
        public void setSupportsDataDefinitionAndDataManipulationTransactions(boolean v) { setBoolean(supportsDataDefinitionAndDataManipulationTransactions, v, null); }

//----------------------------------------------------------------
// Property "supportsDataManipulationTransactionsOnly"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsDataManipulationTransactionsOnly} property.
         * @see #getSupportsDataManipulationTransactionsOnly
         * @see #setSupportsDataManipulationTransactionsOnly
         */
        public static final Property supportsDataManipulationTransactionsOnly = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsDataManipulationTransactionsOnly} property.
         * @see #supportsDataManipulationTransactionsOnly
         */
        public boolean getSupportsDataManipulationTransactionsOnly() { return getBoolean(supportsDataManipulationTransactionsOnly); }
        
        /**
         * Set the {@code supportsDataManipulationTransactionsOnly} property.
         * @see #supportsDataManipulationTransactionsOnly
         */
        public void setSupportsDataManipulationTransactionsOnly(boolean v) { setBoolean(supportsDataManipulationTransactionsOnly, v, null); }

//----------------------------------------------------------------
// Property "supportsDifferentTableCorrelationNames"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsDifferentTableCorrelationNames} property.
         * @see #getSupportsDifferentTableCorrelationNames
         * @see #setSupportsDifferentTableCorrelationNames
         */
        public static final Property supportsDifferentTableCorrelationNames = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsDifferentTableCorrelationNames} property.
         * @see #supportsDifferentTableCorrelationNames
         */
        public boolean getSupportsDifferentTableCorrelationNames() { return getBoolean(supportsDifferentTableCorrelationNames); }
        
        /**
         * Set the {@code supportsDifferentTableCorrelationNames} property.
         * @see #supportsDifferentTableCorrelationNames
         */
        public void setSupportsDifferentTableCorrelationNames(boolean v) { setBoolean(supportsDifferentTableCorrelationNames, v, null); }

//----------------------------------------------------------------
// Property "supportsExpressionsInOrderBy"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsExpressionsInOrderBy} property.
         * @see #getSupportsExpressionsInOrderBy
         * @see #setSupportsExpressionsInOrderBy
         */
        public static final Property supportsExpressionsInOrderBy = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsExpressionsInOrderBy} property.
         * @see #supportsExpressionsInOrderBy
         */
        public boolean getSupportsExpressionsInOrderBy() { return getBoolean(supportsExpressionsInOrderBy); }
        
        /**
         * Set the {@code supportsExpressionsInOrderBy} property.
         * @see #supportsExpressionsInOrderBy
         */
        public void setSupportsExpressionsInOrderBy(boolean v) { setBoolean(supportsExpressionsInOrderBy, v, null); }

//----------------------------------------------------------------
// Property "supportsExtendedSQLGrammar"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsExtendedSQLGrammar} property.
         * @see #getSupportsExtendedSQLGrammar
         * @see #setSupportsExtendedSQLGrammar
         */
        public static final Property supportsExtendedSQLGrammar = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsExtendedSQLGrammar} property.
         * @see #supportsExtendedSQLGrammar
         */
        public boolean getSupportsExtendedSQLGrammar() { return getBoolean(supportsExtendedSQLGrammar); }
        
        /**
         * Set the {@code supportsExtendedSQLGrammar} property.
         * @see #supportsExtendedSQLGrammar
         */
        public void setSupportsExtendedSQLGrammar(boolean v) { setBoolean(supportsExtendedSQLGrammar, v, null); }

//----------------------------------------------------------------
// Property "supportsFullOuterJoins"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsFullOuterJoins} property.
         * @see #getSupportsFullOuterJoins
         * @see #setSupportsFullOuterJoins
         */
        public static final Property supportsFullOuterJoins = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsFullOuterJoins} property.
         * @see #supportsFullOuterJoins
         */
        public boolean getSupportsFullOuterJoins() { return getBoolean(supportsFullOuterJoins); }
        
        /**
         * Set the {@code supportsFullOuterJoins} property.
         * @see #supportsFullOuterJoins
         */
        public void setSupportsFullOuterJoins(boolean v) { setBoolean(supportsFullOuterJoins, v, null); }

//----------------------------------------------------------------
// Property "supportsGetGeneratedKeys"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsGetGeneratedKeys} property.
         * @see #getSupportsGetGeneratedKeys
         * @see #setSupportsGetGeneratedKeys
         */
        public static final Property supportsGetGeneratedKeys = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsGetGeneratedKeys} property.
         * @see #supportsGetGeneratedKeys
         */
        public boolean getSupportsGetGeneratedKeys() { return getBoolean(supportsGetGeneratedKeys); }
        
        /**
         * Set the {@code supportsGetGeneratedKeys} property.
         * @see #supportsGetGeneratedKeys
         */
        public void setSupportsGetGeneratedKeys(boolean v) { setBoolean(supportsGetGeneratedKeys, v, null); }

//----------------------------------------------------------------
// Property "supportsGroupBy"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsGroupBy} property.
         * @see #getSupportsGroupBy
         * @see #setSupportsGroupBy
         */
        public static final Property supportsGroupBy = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsGroupBy} property.
         * @see #supportsGroupBy
         */
        public boolean getSupportsGroupBy() { return getBoolean(supportsGroupBy); }
        
        /**
         * Set the {@code supportsGroupBy} property.
         * @see #supportsGroupBy
         */
        public void setSupportsGroupBy(boolean v) { setBoolean(supportsGroupBy, v, null); }

//----------------------------------------------------------------
// Property "supportsGroupByBeyondSelect"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsGroupByBeyondSelect} property.
         * @see #getSupportsGroupByBeyondSelect
         * @see #setSupportsGroupByBeyondSelect
         */
        public static final Property supportsGroupByBeyondSelect = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsGroupByBeyondSelect} property.
         * @see #supportsGroupByBeyondSelect
         */
        public boolean getSupportsGroupByBeyondSelect() { return getBoolean(supportsGroupByBeyondSelect); }
        
        /**
         * Set the {@code supportsGroupByBeyondSelect} property.
         * @see #supportsGroupByBeyondSelect
         */
        public void setSupportsGroupByBeyondSelect(boolean v) { setBoolean(supportsGroupByBeyondSelect, v, null); }

//----------------------------------------------------------------
// Property "supportsGroupByUnrelated"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsGroupByUnrelated} property.
         * @see #getSupportsGroupByUnrelated
         * @see #setSupportsGroupByUnrelated
         */
        public static final Property supportsGroupByUnrelated = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsGroupByUnrelated} property.
         * @see #supportsGroupByUnrelated
         */
        public boolean getSupportsGroupByUnrelated() { return getBoolean(supportsGroupByUnrelated); }
        
        /**
         * Set the {@code supportsGroupByUnrelated} property.
         * @see #supportsGroupByUnrelated
         */
        public void setSupportsGroupByUnrelated(boolean v) { setBoolean(supportsGroupByUnrelated, v, null); }

//----------------------------------------------------------------
// Property "supportsIntegrityEnhancementFacility"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsIntegrityEnhancementFacility} property.
         * @see #getSupportsIntegrityEnhancementFacility
         * @see #setSupportsIntegrityEnhancementFacility
         */
        public static final Property supportsIntegrityEnhancementFacility = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsIntegrityEnhancementFacility} property.
         * @see #supportsIntegrityEnhancementFacility
         */
        public boolean getSupportsIntegrityEnhancementFacility() { return getBoolean(supportsIntegrityEnhancementFacility); }
        
        /**
         * Set the {@code supportsIntegrityEnhancementFacility} property.
         * @see #supportsIntegrityEnhancementFacility
         */
        public void setSupportsIntegrityEnhancementFacility(boolean v) { setBoolean(supportsIntegrityEnhancementFacility, v, null); }

//----------------------------------------------------------------
// Property "supportsLikeEscapeClause"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsLikeEscapeClause} property.
         * @see #getSupportsLikeEscapeClause
         * @see #setSupportsLikeEscapeClause
         */
        public static final Property supportsLikeEscapeClause = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsLikeEscapeClause} property.
         * @see #supportsLikeEscapeClause
         */
        public boolean getSupportsLikeEscapeClause() { return getBoolean(supportsLikeEscapeClause); }
        
        /**
         * Set the {@code supportsLikeEscapeClause} property.
         * @see #supportsLikeEscapeClause
         */
        public void setSupportsLikeEscapeClause(boolean v) { setBoolean(supportsLikeEscapeClause, v, null); }

//----------------------------------------------------------------
// Property "supportsLimitedOuterJoins"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsLimitedOuterJoins} property.
         * @see #getSupportsLimitedOuterJoins
         * @see #setSupportsLimitedOuterJoins
         */
        public static final Property supportsLimitedOuterJoins = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsLimitedOuterJoins} property.
         * @see #supportsLimitedOuterJoins
         */
        public boolean getSupportsLimitedOuterJoins() { return getBoolean(supportsLimitedOuterJoins); }
        
        /**
         * Set the {@code supportsLimitedOuterJoins} property.
         * @see #supportsLimitedOuterJoins
         */
        public void setSupportsLimitedOuterJoins(boolean v) { setBoolean(supportsLimitedOuterJoins, v, null); }

//----------------------------------------------------------------
// Property "supportsMinimumSQLGrammar"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsMinimumSQLGrammar} property.
         * @see #getSupportsMinimumSQLGrammar
         * @see #setSupportsMinimumSQLGrammar
         */
        public static final Property supportsMinimumSQLGrammar = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsMinimumSQLGrammar} property.
         * @see #supportsMinimumSQLGrammar
         */
        public boolean getSupportsMinimumSQLGrammar() { return getBoolean(supportsMinimumSQLGrammar); }
        
        /**
         * Set the {@code supportsMinimumSQLGrammar} property.
         * @see #supportsMinimumSQLGrammar
         */
        public void setSupportsMinimumSQLGrammar(boolean v) { setBoolean(supportsMinimumSQLGrammar, v, null); }

//----------------------------------------------------------------
// Property "supportsMixedCaseIdentifiers"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsMixedCaseIdentifiers} property.
         * @see #getSupportsMixedCaseIdentifiers
         * @see #setSupportsMixedCaseIdentifiers
         */
        public static final Property supportsMixedCaseIdentifiers = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsMixedCaseIdentifiers} property.
         * @see #supportsMixedCaseIdentifiers
         */
        public boolean getSupportsMixedCaseIdentifiers() { return getBoolean(supportsMixedCaseIdentifiers); }
        
        /**
         * Set the {@code supportsMixedCaseIdentifiers} property.
         * @see #supportsMixedCaseIdentifiers
         */
        public void setSupportsMixedCaseIdentifiers(boolean v) { setBoolean(supportsMixedCaseIdentifiers, v, null); }

//----------------------------------------------------------------
// Property "supportsMixedCaseQuotedIdentifiers"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsMixedCaseQuotedIdentifiers} property.
         * @see #getSupportsMixedCaseQuotedIdentifiers
         * @see #setSupportsMixedCaseQuotedIdentifiers
         */
        public static final Property supportsMixedCaseQuotedIdentifiers = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsMixedCaseQuotedIdentifiers} property.
         * @see #supportsMixedCaseQuotedIdentifiers
         */
        public boolean getSupportsMixedCaseQuotedIdentifiers() { return getBoolean(supportsMixedCaseQuotedIdentifiers); }
        
        /**
         * Set the {@code supportsMixedCaseQuotedIdentifiers} property.
         * @see #supportsMixedCaseQuotedIdentifiers
         */
        public void setSupportsMixedCaseQuotedIdentifiers(boolean v) { setBoolean(supportsMixedCaseQuotedIdentifiers, v, null); }

//----------------------------------------------------------------
// Property "supportsMultipleOpenResults"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsMultipleOpenResults} property.
         * @see #getSupportsMultipleOpenResults
         * @see #setSupportsMultipleOpenResults
         */
        public static final Property supportsMultipleOpenResults = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsMultipleOpenResults} property.
         * @see #supportsMultipleOpenResults
         */
        public boolean getSupportsMultipleOpenResults() { return getBoolean(supportsMultipleOpenResults); }
        
        /**
         * Set the {@code supportsMultipleOpenResults} property.
         * @see #supportsMultipleOpenResults
         */
        public void setSupportsMultipleOpenResults(boolean v) { setBoolean(supportsMultipleOpenResults, v, null); }

//----------------------------------------------------------------
// Property "supportsMultipleResultSets"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsMultipleResultSets} property.
         * @see #getSupportsMultipleResultSets
         * @see #setSupportsMultipleResultSets
         */
        public static final Property supportsMultipleResultSets = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsMultipleResultSets} property.
         * @see #supportsMultipleResultSets
         */
        public boolean getSupportsMultipleResultSets() { return getBoolean(supportsMultipleResultSets); }
        
        /**
         * Set the {@code supportsMultipleResultSets} property.
         * @see #supportsMultipleResultSets
         */
        public void setSupportsMultipleResultSets(boolean v) { setBoolean(supportsMultipleResultSets, v, null); }

//----------------------------------------------------------------
// Property "supportsMultipleTransactions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsMultipleTransactions} property.
         * @see #getSupportsMultipleTransactions
         * @see #setSupportsMultipleTransactions
         */
        public static final Property supportsMultipleTransactions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsMultipleTransactions} property.
         * @see #supportsMultipleTransactions
         */
        public boolean getSupportsMultipleTransactions() { return getBoolean(supportsMultipleTransactions); }
        
        /**
         * Set the {@code supportsMultipleTransactions} property.
         * @see #supportsMultipleTransactions
         */
        public void setSupportsMultipleTransactions(boolean v) { setBoolean(supportsMultipleTransactions, v, null); }

//----------------------------------------------------------------
// Property "supportsNamedParameters"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsNamedParameters} property.
         * @see #getSupportsNamedParameters
         * @see #setSupportsNamedParameters
         */
        public static final Property supportsNamedParameters = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsNamedParameters} property.
         * @see #supportsNamedParameters
         */
        public boolean getSupportsNamedParameters() { return getBoolean(supportsNamedParameters); }
        
        /**
         * Set the {@code supportsNamedParameters} property.
         * @see #supportsNamedParameters
         */
        public void setSupportsNamedParameters(boolean v) { setBoolean(supportsNamedParameters, v, null); }

//----------------------------------------------------------------
// Property "supportsNonNullableColumns"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsNonNullableColumns} property.
         * @see #getSupportsNonNullableColumns
         * @see #setSupportsNonNullableColumns
         */
        public static final Property supportsNonNullableColumns = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsNonNullableColumns} property.
         * @see #supportsNonNullableColumns
         */
        public boolean getSupportsNonNullableColumns() { return getBoolean(supportsNonNullableColumns); }
        
        /**
         * Set the {@code supportsNonNullableColumns} property.
         * @see #supportsNonNullableColumns
         */
        public void setSupportsNonNullableColumns(boolean v) { setBoolean(supportsNonNullableColumns, v, null); }

//----------------------------------------------------------------
// Property "supportsOpenCursorsAcrossCommit"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsOpenCursorsAcrossCommit} property.
         * @see #getSupportsOpenCursorsAcrossCommit
         * @see #setSupportsOpenCursorsAcrossCommit
         */
        public static final Property supportsOpenCursorsAcrossCommit = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsOpenCursorsAcrossCommit} property.
         * @see #supportsOpenCursorsAcrossCommit
         */
        public boolean getSupportsOpenCursorsAcrossCommit() { return getBoolean(supportsOpenCursorsAcrossCommit); }
        
        /**
         * Set the {@code supportsOpenCursorsAcrossCommit} property.
         * @see #supportsOpenCursorsAcrossCommit
         */
        public void setSupportsOpenCursorsAcrossCommit(boolean v) { setBoolean(supportsOpenCursorsAcrossCommit, v, null); }

//----------------------------------------------------------------
// Property "supportsOpenCursorsAcrossRollback"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsOpenCursorsAcrossRollback} property.
         * @see #getSupportsOpenCursorsAcrossRollback
         * @see #setSupportsOpenCursorsAcrossRollback
         */
        public static final Property supportsOpenCursorsAcrossRollback = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsOpenCursorsAcrossRollback} property.
         * @see #supportsOpenCursorsAcrossRollback
         */
        public boolean getSupportsOpenCursorsAcrossRollback() { return getBoolean(supportsOpenCursorsAcrossRollback); }
        
        /**
         * Set the {@code supportsOpenCursorsAcrossRollback} property.
         * @see #supportsOpenCursorsAcrossRollback
         */
        public void setSupportsOpenCursorsAcrossRollback(boolean v) { setBoolean(supportsOpenCursorsAcrossRollback, v, null); }

//----------------------------------------------------------------
// Property "supportsOpenStatementsAcrossCommit"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsOpenStatementsAcrossCommit} property.
         * @see #getSupportsOpenStatementsAcrossCommit
         * @see #setSupportsOpenStatementsAcrossCommit
         */
        public static final Property supportsOpenStatementsAcrossCommit = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsOpenStatementsAcrossCommit} property.
         * @see #supportsOpenStatementsAcrossCommit
         */
        public boolean getSupportsOpenStatementsAcrossCommit() { return getBoolean(supportsOpenStatementsAcrossCommit); }
        
        /**
         * Set the {@code supportsOpenStatementsAcrossCommit} property.
         * @see #supportsOpenStatementsAcrossCommit
         */
        public void setSupportsOpenStatementsAcrossCommit(boolean v) { setBoolean(supportsOpenStatementsAcrossCommit, v, null); }

//----------------------------------------------------------------
// Property "supportsOpenStatementsAcrossRollback"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsOpenStatementsAcrossRollback} property.
         * @see #getSupportsOpenStatementsAcrossRollback
         * @see #setSupportsOpenStatementsAcrossRollback
         */
        public static final Property supportsOpenStatementsAcrossRollback = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsOpenStatementsAcrossRollback} property.
         * @see #supportsOpenStatementsAcrossRollback
         */
        public boolean getSupportsOpenStatementsAcrossRollback() { return getBoolean(supportsOpenStatementsAcrossRollback); }
        
        /**
         * Set the {@code supportsOpenStatementsAcrossRollback} property.
         * @see #supportsOpenStatementsAcrossRollback
         */
        public void setSupportsOpenStatementsAcrossRollback(boolean v) { setBoolean(supportsOpenStatementsAcrossRollback, v, null); }

//----------------------------------------------------------------
// Property "supportsOrderByUnrelated"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsOrderByUnrelated} property.
         * @see #getSupportsOrderByUnrelated
         * @see #setSupportsOrderByUnrelated
         */
        public static final Property supportsOrderByUnrelated = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsOrderByUnrelated} property.
         * @see #supportsOrderByUnrelated
         */
        public boolean getSupportsOrderByUnrelated() { return getBoolean(supportsOrderByUnrelated); }
        
        /**
         * Set the {@code supportsOrderByUnrelated} property.
         * @see #supportsOrderByUnrelated
         */
        public void setSupportsOrderByUnrelated(boolean v) { setBoolean(supportsOrderByUnrelated, v, null); }

//----------------------------------------------------------------
// Property "supportsOuterJoins"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsOuterJoins} property.
         * @see #getSupportsOuterJoins
         * @see #setSupportsOuterJoins
         */
        public static final Property supportsOuterJoins = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsOuterJoins} property.
         * @see #supportsOuterJoins
         */
        public boolean getSupportsOuterJoins() { return getBoolean(supportsOuterJoins); }
        
        /**
         * Set the {@code supportsOuterJoins} property.
         * @see #supportsOuterJoins
         */
        public void setSupportsOuterJoins(boolean v) { setBoolean(supportsOuterJoins, v, null); }

//----------------------------------------------------------------
// Property "supportsPositionedDelete"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsPositionedDelete} property.
         * @see #getSupportsPositionedDelete
         * @see #setSupportsPositionedDelete
         */
        public static final Property supportsPositionedDelete = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsPositionedDelete} property.
         * @see #supportsPositionedDelete
         */
        public boolean getSupportsPositionedDelete() { return getBoolean(supportsPositionedDelete); }
        
        /**
         * Set the {@code supportsPositionedDelete} property.
         * @see #supportsPositionedDelete
         */
        public void setSupportsPositionedDelete(boolean v) { setBoolean(supportsPositionedDelete, v, null); }

//----------------------------------------------------------------
// Property "supportsPositionedUpdate"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsPositionedUpdate} property.
         * @see #getSupportsPositionedUpdate
         * @see #setSupportsPositionedUpdate
         */
        public static final Property supportsPositionedUpdate = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsPositionedUpdate} property.
         * @see #supportsPositionedUpdate
         */
        public boolean getSupportsPositionedUpdate() { return getBoolean(supportsPositionedUpdate); }
        
        /**
         * Set the {@code supportsPositionedUpdate} property.
         * @see #supportsPositionedUpdate
         */
        public void setSupportsPositionedUpdate(boolean v) { setBoolean(supportsPositionedUpdate, v, null); }

//----------------------------------------------------------------
// Property "supportsSavepoints"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSavepoints} property.
         * @see #getSupportsSavepoints
         * @see #setSupportsSavepoints
         */
        public static final Property supportsSavepoints = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSavepoints} property.
         * @see #supportsSavepoints
         */
        public boolean getSupportsSavepoints() { return getBoolean(supportsSavepoints); }
        
        /**
         * Set the {@code supportsSavepoints} property.
         * @see #supportsSavepoints
         */
        public void setSupportsSavepoints(boolean v) { setBoolean(supportsSavepoints, v, null); }

//----------------------------------------------------------------
// Property "supportsSchemasInDataManipulation"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSchemasInDataManipulation} property.
         * @see #getSupportsSchemasInDataManipulation
         * @see #setSupportsSchemasInDataManipulation
         */
        public static final Property supportsSchemasInDataManipulation = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSchemasInDataManipulation} property.
         * @see #supportsSchemasInDataManipulation
         */
        public boolean getSupportsSchemasInDataManipulation() { return getBoolean(supportsSchemasInDataManipulation); }
        
        /**
         * Set the {@code supportsSchemasInDataManipulation} property.
         * @see #supportsSchemasInDataManipulation
         */
        public void setSupportsSchemasInDataManipulation(boolean v) { setBoolean(supportsSchemasInDataManipulation, v, null); }

//----------------------------------------------------------------
// Property "supportsSchemasInIndexDefinitions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSchemasInIndexDefinitions} property.
         * @see #getSupportsSchemasInIndexDefinitions
         * @see #setSupportsSchemasInIndexDefinitions
         */
        public static final Property supportsSchemasInIndexDefinitions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSchemasInIndexDefinitions} property.
         * @see #supportsSchemasInIndexDefinitions
         */
        public boolean getSupportsSchemasInIndexDefinitions() { return getBoolean(supportsSchemasInIndexDefinitions); }
        
        /**
         * Set the {@code supportsSchemasInIndexDefinitions} property.
         * @see #supportsSchemasInIndexDefinitions
         */
        public void setSupportsSchemasInIndexDefinitions(boolean v) { setBoolean(supportsSchemasInIndexDefinitions, v, null); }

//----------------------------------------------------------------
// Property "supportsSchemasInPrivilegeDefinitions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSchemasInPrivilegeDefinitions} property.
         * @see #getSupportsSchemasInPrivilegeDefinitions
         * @see #setSupportsSchemasInPrivilegeDefinitions
         */
        public static final Property supportsSchemasInPrivilegeDefinitions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSchemasInPrivilegeDefinitions} property.
         * @see #supportsSchemasInPrivilegeDefinitions
         */
        public boolean getSupportsSchemasInPrivilegeDefinitions() { return getBoolean(supportsSchemasInPrivilegeDefinitions); }
        
        /**
         * Set the {@code supportsSchemasInPrivilegeDefinitions} property.
         * @see #supportsSchemasInPrivilegeDefinitions
         */
        public void setSupportsSchemasInPrivilegeDefinitions(boolean v) { setBoolean(supportsSchemasInPrivilegeDefinitions, v, null); }

//----------------------------------------------------------------
// Property "supportsSchemasInProcedureCalls"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSchemasInProcedureCalls} property.
         * @see #getSupportsSchemasInProcedureCalls
         * @see #setSupportsSchemasInProcedureCalls
         */
        public static final Property supportsSchemasInProcedureCalls = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSchemasInProcedureCalls} property.
         * @see #supportsSchemasInProcedureCalls
         */
        public boolean getSupportsSchemasInProcedureCalls() { return getBoolean(supportsSchemasInProcedureCalls); }
        
        /**
         * Set the {@code supportsSchemasInProcedureCalls} property.
         * @see #supportsSchemasInProcedureCalls
         */
        public void setSupportsSchemasInProcedureCalls(boolean v) { setBoolean(supportsSchemasInProcedureCalls, v, null); }

//----------------------------------------------------------------
// Property "supportsSchemasInTableDefinitions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSchemasInTableDefinitions} property.
         * @see #getSupportsSchemasInTableDefinitions
         * @see #setSupportsSchemasInTableDefinitions
         */
        public static final Property supportsSchemasInTableDefinitions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSchemasInTableDefinitions} property.
         * @see #supportsSchemasInTableDefinitions
         */
        public boolean getSupportsSchemasInTableDefinitions() { return getBoolean(supportsSchemasInTableDefinitions); }
        
        /**
         * Set the {@code supportsSchemasInTableDefinitions} property.
         * @see #supportsSchemasInTableDefinitions
         */
        public void setSupportsSchemasInTableDefinitions(boolean v) { setBoolean(supportsSchemasInTableDefinitions, v, null); }

//----------------------------------------------------------------
// Property "supportsSelectForUpdate"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSelectForUpdate} property.
         * @see #getSupportsSelectForUpdate
         * @see #setSupportsSelectForUpdate
         */
        public static final Property supportsSelectForUpdate = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSelectForUpdate} property.
         * @see #supportsSelectForUpdate
         */
        public boolean getSupportsSelectForUpdate() { return getBoolean(supportsSelectForUpdate); }
        
        /**
         * Set the {@code supportsSelectForUpdate} property.
         * @see #supportsSelectForUpdate
         */
        public void setSupportsSelectForUpdate(boolean v) { setBoolean(supportsSelectForUpdate, v, null); }

//----------------------------------------------------------------
// Property "supportsStatementPooling"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsStatementPooling} property.
         * @see #getSupportsStatementPooling
         * @see #setSupportsStatementPooling
         */
        public static final Property supportsStatementPooling = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsStatementPooling} property.
         * @see #supportsStatementPooling
         */
        public boolean getSupportsStatementPooling() { return getBoolean(supportsStatementPooling); }
        
        /**
         * Set the {@code supportsStatementPooling} property.
         * @see #supportsStatementPooling
         */
        public void setSupportsStatementPooling(boolean v) { setBoolean(supportsStatementPooling, v, null); }

//----------------------------------------------------------------
// Property "supportsStoredProcedures"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsStoredProcedures} property.
         * @see #getSupportsStoredProcedures
         * @see #setSupportsStoredProcedures
         */
        public static final Property supportsStoredProcedures = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsStoredProcedures} property.
         * @see #supportsStoredProcedures
         */
        public boolean getSupportsStoredProcedures() { return getBoolean(supportsStoredProcedures); }
        
        /**
         * Set the {@code supportsStoredProcedures} property.
         * @see #supportsStoredProcedures
         */
        public void setSupportsStoredProcedures(boolean v) { setBoolean(supportsStoredProcedures, v, null); }

//----------------------------------------------------------------
// Property "supportsSubqueriesInComparisons"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSubqueriesInComparisons} property.
         * @see #getSupportsSubqueriesInComparisons
         * @see #setSupportsSubqueriesInComparisons
         */
        public static final Property supportsSubqueriesInComparisons = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSubqueriesInComparisons} property.
         * @see #supportsSubqueriesInComparisons
         */
        public boolean getSupportsSubqueriesInComparisons() { return getBoolean(supportsSubqueriesInComparisons); }
        
        /**
         * Set the {@code supportsSubqueriesInComparisons} property.
         * @see #supportsSubqueriesInComparisons
         */
        public void setSupportsSubqueriesInComparisons(boolean v) { setBoolean(supportsSubqueriesInComparisons, v, null); }

//----------------------------------------------------------------
// Property "supportsSubqueriesInExists"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSubqueriesInExists} property.
         * @see #getSupportsSubqueriesInExists
         * @see #setSupportsSubqueriesInExists
         */
        public static final Property supportsSubqueriesInExists = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSubqueriesInExists} property.
         * @see #supportsSubqueriesInExists
         */
        public boolean getSupportsSubqueriesInExists() { return getBoolean(supportsSubqueriesInExists); }
        
        /**
         * Set the {@code supportsSubqueriesInExists} property.
         * @see #supportsSubqueriesInExists
         */
        public void setSupportsSubqueriesInExists(boolean v) { setBoolean(supportsSubqueriesInExists, v, null); }

//----------------------------------------------------------------
// Property "supportsSubqueriesInIns"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSubqueriesInIns} property.
         * @see #getSupportsSubqueriesInIns
         * @see #setSupportsSubqueriesInIns
         */
        public static final Property supportsSubqueriesInIns = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSubqueriesInIns} property.
         * @see #supportsSubqueriesInIns
         */
        public boolean getSupportsSubqueriesInIns() { return getBoolean(supportsSubqueriesInIns); }
        
        /**
         * Set the {@code supportsSubqueriesInIns} property.
         * @see #supportsSubqueriesInIns
         */
        public void setSupportsSubqueriesInIns(boolean v) { setBoolean(supportsSubqueriesInIns, v, null); }

//----------------------------------------------------------------
// Property "supportsSubqueriesInQuantifieds"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsSubqueriesInQuantifieds} property.
         * @see #getSupportsSubqueriesInQuantifieds
         * @see #setSupportsSubqueriesInQuantifieds
         */
        public static final Property supportsSubqueriesInQuantifieds = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsSubqueriesInQuantifieds} property.
         * @see #supportsSubqueriesInQuantifieds
         */
        public boolean getSupportsSubqueriesInQuantifieds() { return getBoolean(supportsSubqueriesInQuantifieds); }
        
        /**
         * Set the {@code supportsSubqueriesInQuantifieds} property.
         * @see #supportsSubqueriesInQuantifieds
         */
        public void setSupportsSubqueriesInQuantifieds(boolean v) { setBoolean(supportsSubqueriesInQuantifieds, v, null); }

//----------------------------------------------------------------
// Property "supportsTableCorrelationNames"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsTableCorrelationNames} property.
         * @see #getSupportsTableCorrelationNames
         * @see #setSupportsTableCorrelationNames
         */
        public static final Property supportsTableCorrelationNames = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsTableCorrelationNames} property.
         * @see #supportsTableCorrelationNames
         */
        public boolean getSupportsTableCorrelationNames() { return getBoolean(supportsTableCorrelationNames); }
        
        /**
         * Set the {@code supportsTableCorrelationNames} property.
         * @see #supportsTableCorrelationNames
         */
        public void setSupportsTableCorrelationNames(boolean v) { setBoolean(supportsTableCorrelationNames, v, null); }

//----------------------------------------------------------------
// Property "supportsTransactions"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsTransactions} property.
         * @see #getSupportsTransactions
         * @see #setSupportsTransactions
         */
        public static final Property supportsTransactions = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsTransactions} property.
         * @see #supportsTransactions
         */
        public boolean getSupportsTransactions() { return getBoolean(supportsTransactions); }
        
        /**
         * Set the {@code supportsTransactions} property.
         * @see #supportsTransactions
         */
        public void setSupportsTransactions(boolean v) { setBoolean(supportsTransactions, v, null); }

//----------------------------------------------------------------
// Property "supportsUnion"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsUnion} property.
         * @see #getSupportsUnion
         * @see #setSupportsUnion
         */
        public static final Property supportsUnion = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsUnion} property.
         * @see #supportsUnion
         */
        public boolean getSupportsUnion() { return getBoolean(supportsUnion); }
        
        /**
         * Set the {@code supportsUnion} property.
         * @see #supportsUnion
         */
        public void setSupportsUnion(boolean v) { setBoolean(supportsUnion, v, null); }

//----------------------------------------------------------------
// Property "supportsUnionAll"
//----------------------------------------------------------------

        /**
         * Slot for the {@code supportsUnionAll} property.
         * @see #getSupportsUnionAll
         * @see #setSupportsUnionAll
         */
        public static final Property supportsUnionAll = newProperty(0, false, null);
        
        /**
         * Get the {@code supportsUnionAll} property.
         * @see #supportsUnionAll
         */
        public boolean getSupportsUnionAll() { return getBoolean(supportsUnionAll); }
        
        /**
         * Set the {@code supportsUnionAll} property.
         * @see #supportsUnionAll
         */
        public void setSupportsUnionAll(boolean v) { setBoolean(supportsUnionAll, v, null); }

//----------------------------------------------------------------
// Property "usesLocalFilePerTable"
//----------------------------------------------------------------

        /**
         * Slot for the {@code usesLocalFilePerTable} property.
         * @see #getUsesLocalFilePerTable
         * @see #setUsesLocalFilePerTable
         */
        public static final Property usesLocalFilePerTable = newProperty(0, false, null);
        
        /**
         * Get the {@code usesLocalFilePerTable} property.
         * @see #usesLocalFilePerTable
         */
        public boolean getUsesLocalFilePerTable() { return getBoolean(usesLocalFilePerTable); }
        
        /**
         * Set the {@code usesLocalFilePerTable} property.
         * @see #usesLocalFilePerTable
         */
        public void setUsesLocalFilePerTable(boolean v) { setBoolean(usesLocalFilePerTable, v, null); }

//----------------------------------------------------------------
// Property "usesLocalFiles"
//----------------------------------------------------------------

        /**
         * Slot for the {@code usesLocalFiles} property.
         * @see #getUsesLocalFiles
         * @see #setUsesLocalFiles
         */
        public static final Property usesLocalFiles = newProperty(0, false, null);
        
        /**
         * Get the {@code usesLocalFiles} property.
         * @see #usesLocalFiles
         */
        public boolean getUsesLocalFiles() { return getBoolean(usesLocalFiles); }
        
        /**
         * Set the {@code usesLocalFiles} property.
         * @see #usesLocalFiles
         */
        public void setUsesLocalFiles(boolean v) { setBoolean(usesLocalFiles, v, null); }

//----------------------------------------------------------------
// Type
//----------------------------------------------------------------
  
  @Override
  public Type getType() { return TYPE; }
  // TYPE is declared after all the static Property fields. Java runs static initialisers in
  // textual order, so every slot field is already assigned when Sys.loadType inspects this class.
  // Moving this line above the property fields would let the type be loaded while some of them are
  // still null.
  public static final Type TYPE = Sys.loadType(BOrionMetaData.class);
}
