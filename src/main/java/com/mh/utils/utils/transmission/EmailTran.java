/*
 * Reads a transfer listing from a mail account through EmailUtils. getList scans messages newest
 * to oldest in blocks of ten, picks the newest multipart message whose subject equals the filter,
 * and parses its first HTML part as a JSON array of TranDataInfo. That message and HTML part are
 * kept in fields, so getInputStream must follow a successful getList to find an attachment by
 * decoded file name. close releases the EmailUtils connection.
 */
package com.mh.utils.utils.transmission;

import android.text.Html;

import com.mh.utils.bean.TranConfig;
import com.mh.utils.utils.EmailUtils;
import com.mh.utils.utils.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeUtility;

public class EmailTran extends AbsTran {

    EmailUtils emailUtils = null;

    public EmailTran(TranConfig config) {
        super(config);
        // Both constructors pass the same fixed extra arguments to EmailUtils; only the account
        // and server settings differ.
        emailUtils = new EmailUtils(name, config.getAccount(), config.getPassword(), "", 25, true, config.getHost(), config.getPort(), config.isSsl(), config.getProtocol());
    }

    public EmailTran(String no, String account, String password, String host, int port, boolean ssl, String protocol) {
        super(no);
        emailUtils = new EmailUtils(no, account, password, "", 25, true, host, port, ssl, protocol);
    }

    @Override
    public List<TranDataInfo> getList(String filter) {

        curMessage = null;
        // Indexes start at the last message, and each pass asks for begin-9 through begin; with 25
        // messages the reads are 15..24, 5..14, then -5..4, after which begin is -6 and the loop
        // stops.
        int begin = emailUtils.getLength() - 1;
        try {
            for (; begin >= 0; ) {
                int tries = 0;
                Message[] messages = null;
                do {
                    tries++;
                    messages = emailUtils.read(begin - 9, begin);
                    // 返回消息无效时重试，最多尝试3次
                } while (messages == null && tries < 3);
                // A null result after three tries is treated as a read failure, so getList returns
                // null instead of a list.
                if (messages == null) {
                    return null;
                }
                if (messages.length == 0) {
                    break;//已经读取完毕
                }
                // Scanning each block from the highest index down means the newest matching
                // message wins; only multipart messages are accepted because the listing and
                // attachments are read from their parts.
                for (int i = messages.length - 1; i >= 0; i--) {
                    if (messages[i].getSubject() != null && messages[i].getSubject().equals(filter)) {
                        if (messages[i].getContent() instanceof Multipart) {
                            curMessage = messages[i];
                            break;
                        }
                    }
                }
                if (curMessage != null) {
                    break;
                }
                begin -= 10;
            }
            // When no message matched, curMessage is null and execution falls through to return
            // null rather than this empty list.
            List<TranDataInfo> data = new ArrayList<TranDataInfo>();
            if (curMessage != null) {
                Multipart multipart = (Multipart) curMessage.getContent();
                for (int i = 0; i < multipart.getCount(); i++) {
                    BodyPart part = multipart.getBodyPart(i);
                    // Only the first text/html part is used; it is kept in curHtmlPart so
                    // getInputStream can skip it.
                    if (part.isMimeType("text/html")) {
                        curHtmlPart = part;
                        String html = "";
                        if (part.getContent() instanceof String) {
                            html += part.getContent();
                        } else {
                            // Content that isn't already a String is read line by line, and line
                            // breaks are dropped when the lines are joined.
                            InputStream is = part.getInputStream();
                            BufferedReader in = new BufferedReader(new InputStreamReader(is));
                            String s;
                            while ((s = in.readLine()) != null) {
                                html += s;
                            }
                            in.close();
                            is.close();
                        }
                        // Text that begins with a tag but not with a JSON array is turned from
                        // HTML into plain text first, so JSON wrapped in markup can still be
                        // parsed.
                        if (!html.startsWith("[{") && html.startsWith("<")) {
                            html = "" + Html.fromHtml(html);
                        }
                        // An empty body leaves data as the empty list, which is returned as is.
                        if (!StringUtils.isNullOrEmpty(html)) {
                            data = Arrays.asList(StringUtils.fromJson(html, TranDataInfo[].class));
                        }
                        break;
                    }
                }
                return data;
            }
        } catch (
                IOException e)

        {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        return null;
    }

    private Part curHtmlPart = null;
    private Message curMessage = null;

    @Override
    public FileInfo getInputStream(String name) {
        try {
            // Relies on curMessage and curHtmlPart set by the last getList call that found a
            // message.
            Multipart multipart = (Multipart) curMessage.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart bodyPart = multipart.getBodyPart(i);
                if (bodyPart != curHtmlPart) {
                    // Attachments are only looked for inside a nested multipart/mixed part, one
                    // level below the message's top-level parts.
                    if (bodyPart.isMimeType("multipart/MIXED")) {
                        multipart = (Multipart) bodyPart.getContent();
                        for (int j = 0; j < multipart.getCount(); j++) {
                            BodyPart part = multipart.getBodyPart(j);
                            if (part == curHtmlPart || part.getFileName() == null) {
                                continue;
                            }
                            // File names may be MIME-encoded, so they are decoded before being
                            // compared with the requested name.
                            String fileName = MimeUtility.decodeText(part.getFileName());
                            if (fileName.equals(name)) {
                                return new FileInfo(part.getInputStream(), name);
                            }
                        }
                    }
                }
            }
        } catch (
                IOException e)

        {
            e.printStackTrace();
        } catch (MessagingException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void close() {
        if (emailUtils != null)
            emailUtils.close();
    }
}
