#include <windows.h>
#include <jni.h>
#include <time.h>

#define JNI(name) JNICALL Java_com_vallaren_nativeinterface_win32_Win32Interface_##name

static HINSTANCE module;
static JavaVM *jvm;
static jobject instance;
static jmethodID onWheelMoved;
static HHOOK hook;

BOOL WINAPI DllMain(HINSTANCE h, DWORD reason, LPVOID reserved) {
	module = h;
	return TRUE;
}

/* only the process that loaded Java has jvm set */
static LRESULT CALLBACK getMessageProc(int code, WPARAM wParam, LPARAM lParam) {
	MSG *msg = (MSG *)lParam;
	JNIEnv *env;
	if (code == HC_ACTION && wParam == PM_REMOVE && msg->message == WM_MOUSEWHEEL && jvm != NULL
			&& (*jvm)->AttachCurrentThreadAsDaemon(jvm, (void **)&env, NULL) == JNI_OK) {
		(*env)->CallVoidMethod(env, instance, onWheelMoved, (short)HIWORD(msg->wParam),
			(short)LOWORD(msg->lParam), (short)HIWORD(msg->lParam), LOWORD(msg->wParam));
		(*env)->ExceptionClear(env);
	}
	return CallNextHookEx(hook, code, wParam, lParam);
}

JNIEXPORT void JNI(startCaptureWheelMessagesImpl)(JNIEnv *env, jobject self) {
	(*env)->GetJavaVM(env, &jvm);
	instance = (*env)->NewGlobalRef(env, self);
	onWheelMoved = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), "onWheelMoved", "(IIII)V");
	hook = SetWindowsHookExA(WH_GETMESSAGE, getMessageProc, module, 0);
}

JNIEXPORT void JNI(stopCaptureWheelMessagesImpl)(JNIEnv *env, jobject self) {
	UnhookWindowsHookEx(hook);
	(*env)->DeleteGlobalRef(env, instance);
}

JNIEXPORT jint JNI(listDrivesImpl)(JNIEnv *env, jobject self) {
	return (jint)GetLogicalDrives();
}

JNIEXPORT void JNI(setCurrentDirectoryImpl)(JNIEnv *env, jobject self, jbyteArray dirBytes) {
	jbyte *dir = (*env)->GetByteArrayElements(env, dirBytes, NULL);
	if (!SetCurrentDirectoryA((char *)dir)) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), (char *)dir);
	}
	(*env)->ReleaseByteArrayElements(env, dirBytes, dir, JNI_ABORT);
}

JNIEXPORT jint JNI(getDaysOfUseImpl)(JNIEnv *env, jobject self) {
	DWORD today = (DWORD)(time(NULL) / 86400), firstDay, size = sizeof(firstDay);
	HKEY key;
	if (RegCreateKeyExA(HKEY_CURRENT_USER, "Software\\CodeGuide", 0, NULL, 0, KEY_ALL_ACCESS, NULL, &key, NULL) != ERROR_SUCCESS) {
		return 0;
	}
	if (RegQueryValueExA(key, "FirstDay", NULL, NULL, (LPBYTE)&firstDay, &size) != ERROR_SUCCESS) {
		firstDay = today;
		RegSetValueExA(key, "FirstDay", 0, REG_DWORD, (const BYTE *)&firstDay, sizeof(firstDay));
	}
	RegCloseKey(key);
	return (jint)(today - firstDay);
}

JNIEXPORT jstring JNI(getUserProfileDirectoryImpl)(JNIEnv *env, jobject self) {
	char profile[MAX_PATH] = "";
	GetEnvironmentVariableA("USERPROFILE", profile, MAX_PATH);
	return (*env)->NewStringUTF(env, profile);
}

/* a string value of the registry, "" where there is none */
static jstring readString(JNIEnv *env, HKEY root, const char *subKey, const char *name) {
	char data[MAX_PATH + 1] = "";
	DWORD size = MAX_PATH;
	HKEY key;
	if (RegOpenKeyExA(root, subKey, 0, KEY_READ, &key) == ERROR_SUCCESS) {
		if (RegQueryValueExA(key, name, NULL, NULL, (LPBYTE)data, &size) != ERROR_SUCCESS) {
			data[0] = 0;
		}
		RegCloseKey(key);
	}
	return (*env)->NewStringUTF(env, data);
}

#define JAVA_HOME(name, version) JNIEXPORT jstring JNI(name)(JNIEnv *env, jobject self) { \
	return readString(env, HKEY_LOCAL_MACHINE, "SOFTWARE\\JavaSoft\\Java Development Kit\\" version, "JavaHome"); \
}

JAVA_HOME(getJava11HomeImpl, "1.1")
JAVA_HOME(getJava12HomeImpl, "1.2")
JAVA_HOME(getJava13HomeImpl, "1.3")
JAVA_HOME(getJava14HomeImpl, "1.4")

JNIEXPORT jstring JNI(getBrowserImpl)(JNIEnv *env, jobject self) {
	return readString(env, HKEY_CLASSES_ROOT, "http\\shell\\open\\command", NULL);
}
