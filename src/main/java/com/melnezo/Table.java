package com.melnezo;

/**
 * Marker Interface for table representations of the DB, i.e., java versions of
 * the database.<br> Has no real function
 * 
 */
public interface Table {
  
}
