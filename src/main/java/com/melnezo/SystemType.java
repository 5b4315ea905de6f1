package com.melnezo;

/**
 * List of System types that can be used by this version of the library 
 *
 */
public enum SystemType {
  /**
   * An embedded HSQL Database
   */
  HSQL,
  /**
   * An instance of SQlite
   */
  SQLITE,
  /**
   * MySQL database
   */
  MYSQL,
  /**
   * An instance of Postgres
   */
  POSTGRES,
  /**
   * Access database
   */
  ACCESS
  
}
