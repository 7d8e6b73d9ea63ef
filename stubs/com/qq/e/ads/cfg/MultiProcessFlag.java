// Stand-in for the GDT ads SDK's MultiProcessFlag (not served by any registry).
package com.qq.e.ads.cfg;

public class MultiProcessFlag {
    public static boolean multiProcess;

    public static void setMultiProcess(boolean value) { multiProcess = value; }
}
