package kd.ebg.egf.common.exception;

/**
 * Stand-in for the platform that loads this plug-in: the unchecked service exception.
 */
public class EBServiceException extends RuntimeException {

    public EBServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
