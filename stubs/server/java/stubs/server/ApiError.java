// Part of the stand-in replacement of the app's server: an error answer {"errno":n,"msg":...}.
package stubs.server;

/**
 * Thrown by a handler to answer with errno != 0. Codes used: 1 operation not allowed / not found,
 * 2 missing or bad parameter, 3 session expired or unknown, 101 wrong password, 102 phone not
 * registered, 103 wrong or unchecked SMS code, 106 phone already registered, 107 name taken.
 */
public final class ApiError extends RuntimeException {
    public final int errno;

    public ApiError(int errno, String msg) {
        super(msg);
        this.errno = errno;
    }
}
