/*
 * Exposes the two getters that AppCertUtils reads from an expected certificate, here both
 * returning null.
 */
package com.nd.smartcan.appfactory.demo;

/**
 * 构建时记录的预期签名证书。本构建没有签名密钥，因此没有记录（两项均为 null），签名校验不会通过。
 */
public final class AppFactoryCertificate {

    public String getPublicKey() {
        return null;
    }

    public String getSerialNumber() {
        return null;
    }
}
