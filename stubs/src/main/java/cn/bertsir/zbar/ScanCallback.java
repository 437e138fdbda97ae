// Stand-in for the bertsir zbar ScanCallback: told the text of a scanned code.
package cn.bertsir.zbar;

public interface ScanCallback {
    void onScanResult(String content);
}
