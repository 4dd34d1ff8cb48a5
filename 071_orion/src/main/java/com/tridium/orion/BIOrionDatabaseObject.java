package com.tridium.orion;

/**
 * BIOrionDatabaseObject is an object that belongs to one Orion database: the database itself,
 * its objects and the tables shown over it.
 */
public interface BIOrionDatabaseObject
{
  /**
   * The database the object belongs to; a database returns itself.
   */
  BOrionDatabase getOrionDatabase();
}
