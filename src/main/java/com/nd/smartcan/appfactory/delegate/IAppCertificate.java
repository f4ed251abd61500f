/*
 * Expected signing certificate values: the Base64 public key and the hexadecimal serial number, in
 * the forms AppCertUtils compares.
 */
package com.nd.smartcan.appfactory.delegate;

/**
 * 应用签名证书信息（构建时记录的预期证书）
 */
public interface IAppCertificate {
    String getPublicKey();

    String getSerialNumber();
}
