/*
 * Channel name constants, each equal to its own name, plus a default URL key and a GDT app id.
 */
package f.r.a.constants;

public interface AdChannel {
    String TOP = "TOP";
    String BANNER = "BANNER";
    String TUI_A = "TUI_A";
    String KDXF = "KDXF";
    String YD = "YD";
    String MANIS = "MANIS";
    String GDT = "GDT";
    String PY = "PY";
    String HOME = "HOME";

    String DEFAULT_URL = "DEFAULT_URL";
    String GDT_APP_ID = "YOUR_GDT_APP_ID";
}
