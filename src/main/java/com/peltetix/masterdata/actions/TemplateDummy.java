/*
 * Empty placeholder class with no fields or methods.
 */
package com.peltetix.masterdata.actions;

public class TemplateDummy {
}
