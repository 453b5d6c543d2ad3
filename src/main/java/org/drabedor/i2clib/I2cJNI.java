/*
 * Declares the native calls that I2cHelper makes; the static block loads i2clib when the class is
 * initialized.
 */
package org.drabedor.i2clib;

public class I2cJNI {
    static {
        System.loadLibrary("i2clib");
    }

    public native int open(String fileName);

    public native int read(int fileHandle, int slaveAddr, int[] buf, int length);

    public native int write(int fileHandle, int slaveAddr, int mode, int[] buf, int length);

    public native void close(int fileHandle);
}
