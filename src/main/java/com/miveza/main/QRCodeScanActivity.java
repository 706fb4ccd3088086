package com.miveza.main;

/**
 * Stands in for the camera QR-code scanner that NewHomeFragment opens for a result (the camera is
 * a device, not here): as ScanActivity, a scan that found nothing, RESULT_CANCELED with no data.
 */
public class QRCodeScanActivity extends ScanActivity {
}
