/*
 * Keys under which the application stores its remembered setting values.
 */
package com.peltetix.masterdata;

import org.bratenix.settings.IKeys;

public enum Settings implements IKeys {
	lastprovider, writelastmodified, readlastmodified, lastcapidn,
	lastpgp_pubfile, lastpgp_privfile
}
