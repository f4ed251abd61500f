/*
 * Checks that the installed app is signed with an expected certificate, and holds a process-wide
 * start timestamp. isCertificateValid reads the package's signatures, decodes each as an X.509
 * certificate, and compares its Base64 public key and hex serial number with the expected values,
 * accepting the first match.
 */
package com.nd.smartcan.appfactory.delegate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.nd.smartcan.commons.util.logger.Logger;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * 应用签名证书校验，以及启动开始时间的记录
 */
public final class AppCertUtils {
    private static final String TAG = "AppCertUtils";
    /**
     * volatile makes a time set on one thread visible to readers on others; it reads 0 until set.
     */
    private static volatile long sBeginTimeMills;

    private AppCertUtils() {
    }

    public static void setBeginTimeMills(long time) {
        sBeginTimeMills = time;
    }

    public static long getBeginTimeMills() {
        return sBeginTimeMills;
    }

    /**
     * 应用的签名证书与构建时记录的证书一致：公钥（编码后 Base64，不换行）与序列号（十六进制）
     * 都相同。应用没有签名、预期证书缺项或读取失败时不通过。
     */
    public static boolean isCertificateValid(Context context, IAppCertificate expected) {
        // A missing context, expectation or either expected field fails at once, before the
        // package manager is queried.
        if (context == null || expected == null || expected.getPublicKey() == null
                || expected.getSerialNumber() == null) {
            Logger.w(TAG, "没有预期的签名证书");
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                Logger.w(TAG, "应用没有签名");
                return false;
            }
            for (Signature signature : signatures) {
                // A parse failure on any signature jumps to the catch and returns false, even if a
                // later signature would have matched.
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
                String publicKey = Base64.encodeToString(cert.getPublicKey().getEncoded(), Base64.NO_WRAP);
                // BigInteger.toString(16) gives lowercase hex without leading zeros, e.g. 255
                // becomes ff, so the expected serial must omit leading zeros; letter case is
                // ignored by the comparison.
                String serial = cert.getSerialNumber().toString(16);
                // The public key must match exactly, including case, while the serial comparison
                // ignores case.
                if (expected.getPublicKey().equals(publicKey) && expected.getSerialNumber().equalsIgnoreCase(serial)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.w(TAG, "读取签名证书失败 " + e.getMessage());
        }
        return false;
    }
}
