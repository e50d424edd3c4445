/*
 * Exercises Win32Interface against a registry kept as a directory tree under WIN32_REGISTRY, where
 * the tests write each value as a file under its key path. The interface is fetched once while
 * os.name reads as Windows. Each test then checks one call: browser lookup, drive mask, directory
 * change, first-use day, profile directory, or wheel events fed through the WIN32_MOUSE file.
 */
package com.vallaren.nativeinterface.win32;

import static com.vallaren.nativeinterface.linux.LinuxInterfaceTest.*;
import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

public class Win32InterfaceTest {
	private static final String REGISTRY = System.getenv("WIN32_REGISTRY");
	private static Win32Interface windows;

	@BeforeClass
	public static void getInterface() {
		// os.name is changed only around getInterface and then put back, so the rest of the JVM
		// still sees the host's name.
		String os = System.getProperty("os.name");
		System.setProperty("os.name", "Windows XP");
		windows = Win32Interface.getInterface();
		System.setProperty("os.name", os);
	}

	private static void putValue(Path value, String data) throws Exception {
		Files.createDirectories(value.getParent());
		Files.writeString(value, data);
	}

	@Test
	public void testPrintsTheJavaHomesOfTheRegistry() throws Exception {
		Path registry = Files.createTempDirectory("registry"), jdk = registry.resolve("HKEY_LOCAL_MACHINE/SOFTWARE/JavaSoft/Java Development Kit");
		putValue(jdk.resolve("1.2/JavaHome"), "C:\\jdk1.2");
		putValue(jdk.resolve("1.3/RuntimeLib"), "C:\\jdk1.3\\jvm.dll");
		putValue(jdk.resolve("1.4/JavaHome"), "C:\\j2sdk1.4");
		ProcessBuilder test = new ProcessBuilder("java", "-Dos.name=Windows XP", "-cp", "target/native.jar", "Test");
		test.environment().put("WIN32_REGISTRY", registry.toString());
		// Version 1.3 has only RuntimeLib, so just the 1.2 and 1.4 homes are expected, in that
		// order. endsWith allows other output before them.
		assertTrue(output(test).endsWith("\nC:\\jdk1.2\nC:\\j2sdk1.4\n"));
	}

	@Test
	public void getBrowserCutsTheCommandAfterExe() throws Exception {
		putValue(Path.of(REGISTRY, "HKEY_CLASSES_ROOT/http/shell/open/command/@"), "\"C:\\Program Files\\Opera\\opera.exe\" \"%1\"");
		assertEquals("C:\\Program Files\\Opera\\opera.exe", windows.getBrowser());
	}

	@Test
	public void getLogicalDrives() {
		// The expected mask is 13, with bits 0, 2 and 3 set.
		assertEquals(1 | 4 | 8, windows.getLogicalDrives());
	}

	@Test
	public void setCurrentDirectoryMovesChildProcesses() throws Exception {
		assertMovesChildProcesses(windows::setCurrentDirectory);
	}

	@Test
	public void getDaysOfUseKeepsTheFirstDay() throws Exception {
		assertEquals(0, windows.getDaysOfUse());
		assertTrue(Files.exists(Path.of(REGISTRY, "HKEY_CURRENT_USER/Software/CodeGuide/FirstDay")));
		assertEquals(0, windows.getDaysOfUse());
	}

	@Test
	public void getUserProfileDirectory() {
		assertEquals(System.getenv("USERPROFILE"), windows.getUserProfileDirectory());
	}

	@Test
	public void wheelMessagesReachTheListener() throws Exception {
		ArrayBlockingQueue<int[]> moved = new ArrayBlockingQueue<>(1);
		// The queue holds one event, so a second delivery would make add throw. poll waits up to
		// five seconds and returns null if nothing arrives, which fails the assertion.
		windows.setMouseWheelListener((move, x, y, mask) -> moved.add(new int[] { move, x, y, mask }));
		Files.writeString(Path.of(System.getenv("WIN32_MOUSE")), "-240 10 20 8\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		assertArrayEquals(new int[] { -240, 10, 20, 8 }, moved.poll(5, TimeUnit.SECONDS));
	}
}
