/*
 * Opens a device file through native calls and exposes read, write and close on it, with all state
 * held in static fields. The constructor first makes the file readable and writable, then opens it
 * through I2cJNI and keeps the handle for later calls. Only one instance can be open at a time,
 * and close must run before another constructor call can succeed.
 */
package org.drabedor.i2clib;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;

public class I2cHelper {
    /**
     * Shared by all instances: the first constructor call sets it, and later calls throw until
     * close clears it.
     */
    private static I2cJNI mI2CJNI;
    /**
     * Stays -1 until open returns; a failed open throws, else that handle is passed to every
     * native call.
     */
    private static int mFileHandle = -1;

    private I2cHelper() {
    }

    public I2cHelper(String fileName) throws IOException {
        if (!isRoot(fileName)) {
            throw new IOException("操作权限不足");
        } else if (mI2CJNI == null) {
            mI2CJNI = new I2cJNI();
            mFileHandle = mI2CJNI.open(fileName);
            // On a negative handle the JNI object is cleared so a later constructor call can
            // retry.
            if (mFileHandle < 0) {
                mI2CJNI = null;
                throw new IOException("对象初始化失败");
            }
        } else {
            // Reached when an earlier instance has not been closed.
            throw new IOException("对象初始化失败");
        }
    }

    // Ensures the device file is readable and writable, using su to chmod it if needed.
    private boolean isRoot(String fileName) throws IOException {
        File device = new File(fileName);
        if (!device.canRead() || !device.canWrite()) {
            if (!chmod777(device)) {
                throw new IOException("操作权限不足");
            }
        }
        return true;
    }

    private boolean chmod777(File file) {
        if (null == file || !file.exists()) {
            return false;
        }
        Process su;
        try {
            su = Runtime.getRuntime().exec("/system/bin/su");
            // Sends the chmod and exit commands on su's standard input; closing the stream ends
            // that input.
            String cmd = "chmod 777 " + file.getAbsolutePath() + "\n"
                    + "exit\n";
            su.getOutputStream().write(cmd.getBytes());
            su.getOutputStream().close();
            // Succeeds only if su exits with 0 and the file is then readable, writable and
            // executable.
            if ((0 == su.waitFor()) && file.canRead() && file.canWrite()
                    && file.canExecute()) {
                return true;
            }
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    public int[] read(int slaveAddr, int[] buf, int length) throws InvalidObjectException {
        if (mI2CJNI == null) {
            throw new InvalidObjectException("未初始化I2cHelper对象");
        }
        // Any count other than length, including a partial read, throws; on success the same array
        // is returned.
        if (mI2CJNI.read(mFileHandle, slaveAddr, buf, length) != length) {
            throw new InvalidObjectException("读取失败");
        }
        return buf;
    }

    public void write(int slaveAddr, int mode, int[] buf, int length) throws InvalidObjectException {
        if (mI2CJNI == null) {
            throw new InvalidObjectException("未初始化I2cHelper对象");
        }
        // Only a negative native result counts as failure, so a short positive count is accepted.
        if (mI2CJNI.write(mFileHandle, slaveAddr, mode, buf, length) < 0) {
            throw new InvalidObjectException("写入失败");
        }
    }

    public void close() throws InvalidObjectException {
        if (mI2CJNI == null) {
            throw new InvalidObjectException("未初始化I2cHelper对象");
        }
        mI2CJNI.close(mFileHandle);
        // Clearing the reference lets a new instance be constructed; a second close call throws.
        mI2CJNI = null;
    }
}
