/*
 * Loads a Linux native shared library and hands out one shared instance. getInterface first checks
 * that os.name mentions Linux. It then tries the ".so" file beside the first classpath entry
 * naming the native jar, and otherwise falls back to the JVM library path. It returns null when
 * neither load works, and because the field stays null, a later call tries again.
 * setCurrentDirectory turns a Java path into a zero-terminated byte array for the native method.
 */
package com.vallaren.nativeinterface.linux;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.StringTokenizer;

public class LinuxInterface{
	private static LinuxInterface instance;
	
	private static final boolean DEBUG = false;
	
	private static final String NATIVE_JAR_FILENAME = "native.jar";
	private static final String LIBRARY_NAME = "CodeGuideLinux";
	
	public static LinuxInterface getInterface(){
		if (instance != null) {
			return instance;
		}
		if(System.getProperty("os.name").indexOf("Linux") == -1){
			return null;
		}
		String classpath = System.getProperty("java.class.path");
		StringTokenizer tokenizer = new StringTokenizer(classpath, File.pathSeparator);
		while(tokenizer.hasMoreTokens()){
			String currentPath = tokenizer.nextToken();
			// The match is a substring test, so any entry whose text contains the jar name counts,
			// wherever it sits in the path.
			if (currentPath.indexOf(NATIVE_JAR_FILENAME) == -1){
				continue;
			}
			File nativeJarFile = new File(currentPath);
			String nativeJarFileParentString = nativeJarFile.getParent();
			if (nativeJarFileParentString != null) {
				String libraryPath = nativeJarFileParentString + File.separator + LIBRARY_NAME + ".so";
				File libraryFile = new File(libraryPath);
				if (libraryFile.exists()){
					if (!DEBUG) {
						try {
							System.load(libraryFile.getAbsolutePath());
							instance = new LinuxInterface();
							return instance;
						} catch (Throwable t) {}
						instance = null;
					}
				}
			}
			// Only the first matching classpath entry is tried; success has already returned, so
			// reaching here always leads to the library-path attempt.
			break;
		}
		if (!DEBUG) {
			try {
				System.loadLibrary(LIBRARY_NAME);
				instance = new LinuxInterface();
				return instance;
			} catch (Throwable t) {}
		}
		instance = null;
		return null;
	}
	
	public void setCurrentDirectory(String dir) throws IOException{
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		// No charset is given, so the text is encoded with the platform default charset.
		Writer w = new OutputStreamWriter(s);
		w.write(dir);
		// Closing flushes the writer's buffered characters into s; without it the terminating zero
		// could land before the path bytes.
		w.close();
		//write end-of-C-string
		s.write(0);
		s.close();
		byte[] bytes = s.toByteArray();
		this.setCurrentDirectoryImpl(bytes);
	}

	private native void setCurrentDirectoryImpl(byte[] dirBytes);
}
