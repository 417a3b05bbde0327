/*
 * Stand-in for the university's grades web service, which can't be had here (see README).
 * HTTPS on localhost with the self-signed certificate of localhost.p12 (CN=localhost), GET on the
 * settings' uri, HTTP Basic authentication with a challenge. Users and passwords come from
 * usuarios.properties; each user's record, as RespuestaCalificaciones JSON, from
 * expedientes/<user>.json. A wrong password or an unknown user gets 401; a known user with no
 * record gets error -2 (Respuesta.ERROR_NO_HAY_EXPEDIENTES) with a message.
 *
 * Start: java stubs/GradesServer.java [port] [folder]   (defaults: 8443, stubs)
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Base64;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GradesServer {

    static final String URI = "/calificaciones";

    static final char[] CLAVE_ALMACEN = "cambiame".toCharArray();

    static final String SIN_EXPEDIENTES = "{\"error\":-2,\"msgError\":\"No constan expedientes para este usuario\"}";

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8443;
        Path carpeta = Paths.get(args.length > 1 ? args[1] : "stubs");

        Properties usuarios = new Properties();
        try (InputStream in = Files.newInputStream(carpeta.resolve("usuarios.properties"))) {
            usuarios.load(in);
        }

        KeyStore almacen = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(carpeta.resolve("localhost.p12"))) {
            almacen.load(in, CLAVE_ALMACEN);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(almacen, CLAVE_ALMACEN);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext(URI, ex -> {
            try (ex) {
                if (!"GET".equals(ex.getRequestMethod())) {
                    ex.sendResponseHeaders(405, -1);
                    return;
                }
                String usuario = usuario(ex, usuarios);
                if (usuario == null) {
                    ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"calificaciones\"");
                    ex.sendResponseHeaders(401, -1);
                    return;
                }
                Path expediente = carpeta.resolve("expedientes").resolve(usuario + ".json");
                byte[] cuerpo = Files.exists(expediente) ? Files.readAllBytes(expediente)
                        : SIN_EXPEDIENTES.getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, cuerpo.length);
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(cuerpo);
                }
            }
        });
        server.start();
        System.out.println("GradesServer: https://localhost:" + port + URI);
    }

    /** The user whose Basic credentials match usuarios.properties, or null. */
    static String usuario(HttpExchange ex, Properties usuarios) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6))
            return null;
        String[] partes;
        try {
            partes = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
        } catch (IllegalArgumentException e) {
            return null;
        }
        return partes.length == 2 && partes[1].equals(usuarios.getProperty(partes[0])) ? partes[0] : null;
    }
}
