package org.bratenix.settings;

/**
 * Type of the keys of a settings file; implemented by enums of key names.
 */
public interface IKeys {
}
