package com.tridium.orion;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIOrionApp is a station component that keeps its data in an Orion database: the database
 * makes the tables of its types, and has the app upgrade them when they are of an older schema.
 */
public interface BIOrionApp
  extends BInterface
{
  /**
   * The database registers these types for the app and makes any of their tables that are missing.
   */
  OrionType[] getOrionTypes();

  /**
   * Compared with the version stored for the app to decide whether performSchemaUpgrade runs.
   */
  BSchemaVersion getSchemaVersion();

  /**
   * Brings the app's tables in the database from the given version to the app's.
   */
  void performSchemaUpgrade(BLocalOrionDatabase db, BSchemaVersion from)
    throws Exception;

  /**
   * Called once the database is booted and the app's tables are ready.
   */
  void orionReady(BOrionDatabase db);

  Type TYPE = Sys.loadType(BIOrionApp.class);
}
