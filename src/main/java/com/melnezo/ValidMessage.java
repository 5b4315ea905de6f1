package com.melnezo;

/**
 * Returned from Validation calls, contains a message and check result
 *
 */
public class ValidMessage {
  /**
   * ok stays true and mess stays empty until a validator sets them.
   */
  boolean ok = true;
  String mess = "";
  public String toString() {
    return mess;
  }
  
}
