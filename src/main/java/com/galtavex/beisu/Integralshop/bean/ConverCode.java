/*
 * Holds one exchange record in fields with getters only. It is Serializable, so a record can be
 * written whole into an Intent or Bundle. type and state are kept as ints.
 */
package com.galtavex.beisu.Integralshop.bean;

import java.io.Serializable;

/** One exchange record: type 1/2/3 and state 1/2/3 pick the row's look. */
public class ConverCode implements Serializable {
    private String id;
    private int type;
    private String name;
    private String integral;
    private String img;
    private int state;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIntegral() {
        return integral;
    }

    public String getImg() {
        return img;
    }

    public int getState() {
        return state;
    }
}
