/*
 * Checks certificate chains by handing them to the platform's default X509 trust manager, which
 * getDefaultTrustManager looks up again on every check. Lookup failures surface as
 * CertificateException, so a check fails instead of passing when no default manager can be
 * obtained.
 */
package com.belvatro.sdgpushnotificationservice;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/*
 * x509 trust manager that validates certificates with the platform's default trust manager.
 */
public class GPushX509TrustManager implements  X509TrustManager {

	private static X509TrustManager getDefaultTrustManager() throws CertificateException {
		try
		{
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory use the platform's default trust store; the first
			// X509TrustManager it returns is the one used.
			factory.init((KeyStore) null);
			for(TrustManager trustManager : factory.getTrustManagers())
			{
				if(trustManager instanceof X509TrustManager)
					return (X509TrustManager) trustManager;
			}
		}
		catch(GeneralSecurityException e)
		{
			throw new CertificateException(e);
		}
		throw new CertificateException("no default X509TrustManager available.");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		getDefaultTrustManager().checkClientTrusted(chain, authType);
		// This is logged only on success, because a rejected chain throws before reaching this
		// line.
		GPushBaseUtility.doPushServiceLogger("check client trusted succeed.");
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		getDefaultTrustManager().checkServerTrusted(chain, authType);
		GPushBaseUtility.doPushServiceLogger("check server trusted succeed.");
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

}
