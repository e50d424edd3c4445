/*
 * Checks that with OPreferencesFactory installed, a user node still gets its package path, but a
 * value put into it reads back as absent.
 */
package com.vallaren.nativeinterface.linux;

import static org.junit.Assert.*;

import java.util.prefs.Preferences;

import org.junit.Test;

public class OPreferencesFactoryTest {
	@Test
	public void servesNodesThatKeepNothing() {
		System.setProperty("java.util.prefs.PreferencesFactory", OPreferencesFactory.class.getName());
		Preferences preferences = Preferences.userNodeForPackage(OPreferencesFactoryTest.class);
		preferences.put("key", "value");
		assertEquals("/com/vallaren/nativeinterface/linux", preferences.absolutePath());
		assertNull(preferences.get("key", null));
	}
}
