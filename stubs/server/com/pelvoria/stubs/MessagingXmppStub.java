/*
 * Stand-in for the messaging SDK's real-time (XMPP) server, on the host and port that the messaging
 * stand-in's XMPP credentials name: TLS from the first byte (the SDK connects through the default SSL
 * socket factory, with STARTTLS off), SASL PLAIN with the credentials' "id_site" user and token,
 * resource binding, pings, and routing of the clients' stanzas (chat states, receipts) between
 * connected users. MessagingStub calls newMessage() for every message it stores, which reaches the
 * partner's sessions as the new-message stanza the SDK reads (body, thread, direction, messageUri).
 */
package com.pelvoria.stubs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

public final class MessagingXmppStub {
    public static final int PORT = 5222;
    /** The password each user id was given with its credentials. */
    public static final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** The connected, bound sessions per user id. */
    public static final Map<String, List<Session>> sessions = new ConcurrentHashMap<>();
    private static ServerSocket server;

    private MessagingXmppStub() {
    }

    static synchronized void start() throws Exception {
        if (server != null) return;
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = java.nio.file.Files.newInputStream(StubServer.keystore())) { ks.load(in, StubServer.PASSWORD); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, StubServer.PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        String ip = "127.0.0.1";
        for (String line : java.nio.file.Files.readAllLines(StubServer.hostsFile())) {
            if (line.matches("\\d.*")) {
                ip = line.split("\\s+")[0];
                break;
            }
        }
        server = ssl.getServerSocketFactory().createServerSocket(PORT, 50, InetAddress.getByName(ip));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket s = server.accept();
                    Thread t = new Thread(new Session(s), "xmpp-stub-session");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "xmpp-stub");
        accept.setDaemon(true);
        accept.start();
    }

    /** A message stored by the REST stand-in, pushed to the partner's sessions. */
    static void newMessage(String from, String to, String conversationId, String messageId, String text) {
        String uri = "/api/hal/" + to + "/conversations/" + conversationId + "/messages/" + messageId;
        for (Session s : sessions.getOrDefault(to, List.of())) {
            s.send("<message type='chat' from='" + from + "@" + MessagingStub.XMPP_HOST + "' to='" + s.jid + "' id='" + messageId + "'>"
                    + "<body>" + escape(text) + "</body><thread>" + conversationId + "</thread>"
                    + "<direction xmlns='urn:mc:direction:2'>in</direction>"
                    + "<messageUri xmlns='urn:mc:messageURI:2'>" + escape(uri) + "</messageUri></message>");
        }
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
    }

    /** One element read from the stream, with its attributes, children and text. */
    static final class Element {
        String name;
        String ns;
        final Map<String, String> attrs = new java.util.LinkedHashMap<>();
        final List<Element> children = new ArrayList<>();
        final StringBuilder text = new StringBuilder();
        final StringBuilder raw = new StringBuilder();

        Element child(String name) {
            for (Element c : children) if (c.name.equals(name)) return c;
            return null;
        }
    }

    static final class Session implements Runnable {
        final Socket socket;
        Writer out;
        String user;
        String jid;

        Session(Socket socket) {
            this.socket = socket;
        }

        synchronized void send(String xml) {
            try {
                out.write(xml);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (user != null) sessions.getOrDefault(user, new ArrayList<>()).remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        @Override public void run() {
            try {
                out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                XMLStreamReader r = XMLInputFactory.newFactory().createXMLStreamReader(socket.getInputStream(), "UTF-8");
                while (r.hasNext()) {
                    if (r.next() != XMLStreamConstants.START_ELEMENT) continue;
                    if (r.getLocalName().equals("stream")) {
                        open();
                    } else {
                        handle(read(r));
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
            }
        }

        void open() {
            send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams' id='"
                    + java.util.UUID.randomUUID() + "' from='" + MessagingStub.XMPP_HOST + "' version='1.0' xml:lang='en'><stream:features>"
                    + (user == null ? "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>PLAIN</mechanism></mechanisms>"
                    : "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/>") + "</stream:features>");
        }

        static Element read(XMLStreamReader r) throws Exception {
            Element e = new Element();
            e.name = r.getLocalName();
            e.ns = r.getNamespaceURI();
            for (int i = 0; i < r.getAttributeCount(); i++) e.attrs.put(r.getAttributeLocalName(i), r.getAttributeValue(i));
            e.raw.append('<').append(e.name);
            if (e.ns != null && !e.ns.equals("jabber:client")) e.raw.append(" xmlns='").append(escape(e.ns)).append('\'');
            for (Map.Entry<String, String> a : e.attrs.entrySet()) {
                if (!a.getKey().equals("to") && !a.getKey().equals("from")) e.raw.append(' ').append(a.getKey()).append("='").append(escape(a.getValue())).append('\'');
            }
            e.raw.append('>');
            while (true) {
                int ev = r.next();
                if (ev == XMLStreamConstants.START_ELEMENT) {
                    Element c = read(r);
                    e.children.add(c);
                    e.raw.append(c.raw);
                } else if (ev == XMLStreamConstants.CHARACTERS) {
                    e.text.append(r.getText());
                    e.raw.append(escape(r.getText()));
                } else if (ev == XMLStreamConstants.END_ELEMENT) {
                    e.raw.append("</").append(e.name).append('>');
                    return e;
                }
            }
        }

        void handle(Element e) {
            if (e.name.equals("auth")) {
                String[] plain = new String(Base64.getDecoder().decode(e.text.toString().trim()), StandardCharsets.UTF_8).split("\0");
                String login = plain.length == 3 ? plain[1] : "";
                String id = login.contains("_") ? login.substring(0, login.lastIndexOf('_')) : login;
                if (plain.length == 3 && plain[2].equals(tokens.get(id))) {
                    user = id;
                    send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
                } else {
                    send("<failure xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><not-authorized/></failure>");
                }
            } else if (user == null) {
                // Any stanza other than auth before authentication drops the connection here,
                // without the not-authorized stream error a real XMPP server sends first.
                close();
            } else if (e.name.equals("iq")) {
                String id = e.attrs.getOrDefault("id", "");
                Element bind = e.child("bind");
                if (bind != null) {
                    Element resource = bind.child("resource");
                    // With no resource asked for, this stub binds the fixed resource "stub", where
                    // a real XMPP server generates one.
                    jid = user + "@" + MessagingStub.XMPP_HOST + "/" + (resource == null ? "stub" : resource.text.toString().trim());
                    sessions.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(this);
                    send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + jid + "</jid></bind></iq>");
                } else if (e.attrs.get("type").equals("get") || e.attrs.get("type").equals("set")) {
                    send("<iq type='result' id='" + id + "' to='" + jid + "'/>");
                }
            } else if (e.name.equals("message") && e.attrs.containsKey("to")) {
                // Only the user part of the address counts, so the message goes to all of the
                // recipient's bound sessions even when it names one resource, unlike a real
                // server, which delivers a message to a full address only to that resource.
                String to = e.attrs.get("to").replaceFirst("@.*", "");
                for (Session s : sessions.getOrDefault(to, List.of())) {
                    s.send(e.raw.toString().replaceFirst("^<message", "<message from='" + jid + "' to='" + s.jid + "'"));
                }
            }
        }
    }
}
