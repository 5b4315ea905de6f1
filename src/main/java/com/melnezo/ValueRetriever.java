package com.melnezo;

/**
 * Turns a raw field value into a value to display; meant to be overridden
 *
 */
public class ValueRetriever {
  
  /**
   * Return value of processed field
   * @param rawVal Passed in value
   * @return Value to display, null in this base implementation
   */
  public String value(Object rawVal) {
    // Returns null for every input; subclasses supply the display text.
    return null;
  }

  
}
