/*
 * Wraps JavaMail for one account: it sends HTML mail over SMTP and reads the INBOX over POP3 or
 * IMAP. The constructor only builds the two Properties sets. Sessions, the store, the folder and
 * the transport are created on first use and kept open between calls until close(). read calls
 * getLength, which connects and opens INBOX read-only, so the two share the store and folder
 * state. Failures are printed and reported as -1, null or false rather than thrown.
 */
package com.mh.utils.utils;

import com.sun.mail.imap.IMAPStore;

import java.util.Date;
import java.util.HashMap;
import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class EmailUtils {
    public static String protocol_Pop3 = "pop3";
    public static String protocol_imap = "imap";
    public static String protocol_smtp = "smtp";
    /**
     * Kept between calls; getLength fetches a new store only when this one is not connected.
     */
    Store store = null;
    Folder folder = null;
    Transport transport = null;
    private Session sessionSend;
    private Session sessionRecv;
    private String protocolRecv;
    private String account;
    private String password;
    private String name;
    private Properties propsSend;
    private Properties propsRecv;

    /**
     * A null or empty smtpHost or recvHost leaves the matching Properties null. The sending and
     * receiving sides log in with the same account and password.
     */
    public EmailUtils(String name, String account, String password, String smtpHost, int smtpPort, boolean smtpSsl, String recvHost, int recvPort, boolean recvSsl, String recvProtocol) {
        propsSend = null;
        this.name = name;
        protocolRecv = recvProtocol;
        this.account = account;
        this.password = password;

        if (!StringUtils.isNullOrEmpty(smtpHost)) {
            propsSend = new Properties();
            propsSend.setProperty("mail.transport.protocol", protocol_smtp);
            propsSend.setProperty("mail.smtp.host", smtpHost);
            propsSend.setProperty("mail.smtp.port", smtpPort + "");
            propsSend.setProperty("mail.smtp.auth", "true");
            if (smtpSsl) {
                propsSend.setProperty("mail.smtp.ssl.enable", "true");
            }
        }
        if (!StringUtils.isNullOrEmpty(recvHost)) {
            propsRecv = new Properties();
            propsRecv.setProperty("mail.transport.protocol", recvProtocol);
            // Keys are built from the protocol name; for example recvProtocol "imap" gives
            // mail.imap.host and mail.imap.port.
            propsRecv.setProperty("mail." + recvProtocol + ".host", recvHost);
            propsRecv.setProperty("mail." + recvProtocol + ".port", recvPort + "");
            propsRecv.setProperty("mail." + recvProtocol + ".auth", "true");
            // With partialfetch off, JavaMail's IMAP provider fetches a message body in one
            // request instead of in chunks.
            propsRecv.setProperty("mail." + recvProtocol + ".partialfetch", "false");
            if (recvSsl) {
                propsRecv.setProperty("mail." + recvProtocol + ".ssl.enable", "true");
            }
        }
    }

    public static void init() {
    }

    public int getLength() {
        try {
            if (sessionRecv == null) {
                sessionRecv = Session.getInstance(propsRecv);
                sessionRecv.setDebug(false);
            }
            // A store that has dropped its connection is replaced, not reconnected.
            if (store == null || !store.isConnected()) {
                store = sessionRecv.getStore(protocolRecv);
            }
            if (!store.isConnected()) {
                store.connect(account, password);
            }
            if (protocolRecv.equals(protocol_imap)) {
                // The cast holds because asking the session for the "imap" store returns the IMAP
                // provider's store.
                IMAPStore imapStore = (IMAPStore) store;

                // Send the IMAP ID command (RFC 2971); all values are strings.
                HashMap<String, String> clientParams  = new HashMap<>();
                clientParams.put("name", "sampleclient");
                clientParams.put("version", "1.0.0");
                clientParams.put("vendor", "sampleclient");
                clientParams.put("support-email", "support@mail.example");
                // Sent on every call, even when the store was already connected.
                imapStore.id(clientParams);
            }
            // The folder is reopened only after it has been closed. READ_ONLY leaves message flags
            // on the server unchanged.
            if (folder == null || !folder.isOpen()) {
                folder = store.getFolder("INBOX");
                folder.open(Folder.READ_ONLY);
            }
            // Number of messages in INBOX; -1 below means connecting or opening failed.
            return folder.getMessageCount();
        } catch (MessagingException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * start and end are 0-based and inclusive. With 10 messages, read(2, 4) returns message
     * numbers 3 to 5, and read(8, 20) clamps last to 10 and returns messages 9 and 10.
     */
    public Message[] read(int start, int end) {
        try {
            int count = getLength();
            if (count == -1) {
                return null;
            }
            if (start < 0) {
                start = 0;
            }
            int last = end + 1;
            if (last >= count) {
                last = count;
            }
            // Example: with 3 messages and start 5, last is 3, so an empty array comes back.
            if (start > last) {
                return new Message[0];
            }
            // indexes are 0-based, message numbers are 1-based
            return folder.getMessages(start + 1, last);
        } catch (MessagingException e) {
            e.printStackTrace();
        }
        // Reached only when fetching the messages throws.
        return null;
    }

    /**
     * The fields stay set after closing. Later calls see the closed objects through their
     * isConnected and isOpen checks and open new ones.
     */
    public void close() {
        try {
            if (folder != null && folder.isOpen()) {
                // false closes the folder without expunging messages marked deleted.
                folder.close(false);
            }
            if (store != null && store.isConnected()) {
                store.close();
            }
            if (transport != null && transport.isConnected()) {
                transport.close();
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    public boolean send(String to, String from, String subject, String msg) {
        try {
            if (sessionSend == null) {
                sessionSend = Session.getInstance(propsSend);
                sessionSend.setDebug(false);
            }
            MimeMessage message = new MimeMessage(sessionSend);
            message.setFrom(new InternetAddress(from));
            message.setSubject(subject);
            // The body is declared as HTML in the gbk charset.
            message.setContent(msg, "text/html;charset=gbk");
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(to));
            message.setSentDate(new Date());
            message.saveChanges();
            // One transport is reused for later sends while it stays connected.
            if (transport == null || !transport.isConnected()) {
                transport = sessionSend.getTransport();
                transport.connect(account, password);
            }
            transport.sendMessage(message, message.getAllRecipients());
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
    }
}
