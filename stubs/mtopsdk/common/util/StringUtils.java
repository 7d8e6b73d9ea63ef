// Stand-in for the mtop SDK's StringUtils (not served by any registry): isNotBlank(s) tells whether s is not blank.
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isNotBlank(String s) {
        return s != null && s.trim().length() > 0;
    }
}
