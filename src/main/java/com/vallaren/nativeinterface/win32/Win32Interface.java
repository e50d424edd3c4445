/*
 * Loads a Windows native DLL and hands out one shared instance, with thin wrappers over its native
 * calls. getInterface checks that os.name mentions Windows. It tries the DLL beside the first
 * classpath entry naming the native jar, then the JVM library path. Each attempt also starts
 * native wheel-message capture, and a failure there counts as a failed load. The result is null
 * when nothing succeeds, so later calls retry. Wheel events arriving in onWheelMoved go to
 * whatever listener setMouseWheelListener stored, and are dropped while it is null.
 */
package com.vallaren.nativeinterface.win32;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.StringTokenizer;
import java.util.Vector;

public class Win32Interface{
	private static Win32Interface instance;

	private static final boolean DEBUG = false;

	private static final String NATIVE_JAR_FILENAME = "native.jar";
	private static final String LIBRARY_NAME = "CodeGuideWin32";

	private Win32MouseWheelListener listener;

	/**
	 * Returns a singleton instance of a Win32Interface.
	 *
	 * @return <code>null</code> if the interface can't be provided.
	 */
	public static Win32Interface getInterface() {
		if (instance != null) {
			return instance;
		}
		if(System.getProperty("os.name").indexOf("Windows") == -1){
			return null;
		}
		String classpath = System.getProperty("java.class.path");
		StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
		while(tokenizer.hasMoreTokens()){
			String currentPath = tokenizer.nextToken();
			// This is a substring match, so any entry containing the jar name qualifies.
			if (currentPath.indexOf(NATIVE_JAR_FILENAME) == -1){
				continue;
			}
			File nativeJarFile = new File(currentPath);
			String nativeJarFileParentString = nativeJarFile.getParent();
			if (nativeJarFileParentString != null) {
				String libraryPath = nativeJarFileParentString + File.separator + LIBRARY_NAME + ".dll";
				File libraryFile = new File(libraryPath);
				if (libraryFile.exists()){
					if (!DEBUG) {
						try {
							System.load(libraryFile.getAbsolutePath());
							instance = new Win32Interface();
							// If starting capture throws, the catch discards this instance and
							// control moves on to the library-path attempt.
							instance.startCaptureWheelMessagesImpl();
							return instance;
						} catch (Throwable e) {}
						instance = null;
					}
				}
			}
			// Only the first matching entry is tried before falling back.
			break;
		}
		if (!DEBUG) {
			try {
				System.loadLibrary(LIBRARY_NAME);
				instance = new Win32Interface();
				instance.startCaptureWheelMessagesImpl();
				return instance;
			} catch (Throwable e) {}
		}
		instance = null;
		return null;
	}

	private native void startCaptureWheelMessagesImpl();
	private native void stopCaptureWheelMessagesImpl();
	private native int listDrivesImpl();
	private native void setCurrentDirectoryImpl(byte[] dirBytes);
	private native int getDaysOfUseImpl();
	private native String getUserProfileDirectoryImpl();
	private native String getJava11HomeImpl();
	private native String getJava12HomeImpl();
	private native String getJava13HomeImpl();
	private native String getJava14HomeImpl();
	private native String getBrowserImpl();

	/**
	 * Returns null for an empty or null native answer, or when no ".exe" appears in it.
	 */
	public String getBrowser(){
		String browser = getBrowserImpl();
		if ((browser == null) || (browser.equals(""))) {
			return null;
		}
		//is there any way to find browser without ".exe"?
		int exeIndex = browser.toUpperCase().indexOf(".EXE");
		if (exeIndex != -1) {
			browser = browser.substring(0, exeIndex + 4);
			//browser may be enclosed in quotes
			browser = browser.replace('"', ' ').trim();
			return browser;
		}

		return null;
	}

	/**
	 * An empty string from a native call means that version is absent. Found homes keep the order
	 * 1.1, 1.2, 1.3, 1.4, and the array is empty if none is found.
	 */
	public String[] getJavaHomes(){
		Vector v = new Vector();
		String home11 = getJava11HomeImpl();
		if (!home11.equals("")) {
      v.addElement(home11);
    }
		String home12 = getJava12HomeImpl();
		if (!home12.equals("")) {
      v.addElement(home12);
    }
		String home13 = getJava13HomeImpl();
		if (!home13.equals("")) {
      v.addElement(home13);
    }
		String home14 = getJava14HomeImpl();
		if (!home14.equals("")) {
      v.addElement(home14);
		}
		String[] result = new String[v.size()];
		v.copyInto(result);

		return result;
	}

	/**
	 * Synchronized on this instance, so wheel callbacks are delivered one at a time.
	 */
	private synchronized void onWheelMoved(int move, int x, int y, int mask){
		if (this.listener != null) {
			this.listener.mouseWheelMoved(move, x, y, mask);
		}
	}

	/**
	 * @return bitmask of the logical drives
	 */
	public int getLogicalDrives(){
		return this.listDrivesImpl();
	}

	public void setMouseWheelListener(Win32MouseWheelListener l){
		this.listener = l;
	}

	public void setCurrentDirectory(String dir) throws IOException{
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		// The path is encoded with the platform default charset, since none is given.
		Writer w = new OutputStreamWriter(s);
		w.write(dir);
		// Closing flushes the encoded path into s, so the zero byte is appended after it.
		w.close();
		//write end-of-C-string
		s.write(0);
		s.close();
		byte[] bytes = s.toByteArray();
		this.setCurrentDirectoryImpl(bytes);
	}

	public int getDaysOfUse() {
		return this.getDaysOfUseImpl();
	}

	public String getUserProfileDirectory() {
		return this.getUserProfileDirectoryImpl();
	}
}
