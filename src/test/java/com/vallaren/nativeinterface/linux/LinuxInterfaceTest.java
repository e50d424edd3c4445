/*
 * Checks that LinuxInterface.setCurrentDirectory changes where child processes start, using a
 * helper that Win32InterfaceTest also calls through the Directories interface.
 */
package com.vallaren.nativeinterface.linux;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

public class LinuxInterfaceTest {
	public interface Directories {
		void setCurrentDirectory(String dir) throws IOException;
	}

	/**
	 * Standard error is merged in, so a failing command's message also ends up in the returned
	 * text.
	 */
	public static String output(ProcessBuilder builder) throws Exception {
		return new String(builder.redirectErrorStream(true).start().getInputStream().readAllBytes());
	}

	public static void assertMovesChildProcesses(Directories directories) throws Exception {
		String start = new File("").getAbsolutePath(), target = new File("target").getCanonicalPath();
		directories.setCurrentDirectory(target);
		try {
			assertEquals(target + "\n", output(new ProcessBuilder("pwd")));
			directories.setCurrentDirectory("no such folder");
			// This line is reached only if the bad folder was accepted. The AssertionError from
			// fail is not caught as an IOException, and finally still restores the start
			// directory.
			fail();
		} catch (IOException e) {
			assertEquals("no such folder", e.getMessage());
		} finally {
			directories.setCurrentDirectory(start);
		}
	}

	@Test
	public void setCurrentDirectoryMovesChildProcesses() throws Exception {
		System.setProperty("java.class.path", "target/native.jar"); // as java -cp target/native.jar gives it
		assertMovesChildProcesses(LinuxInterface.getInterface()::setCurrentDirectory);
	}
}
