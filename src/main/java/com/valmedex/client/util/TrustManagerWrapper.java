/*
 * Wraps the first trust manager that the platform's default TrustManagerFactory builds from a
 * given key store, and forwards the client check and the accepted issuers to it. For server chains
 * of exactly one certificate, it first checks that certificate's validity dates and then still
 * asks the delegate. Either failure is reported with one generic message.
 */
package com.valmedex.client.util;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerWrapper implements X509TrustManager {
    private X509TrustManager delegate;

    public TrustManagerWrapper(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init(keyStore);
        TrustManager[] trustManagers = factory.getTrustManagers();
        if (trustManagers.length != 0) {
            // The cast throws ClassCastException if the first manager is not an X509TrustManager.
            this.delegate = (X509TrustManager) trustManagers[0];
            return;
        }
        throw new NoSuchAlgorithmException("no trust manager found");
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        this.delegate.checkClientTrusted(chain, authType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (chain == null || chain.length != 1) {
            this.delegate.checkServerTrusted(chain, authType);
            return;
        }
        try {
            chain[0].checkValidity();
            // A single certificate must still be anchored in the key store.
            this.delegate.checkServerTrusted(chain, authType);
        } catch (CertificateException e) {
            // The replacement exception carries no cause, so callers do not see the original
            // reason.
            throw new CertificateException("Certificate not valid or trusted.");
        }
    }

    public X509Certificate[] getAcceptedIssuers() {
        return this.delegate.getAcceptedIssuers();
    }
}
