package app.common.scan;

/**
 * Set by the viewer before it opens the crop screen to re-edit one page of a multi-page scan.
 */
public class ScanConfig {
    public static boolean multiScan = false;
}
