package d.i.p;

/**
 * One decoded bar or QR code, as ZBarScannerView hands it to its result handler.
 */
public class ScanResult {
    public String contents;

    public ScanResult(String contents) {
        this.contents = contents;
    }
}
