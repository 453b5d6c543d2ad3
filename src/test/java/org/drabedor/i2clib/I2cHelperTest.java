/*
 * Checks that the I2C helper allows one open instance per path, sends a register byte before the
 * data bytes, and reads bytes back through a named pipe; all tests share one static helper.
 */
package org.drabedor.i2clib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.IOException;
import java.io.InvalidObjectException;
import org.junit.BeforeClass;
import org.junit.Test;

// On a named pipe, with the bus stand-in preloaded: a read waits for a write.
public class I2cHelperTest {
    private static final String BUS = "target/i2c-test";
    private static I2cHelper helper;

    @BeforeClass
    public static void openBus() throws Exception {
        new File(BUS).delete();
        // waitFor ensures the pipe exists before the helper opens it.
        new ProcessBuilder("mkfifo", BUS).start().waitFor();
        helper = new I2cHelper(BUS);
    }

    @Test
    public void openRefusesMissingFileAndSecondInstance() {
        assertEquals("操作权限不足", assertThrows(IOException.class, () -> new I2cHelper("target/none")).getMessage());
        // Refused because the shared helper already holds this path.
        assertEquals("对象初始化失败", assertThrows(IOException.class, () -> new I2cHelper(BUS)).getMessage());
    }

    /**
     * The timeout fails a read that is blocked on an empty pipe, rather than letting it hang.
     */
    @Test(timeout = 9000)
    public void readReturnsWhatWasWrittenToTheSlave() throws Exception {
        assertThrows(InvalidObjectException.class, () -> helper.write(0x80, 9, new int[] {9}, 1));
        helper.write(0x50, 7, new int[] {1, 0x1ff}, 2);
        int[] buf = {-1, -1, -1, -1};
        assertThrows(InvalidObjectException.class, () -> helper.read(0x50, buf, 4));
        // Register 7 comes first and 0x1ff is kept as 255; the fourth slot stays -1 because only
        // three bytes were written.
        assertArrayEquals(new int[] {7, 1, 255, -1}, buf);
    }

    @Test(timeout = 9000)
    public void closeAndFailedOpenLetAnotherOpen() throws Exception {
        helper.write(0x50, 7, new int[0], 0);
        helper.close();
        // The reopen below succeeds only if both the close and this failed open release the path.
        assertThrows(IOException.class, () -> new I2cHelper("target"));
        helper = new I2cHelper(BUS);
        helper.write(0x50, 8, new int[0], 0);
        assertArrayEquals(new int[] {8}, helper.read(0x50, new int[1], 1));
    }
}
