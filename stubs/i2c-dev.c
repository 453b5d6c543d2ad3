/*
 * Stand-in for an I2C bus, for machines without one; no part of libi2clib. Preloaded, it answers
 * the ioctl I2C_SLAVE as i2c-dev does and hands other requests on. A named pipe (mkfifo) stands
 * for /dev/i2c-N: a read returns what was written, as from a chip that echoes.
 */
#define _GNU_SOURCE
#include <dlfcn.h>
#include <errno.h>
#include <linux/i2c-dev.h>
#include <stdarg.h>

int ioctl(int fd, unsigned long request, ...) {
    va_list args;
    va_start(args, request);
    unsigned long arg = va_arg(args, unsigned long);
    va_end(args);
    if (request != I2C_SLAVE) {
        int (*next)(int, unsigned long, ...) = dlsym(RTLD_NEXT, "ioctl");
        return next(fd, request, arg);
    }
    if (arg > 0x7f) {
        errno = EINVAL;
        return -1;
    }
    return 0;
}
