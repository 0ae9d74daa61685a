/* Stand-in for the native library huadapubliciddevice, written from how publicSecurityIDCardLib
 * calls it. The real one unpacks the WLT photo with the reader maker's decoder, which is not to be
 * had: this one fills the 102x126 picture (3 bytes a pixel, bottom row first) from the photo bytes. */
#include <jni.h>
#include <fcntl.h>

#define WLT_LEN 1024
#define BMP_LEN (102 * 126 * 3)

JNIEXPORT jint JNICALL Java_com_cymevex_publiciddevice_publicSecurityIDCardLib_hdos(JNIEnv *env, jobject thiz, jint fd)
{
	return fcntl(fd, F_GETFD) == -1 ? -1 : 0;
}

JNIEXPORT jbyteArray JNICALL Java_com_cymevex_publiciddevice_publicSecurityIDCardLib_HdosIdUnpackRelease(JNIEnv *env,
		jobject thiz, jstring pkName, jbyteArray wlt, jbyteArray out)
{
	jbyte photo[WLT_LEN];
	jbyte picture[BMP_LEN];
	int i, blank = 1;

	(*env)->GetByteArrayRegion(env, wlt, 0, WLT_LEN, photo);
	for (i = 0; i < WLT_LEN; i++)
		if (photo[i] != 0)
			blank = 0;
	if (blank)
		return NULL;
	for (i = 0; i < BMP_LEN; i++)
		picture[i] = photo[i % WLT_LEN];
	(*env)->SetByteArrayRegion(env, out, 0, BMP_LEN, picture);
	return out;
}
