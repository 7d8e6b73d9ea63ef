// Stand-in for the mtop SDK's StringUtils under its obfuscated name mtopsdk.b.c.d_2: b(s) tells whether s is not blank.
package mtopsdk.b.c;

public class d_2 {
    public static boolean b(String s) {
        return s != null && s.trim().length() > 0;
    }
}
