package com.teldeza.simplezxing.c;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;
import java.util.Set;

/**
 * The format groups that DecodeThread hands to the reader.
 */
public final class a {
    /** 1D product codes */
    public static final Set<BarcodeFormat> a = EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
            BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.RSS_14, BarcodeFormat.RSS_EXPANDED);
    /** 1D industrial codes */
    public static final Set<BarcodeFormat> b = EnumSet.of(BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    public static final Set<BarcodeFormat> c = EnumSet.of(BarcodeFormat.QR_CODE);
    public static final Set<BarcodeFormat> d = EnumSet.of(BarcodeFormat.DATA_MATRIX);
    public static final Set<BarcodeFormat> e = EnumSet.of(BarcodeFormat.AZTEC);
    public static final Set<BarcodeFormat> f = EnumSet.of(BarcodeFormat.PDF_417);

    private a() {
    }
}
