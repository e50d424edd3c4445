/*
 * Supplies a Preferences factory backed by no storage. Both systemRoot and userRoot return the
 * same in-memory root node. Its nodes discard every put and report no keys or children, and flush,
 * sync and remove do nothing, so every read yields the caller's default.
 */
package com.vallaren.nativeinterface.linux;

import java.util.prefs.AbstractPreferences;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.prefs.PreferencesFactory;

public class OPreferencesFactory implements PreferencesFactory {
	private static final boolean DEBUG = false;

	/**
	 * A null parent with an empty name is what AbstractPreferences requires of a root node.
	 */
	private OPreferences preferences = new OPreferences(null, "");

	public OPreferencesFactory() {
	}

	public Preferences systemRoot() {
		return this.preferences;
	}

	public Preferences userRoot() {
		return this.preferences;
	}

	private static class OPreferences extends AbstractPreferences {

		public OPreferences(OPreferences parent, String name) {
			super(parent, name);
		}

		protected void removeNodeSpi() throws BackingStoreException {
		}

		protected void putSpi(String key, String value) {
		}

		protected String[] keysSpi() throws BackingStoreException {
			return new String [0];
		}

		protected void flushSpi() throws BackingStoreException {
		}

		/**
		 * Child nodes are created fresh and hold nothing, like the root.
		 */
		protected AbstractPreferences childSpi(String name) {
			return new OPreferences(this, name);
		}

		protected String[] childrenNamesSpi() throws BackingStoreException {
			return new String[0];
		}

		/**
		 * Returning null makes AbstractPreferences fall back to the default passed to get.
		 */
		protected String getSpi(String key) {
			return null;
		}

		protected void removeSpi(String key) {
		}

		protected void syncSpi() throws BackingStoreException {
		}
	}
}
