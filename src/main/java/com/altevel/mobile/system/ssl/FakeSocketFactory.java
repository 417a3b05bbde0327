/*
 * Supplies TLS sockets to the Apache HttpClient connection layer. Both createSocket overloads take
 * their socket factory from one SSLContext, which getSSLContext builds on first use and keeps for
 * later calls. connectSocket reuses the socket it is given or creates one, binds it locally only
 * on request, connects with the connection timeout from HttpParams, and then sets the read
 * timeout.
 */
package com.altevel.mobile.system.ssl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Factoria de sockets https que acepta cualquier certificado del servidor. RestClient ya no la usa:
 * con trustCert "true" verifica el certificado con los de confianza del sistema.
 */
public class FakeSocketFactory implements LayeredSocketFactory {

    private SSLContext sslContext;

    /**
     * synchronized so that concurrent first calls build the context only once; any failure while
     * building it is rethrown as IOException, the only checked exception the socket methods
     * declare.
     */
    private synchronized SSLContext getSSLContext() throws IOException {
        if (sslContext == null) {
            try {
                sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[] { new X509TrustManager() {
                    public void checkClientTrusted(X509Certificate[] chain, String authType) {
                    }

                    public void checkServerTrusted(X509Certificate[] chain, String authType) {
                    }

                    public X509Certificate[] getAcceptedIssuers() {
                        return new X509Certificate[0];
                    }
                } }, null);
            } catch (Exception e) {
                throw new IOException(e.getMessage(), e);
            }
        }
        return sslContext;
    }

    public Socket createSocket() throws IOException {
        return getSSLContext().getSocketFactory().createSocket();
    }

    /**
     * Layers TLS over a socket that is already connected; autoClose decides whether closing the
     * TLS socket also closes the underlying one.
     */
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException {
        Socket socket = sock != null ? sock : createSocket();
        // Binds only when a local address or a positive port is given; a negative port with an
        // address becomes 0, letting the system pick a free port.
        if (localAddress != null || localPort > 0) {
            socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
        }
        socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        // The read timeout is applied after connecting; with the standard Socket semantics a value
        // of 0 means reads wait without limit.
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        return socket;
    }

    public boolean isSecure(Socket socket) {
        return true;
    }
}
