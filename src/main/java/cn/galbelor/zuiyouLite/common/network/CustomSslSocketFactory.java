/*
 * TLS sockets from the system's default context with TLS 1.2 switched on, which older Android
 * versions support but leave off. createTrustManager gives the system's X509 trust manager.
 */
package cn.galbelor.zuiyouLite.common.network;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Every createSocket overload forwards to the delegate and then passes the new socket through
 * enableTls12, so sockets from any overload get the same protocols.
 */
public class CustomSslSocketFactory extends SSLSocketFactory {

    private final SSLSocketFactory delegate;

    public CustomSslSocketFactory() {
        // If building the context fails, for instance when no X509 trust manager exists, the
        // platform's default factory is used instead, so the constructor never throws.
        SSLSocketFactory factory;
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null SecureRandom leaves
            // the default random source in place.
            context.init(null, new TrustManager[]{createTrustManager()}, null);
            factory = context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
        delegate = factory;
    }

    public static X509TrustManager createTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Passing null loads the system's default trust store, and the cast selects the KeyStore
        // overload of init.
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        // Reached only when the factory offers no X509 manager at all; the constructor catches
        // this and uses its fallback.
        throw new GeneralSecurityException("no X509TrustManager");
    }

    private Socket enableTls12(Socket socket) {
        // Sockets that are not SSLSockets are returned untouched.
        if (socket instanceof SSLSocket) {
            SSLSocket ssl = (SSLSocket) socket;
            // A LinkedHashSet keeps the already enabled protocols in their order and drops a
            // repeat, so enabled TLSv1 and TLSv1.1 become TLSv1, TLSv1.1, TLSv1.2, and an already
            // enabled TLSv1.2 is not listed twice.
            Set<String> protocols = new LinkedHashSet<>();
            for (String protocol : ssl.getEnabledProtocols()) protocols.add(protocol);
            // TLSv1.2 is added only if the socket supports it; otherwise the enabled list stays as
            // it was.
            for (String protocol : ssl.getSupportedProtocols()) {
                if (protocol.equals("TLSv1.2")) protocols.add(protocol);
            }
            ssl.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Cipher suites are not touched; they come straight from the delegate.
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over the already connected socket s; with autoClose, closing the returned
        // socket also closes s.
        return enableTls12(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls12(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
    }
}
