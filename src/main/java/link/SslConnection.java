/*
 * Adds TLS with a client certificate to the socket connection. connect() builds an SSL socket
 * factory once from a keystore file, used for both client keys and trusted certificates, and
 * reports a certificate-error state when that fails. Otherwise the inherited reader thread opens
 * the socket through openSocket(), which finishes the handshake before returning.
 */
package link;

import app.chart.scale.ConnectionState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class SslConnection extends SocketConnection {

    public final File keyStoreFile;

    public final String keyStorePassword;

    public SSLSocketFactory sslSocketFactory;

    public boolean certLoaded = false;

    public SslConnection(String host, int port, File keyStoreFile, String keyStorePassword) {
        super(host, port);
        this.keyStoreFile = keyStoreFile;
        this.keyStorePassword = keyStorePassword;
    }

    @Override
    public void connect() {
        // certLoaded is set only after the factory is built, so a failed load is tried again on
        // the next connect().
        if (!certLoaded) {
            try {
                // The keystore stream is closed on every path, including the missing-password
                // exception just below.
                try (InputStream localCertificate = openKeyStoreStream()) {
                    if (keyStorePassword == null) {
                        throw new CertificateException("No certificate password");
                    }

                    final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    final char[] keyStorePassword = this.keyStorePassword.toCharArray();
                    keyStore.load(localCertificate, keyStorePassword);

                    final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    keyManagerFactory.init(keyStore, keyStorePassword);

                    final TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    trustManagerFactory.init(keyStore);

                    final SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), null);

                    sslSocketFactory = sslContext.getSocketFactory();

                    certLoaded = true;
                }
            } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException
                     | UnrecoverableKeyException | IOException | CertificateException | ClassCastException e) {
                // Failures are only printed; sslSocketFactory then stays null and the check below
                // reports the error instead of starting the reader.
                e.printStackTrace();
            }
        }

        if (sslSocketFactory == null) {
            setState(ConnectionState.FAILED_SSL_CERTIFICATE_ERROR);
        } else {
            super.connect();
        }
    }

    @Override
    public synchronized void setState(ConnectionState state) {
        super.setState(state);

        // Ordinal 6 also resets retryCount, after the base class has handled the state.
        if (state.ordinal() == 6) {
            retryCount = 0;
        }
    }

    @Override
    public Socket openSocket() throws IOException {
        final Socket plainSocket = new Socket();
        try {
            plainSocket.setSoTimeout(4000);
            plainSocket.connect(new InetSocketAddress(host, port), 4000);

            // autoClose true makes closing the SSL socket close the plain socket beneath it, and
            // the close task holds only the SSL socket.
            final SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(plainSocket, host, port, true);

            sslSocket.setUseClientMode(true);
            // Handshaking here makes certificate and protocol failures throw inside openSocket(),
            // so the reader reports them before CONNECTED is set.
            sslSocket.startHandshake();

            return sslSocket;
        } catch (IOException | RuntimeException e) {
            // The plain socket is closed on failure because the caller never receives it; a close
            // error is attached to the original exception rather than replacing it.
            try {
                plainSocket.close();
            } catch (IOException closeError) {
                e.addSuppressed(closeError);
            }
            throw e;
        }
    }

    public InputStream openKeyStoreStream() throws CertificateException, FileNotFoundException {
        // A null or missing file becomes a CertificateException naming the path, or "<null>", so
        // connect() handles it with the other certificate errors.
        if (keyStoreFile == null
                || !keyStoreFile.exists()) {
            throw new CertificateException("Client cert keystore null or does not exist: " + (keyStoreFile != null ? keyStoreFile.getAbsolutePath() : "<null>"));
        }

        return new FileInputStream(keyStoreFile);
    }
}
