/*
 * Prints every system property as "key = value", then each Java home directory reported through
 * the Windows native interface, one per line.
 */
import com.vallaren.nativeinterface.win32.Win32Interface;

import java.util.Enumeration;

public class Test {
	public static void main(String[] args) throws Exception {
		Enumeration enumeration = System.getProperties().keys();
		while(enumeration.hasMoreElements()){
			String key = (String)enumeration.nextElement();
			System.out.println(key + " = " + System.getProperty(key));
		}
		
		Win32Interface w = Win32Interface.getInterface();
		String[] homes = w.getJavaHomes();
		for(int i = 0; i < homes.length; i++){
			System.out.println(homes[i]);
		}
	}
}
