/*
 * Supplies an Apache HttpClient SSL socket factory whose sockets come from its own TLS context.
 * getSocketFactory builds it over an empty keystore and returns null if any step throws. Sockets
 * that wrap an existing connection get their host name checked with the verifier set in the
 * constructor.
 */
package com.belvatro.sdgpushnotificationservice;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class GPushSSLTrustAllSocketFactory extends SSLSocketFactory 
{
    private SSLContext m_sslContext;
    
	public GPushSSLTrustAllSocketFactory(KeyStore truststore) throws Throwable 
	{
		super(truststore);
 
		try
		{
			m_sslContext = SSLContext.getInstance("TLS");
 
			// Null arguments select the default key managers, trust managers and random source of
			// the installed providers.
			m_sslContext.init(null, null, null); 
			this.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER); 
		} 
		catch (Exception e)
		{ 
			//can't do anything
		} 
	}
 
	public static SSLSocketFactory getSocketFactory() 
	{
		SSLSocketFactory returnSocketFactory = null;
		
		try
		{
			KeyStore instance = KeyStore.getInstance(KeyStore.getDefaultType()); 
			// A null stream makes an empty keystore, and a keystore must be loaded before the
			// superclass constructor can use it.
			instance.load(null, null); 
			returnSocketFactory = new GPushSSLTrustAllSocketFactory(instance); 
		}
		catch (Throwable e)
		{
			e.printStackTrace(); 
			returnSocketFactory = null;
		} 
		
		return returnSocketFactory;
	}
 
	@Override
	public Socket createSocket() throws IOException 
	{ 
		return m_sslContext.getSocketFactory().createSocket();
	}
 
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException 
	{
		SSLSocket sslSocket = (SSLSocket) m_sslContext.getSocketFactory().createSocket(socket, host, port, autoClose); 
		// The verifier throws on a host-name mismatch, so the socket is not returned in that case.
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
}
