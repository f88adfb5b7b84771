/*
 * Stand-in for the navigation kernel's native library (libNavinative): each native method of
 * com.rentatec.nk.server.Server is handed to the Java kernel stand-in, class navinative.Kernel.
 */
#include <jni.h>

static jclass kernel;

static jmethodID method(JNIEnv *env, const char *name, const char *signature)
{
	return (*env)->GetStaticMethodID(env, kernel, name, signature);
}

JNIEXPORT jboolean JNICALL Java_com_rentatec_nk_server_Server_init(JNIEnv *env, jobject self, jstring path)
{
	if (kernel == NULL) {
		/* Found through the class loader of Server, which also holds the Java half. */
		jclass found = (*env)->FindClass(env, "navinative/Kernel");
		if (found == NULL)
			return JNI_FALSE;
		kernel = (*env)->NewGlobalRef(env, found);
	}
	return (*env)->CallStaticBooleanMethod(env, kernel, method(env, "init", "(Ljava/lang/String;)Z"), path);
}

JNIEXPORT jboolean JNICALL Java_com_rentatec_nk_server_Server_open__I(JNIEnv *env, jobject self, jint port)
{
	return (*env)->CallStaticBooleanMethod(env, kernel, method(env, "open", "(I)Z"), port);
}

JNIEXPORT jboolean JNICALL Java_com_rentatec_nk_server_Server_open__Lcom_rentatec_nk_server_Dispatcher_2(JNIEnv *env, jobject self, jobject dispatcher)
{
	return (*env)->CallStaticBooleanMethod(env, kernel,
			method(env, "open", "(Lcom/rentatec/nk/server/Dispatcher;)Z"), dispatcher);
}

JNIEXPORT jboolean JNICALL Java_com_rentatec_nk_server_Server_input(JNIEnv *env, jobject self, jbyteArray data)
{
	return (*env)->CallStaticBooleanMethod(env, kernel, method(env, "input", "([B)Z"), data);
}

JNIEXPORT void JNICALL Java_com_rentatec_nk_server_Server_close(JNIEnv *env, jobject self)
{
	(*env)->CallStaticVoidMethod(env, kernel, method(env, "close", "()V"));
}

/* The last main-map image: the Java half gives its pixels and size, built here into an Image. */
JNIEXPORT jobject JNICALL Java_com_rentatec_nk_server_Server_getMapImage(JNIEnv *env, jobject self)
{
	jintArray size = (*env)->NewIntArray(env, 2);
	jbyteArray pixels = (*env)->CallStaticObjectMethod(env, kernel, method(env, "getMapImage", "([I)[B"), size);
	jint wh[2];
	jclass image;

	if (pixels == NULL)
		return NULL;
	(*env)->GetIntArrayRegion(env, size, 0, 2, wh);
	image = (*env)->FindClass(env, "com/rentatec/nk/server/Image");
	return (*env)->NewObject(env, image, (*env)->GetMethodID(env, image, "<init>", "(II[B)V"), wh[0], wh[1], pixels);
}
