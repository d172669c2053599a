package kd.ebg.egf.common.exception;

/**
 * Stand-in for the platform that loads this plug-in: builds service exceptions.
 */
public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    /**
     * A service exception passes through; any other throwable is wrapped with its message.
     */
    public static EBServiceException serviceException(Throwable cause) {
        if (cause instanceof EBServiceException) {
            return (EBServiceException) cause;
        }
        return new EBServiceException(cause.getMessage() == null ? cause.toString() : cause.getMessage(), cause);
    }

    public static String stackTraceString(StackTraceElement[] trace) {
        StringBuilder text = new StringBuilder();
        for (StackTraceElement element : trace) {
            text.append(element).append('\n');
        }
        return text.toString();
    }
}
