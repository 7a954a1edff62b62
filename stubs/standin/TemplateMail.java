/*
 * STAND-IN for the maker's mail server, part of standin.VendorServer (the stand-in for the maker's
 * server). GreenMail on 127.0.0.1, POP3 and IMAP, holds one mail with the subject "tempdata": its
 * text/html part is the JSON index [{FileName, Max, Min, Size}], and a nested multipart/mixed part
 * carries the gzipped JSON template list that the index names, where the app's EmailTran looks.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

class TemplateMail {
    static final String FILE_NAME = "tempdata.gz";

    private final GreenMail greenMail;

    /** Starts the mail server (port 0 = a free port) with the account's inbox holding the mail. */
    TemplateMail(int pop3Port, int imapPort, String account, String password, String templateList, long maxVersion)
            throws IOException, MessagingException {
        greenMail = new GreenMail(new ServerSetup[]{setup(pop3Port, ServerSetup.PROTOCOL_POP3),
                setup(imapPort, ServerSetup.PROTOCOL_IMAP)});
        greenMail.start();
        greenMail.setUser(account, account, password).deliver(message(account, templateList, maxVersion));
    }

    private static ServerSetup setup(int port, String protocol) {
        ServerSetup setup = new ServerSetup(port, "127.0.0.1", protocol);
        return port == 0 ? setup.dynamicPort() : setup;
    }

    /**
     * The index has one entry for versions 0..maxVersion, the newest: the app downloads the file
     * when its own newest version lies below maxVersion, and the file holds every template.
     */
    private static MimeMessage message(String account, String templateList, long maxVersion)
            throws IOException, MessagingException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(templateList.getBytes(StandardCharsets.UTF_8));
        }
        byte[] gzipped = bytes.toByteArray();

        JsonObject entry = new JsonObject();
        entry.addProperty("FileName", FILE_NAME);
        entry.addProperty("Max", maxVersion);
        entry.addProperty("Min", 0);
        entry.addProperty("Size", gzipped.length);
        JsonArray index = new JsonArray();
        index.add(entry);
        MimeBodyPart indexPart = new MimeBodyPart();
        indexPart.setText(index.toString(), "UTF-8", "html");

        MimeBodyPart attachment = new MimeBodyPart();
        attachment.setDataHandler(new DataHandler(new ByteArrayDataSource(gzipped, "application/gzip")));
        attachment.setFileName(FILE_NAME);
        MimeBodyPart files = new MimeBodyPart();
        files.setContent(new MimeMultipart("mixed", attachment));

        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
        message.setFrom(new InternetAddress(account));
        message.setRecipient(Message.RecipientType.TO, new InternetAddress(account));
        message.setSubject("tempdata");
        message.setSentDate(new Date());
        message.setContent(new MimeMultipart("mixed", indexPart, files));
        message.saveChanges();
        return message;
    }

    int pop3Port() {
        return greenMail.getPop3().getPort();
    }

    int imapPort() {
        return greenMail.getImap().getPort();
    }

    void stop() {
        greenMail.stop();
    }
}
