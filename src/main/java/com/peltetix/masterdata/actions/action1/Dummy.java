/*
 * Empty class with no members, holding no state or behaviour.
 */
package com.peltetix.masterdata.actions.action1;

public class Dummy {
}
