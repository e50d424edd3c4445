#include <jni.h>
#include <unistd.h>

JNIEXPORT void JNICALL Java_com_vallaren_nativeinterface_linux_LinuxInterface_setCurrentDirectoryImpl(JNIEnv *env, jobject self, jbyteArray dirBytes) {
	jbyte *dir = (*env)->GetByteArrayElements(env, dirBytes, NULL);
	if (chdir((char *)dir) != 0) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), (char *)dir);
	}
	(*env)->ReleaseByteArrayElements(env, dirBytes, dir, JNI_ABORT);
}
