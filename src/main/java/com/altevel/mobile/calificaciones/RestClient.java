/*
 * Performs one authenticated HTTP GET against the server and returns the response body as text.
 * connect builds the URL from its arguments plus the default locale and platform version, then
 * gets a client from createHttpClient. It registers username and password credentials for the host
 * and port and executes the request. A 401, other non-200 codes and I/O failures become
 * SGMException carrying a string resource id. createHttpClient chooses between a client that
 * checks against system certificates and one whose https scheme uses a keystore from the raw
 * resource mystore, and a new client is built on every call.
 */
package com.altevel.mobile.calificaciones;

import android.os.Build;
import android.util.Log;

import com.altevel.mobile.App;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.system.ssl.FakeSocketFactory;
import com.altevel.mobile.target.uza.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class RestClient {
    /**
     * Reads line by line and appends a newline after each line, so line endings are normalised and
     * the result ends with one; an empty stream gives an empty string. The stream is always
     * closed; a read error is logged and rethrown, while a close error is only logged.
     */
    private static String convertStreamToString(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            Log.e("SIGMA", "", e);
            throw e;
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                Log.e("SIGMA", "", e);
            }
        }
        return sb.toString();
    }

    // Crea el cliente HTTP: con los certificados de confianza del sistema si asi se pide, o con el
    // almacen de confianza incluido en los recursos en otro caso.
    private static DefaultHttpClient createHttpClient(final String protocol, final int port, boolean trustCert) {

        // Si esta activada la opcion trustCert y utilizamos https creamos un cliente distinto
        // a la opcion default, que verifica con los certificados del sistema.
        if (trustCert && "https".equals(protocol)) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
            HttpProtocolParams.setUseExpectContinue(params, true);

            // Setup the client to check the certificate and the host name
            SchemeRegistry schReg = new SchemeRegistry();
            // Only https is registered, with port as the scheme's default port; this branch runs
            // only for https, so no http scheme is needed.
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), port));
            // A thread-safe pooled manager, unlike the single-connection manager of the other
            // branch.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            return new DefaultHttpClient(conMgr, params);
        } else {
            // Used for plain http, and for https when trustCert is false; the overridden factory
            // method builds the connection manager lazily.
            return new DefaultHttpClient() {

                @Override
                protected ClientConnectionManager createClientConnectionManager() {
                    SchemeRegistry registry = new SchemeRegistry();
                    // http is always registered with default port 80; the URL built by connect
                    // carries its port explicitly.
                    registry.register(
                            new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    if ("https".equals(protocol)) {
                        registry.register(new Scheme("https", newSslSocketFactory(), port));
                    }
                    // Holds a single connection, which is enough because connect issues one
                    // request per client.
                    return new SingleClientConnManager(getParams(), registry);
                }

                private SSLSocketFactory newSslSocketFactory() {
                    try {
                        // The keystore is of type BKS and is read from R.raw.mystore; the stream
                        // is closed even when loading fails.
                        KeyStore trusted = KeyStore.getInstance("BKS");
                        InputStream in = App.getContext().getResources().openRawResource(R.raw.mystore);
                        try {
                            trusted.load(in, "".toCharArray());
                        } finally {
                            in.close();
                        }
                        return new SSLSocketFactory(trusted);
                    } catch (Exception e) {
                        // Any keystore or factory failure becomes an AssertionError, which
                        // connect's IOException handlers do not catch, so it reaches connect's
                        // caller unchecked.
                        throw new AssertionError(e);
                    }
                }
            };
        }
    }

    public static String connect(String protocol, String host, int port, String ruta, String usr, String pw, String versionSigdroid, boolean trustCert) throws SGMException {
        String ret = null;
        Locale locale = Locale.getDefault();
        // Example: protocol https, host h, port 8443, ruta /r, default locale es_ES, release 4.4
        // and version 2 give idioma=es, pais=ES, av=4.4, sv=2 and os=ANDROID after /r. The default
        // locale is the one BaseActivity.setLanguage sets.
        String url = protocol + "://" + host + ":" + port + ruta + "?idioma=" + URLEncoder.encode(locale.getLanguage())
                + "&pais=" + URLEncoder.encode(locale.getCountry()) + "&av=" + URLEncoder.encode(Build.VERSION.RELEASE)
                + "&sv=" + versionSigdroid + "&os=ANDROID";
        DefaultHttpClient httpclient = createHttpClient(protocol, port, trustCert);
        // The credentials are scoped to this host and port, so they are only offered when a
        // challenge comes from that scope.
        httpclient.getCredentialsProvider().setCredentials(
                new AuthScope(host, port),
                new UsernamePasswordCredentials(usr, pw));
        HttpGet httpget = new HttpGet(url);
        try {
            HttpResponse response = httpclient.execute(httpget);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                InputStream instream = entity.getContent();
                // The body is read before the status check, so an error response's body is
                // consumed and then discarded by the throws below; with no entity and status 200,
                // the method returns null.
                ret = convertStreamToString(instream);
                instream.close();
            }
            // 401 maps to bad_login and any other code besides 200 maps to error_http, so
            // redirects or 204 also fail.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_UNAUTHORIZED) {
                throw new SGMException(R.string.bad_login);
            } else if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                Log.w("SIGMA", "HTTP Response:" + response.getStatusLine().getStatusCode());
                throw new SGMException(R.string.error_http);
            }
        } catch (ClientProtocolException e) {
            Log.e("SIGMA", "", e);
            throw new SGMException(R.string.error_conexion);
        } catch (IOException e) {
            Log.e("SIGMA", "", e);
            throw new SGMException(R.string.error_conexion);
        }
        return ret;
    }
}
