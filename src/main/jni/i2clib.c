#include <fcntl.h>
#include <jni.h>
#include <linux/i2c-dev.h>
#include <sys/ioctl.h>
#include <unistd.h>

JNIEXPORT jint JNICALL Java_org_drabedor_i2clib_I2cJNI_open(JNIEnv *env, jobject self, jstring fileName) {
    const char *path = (*env)->GetStringUTFChars(env, fileName, NULL);
    int fd = open(path, O_RDWR);
    (*env)->ReleaseStringUTFChars(env, fileName, path);
    return fd;
}

JNIEXPORT jint JNICALL Java_org_drabedor_i2clib_I2cJNI_read(JNIEnv *env, jobject self, jint fileHandle,
        jint slaveAddr, jintArray buf, jint length) {
    if (length < 0 || ioctl(fileHandle, I2C_SLAVE, slaveAddr) < 0) {
        return -1;
    }
    unsigned char bytes[length + 1];
    jint values[length + 1];
    int n = read(fileHandle, bytes, length);
    for (int i = 0; i < n; i++) {
        values[i] = bytes[i];
    }
    if (n > 0) {
        (*env)->SetIntArrayRegion(env, buf, 0, n, values);
    }
    return n;
}

JNIEXPORT jint JNICALL Java_org_drabedor_i2clib_I2cJNI_write(JNIEnv *env, jobject self, jint fileHandle,
        jint slaveAddr, jint mode, jintArray buf, jint length) {
    int size = length > 0 ? length + 1 : 1;
    unsigned char bytes[size];
    jint values[size];
    // Throws ArrayIndexOutOfBoundsException if length doesn't fit buf.
    (*env)->GetIntArrayRegion(env, buf, 0, length, values);
    if ((*env)->ExceptionCheck(env) || ioctl(fileHandle, I2C_SLAVE, slaveAddr) < 0) {
        return -1;
    }
    bytes[0] = mode;
    for (int i = 0; i < length; i++) {
        bytes[i + 1] = values[i];
    }
    return write(fileHandle, bytes, size);
}

JNIEXPORT void JNICALL Java_org_drabedor_i2clib_I2cJNI_close(JNIEnv *env, jobject self, jint fileHandle) {
    close(fileHandle);
}
