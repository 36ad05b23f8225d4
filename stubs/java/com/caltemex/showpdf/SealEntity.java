/*
 * Stand-in for the caltemex PDF SDK's seal (not served): what DJContentView.addSealEx reads of the
 * seal the app hands it ("SIGNTYPE_RSA"/"SIGNTYPE_SM2", "SEALTYPE_PNG"/"SEALTYPE_SEL") and the
 * signature the app's key makes over the data given.
 */
package com.caltemex.showpdf;

public interface SealEntity {
    String getSignType();

    String getSealType();

    int getSealzoom();

    String getSealData();

    String getFileType();

    String getCertPubKey();

    SealEntityRes sign(byte[] data);
}
