// Stand-in for the weiyicloud live-class SDK's room member under its obfuscated name info.emm.a.c.
package info.emm.a;

public class c {
    private final String name;

    public c(String name) { this.name = name; }

    public String p() { return name; }
}
