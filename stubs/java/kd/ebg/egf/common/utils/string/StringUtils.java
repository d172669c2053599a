package kd.ebg.egf.common.utils.string;

/**
 * Stand-in for the platform that loads this plug-in: the string helpers of commons-lang3.
 */
public class StringUtils extends org.apache.commons.lang3.StringUtils {
}
