/*
 * Checks that templates are downloaded into the app's tempinfo table through
 * DownLoadModelActivity. stored reads one column of the English rows back as a count and a joined
 * list, and each test waits until that equals NAMES. The tests cover the newer-template and full
 * downloads from the server, and a download that completes after the screen is destroyed. They
 * also cover the mail source, chosen in the data line sheet once the system data download has
 * filled the TranConfigModel box.
 */
package com.mh.jgdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mh.jgdk.R;
import com.mh.jgdk.VendorServerTestBase;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.TranConfigModel;
import com.mh.jgdk.utils.DataBackManager;
import com.mh.jgdk.utils.TempInfoHelper;
import com.mh.utils.utils.PublicInfo;

import java.util.Properties;

import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Template downloads into the app's SQLite, from the server and from the mail source. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadModelActivityTest extends VendorServerTestBase {
    /**
     * A count, a colon, then the six English names joined by | in ID order, the form stored
     * returns.
     */
    private static final String NAMES =
            "6:iPhone 12 front|iPhone 12 back|Mate 40 front|Watch S6 front|Test square|Mate 40 back";

    /** "count:a|b|..." of a column of the stored English templates, by ID. */
    private static String stored(String column) {
        TempInfoHelper helper = new TempInfoHelper();
        helper.open();
        // The inner select orders by ID so group_concat joins in that order. With no English rows
        // the query gives 0 and a null list, so the result reads "0:null".
        Cursor c = helper.query("select count(*), group_concat(" + column + ", '|') from (select " + column
                + " from tempinfo where Lang='en' order by ID)");
        c.moveToFirst();
        String result = c.getInt(0) + ":" + c.getString(1);
        c.close();
        helper.close();
        return result;
    }

    private static ListView listIn(View view) {
        // Depth-first search of the view tree for the first ListView, returning null if there is
        // none.
        if (view instanceof ListView) return (ListView) view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = listIn(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    @Test
    public void newerTemplatesThenAllTemplatesFromTheServer() throws Exception {
        DownLoadModelActivity activity = show(DownLoadModelActivity.class);
        TextView msg = activity.findViewById(R.id.tvMsg);
        // Before any download, the screen shows a total of 6 and 6 required.
        await(() -> msg.getText().toString().equals(activity.getString(R.string.txtTotalAndRequiredDownloadFormat, "6", "6")));
        click(activity, R.id.tv_gxnew);
        await(() -> stored("Name").equals(NAMES));

        TempInfoHelper helper = new TempInfoHelper();
        helper.open();
        // Renaming every row means only a rewrite of all rows by the full download can bring the
        // names back.
        helper.exec("update tempinfo set Name='old'");
        helper.close();
        click(activity, R.id.tv_AllDown);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The full download asks for confirmation first; the positive button starts it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> stored("Name").equals(NAMES));
    }

    @Test
    public void templatesAreStoredAfterTheScreenIsLeft() throws Exception {
        ActivityController<DownLoadModelActivity> screen = Robolectric.buildActivity(DownLoadModelActivity.class).setup();
        click(screen.get(), R.id.tv_gxnew);
        // The screen is destroyed right after the tap, and the rows must still arrive.
        screen.pause().stop().destroy();
        await(() -> stored("Name").equals(NAMES));
    }

    @Test
    public void templatesFromTheMailSourcePickedInDataLine() throws Exception {
        DataBackManager.downSysData();
        // downSysData must fill the TranConfigModel box with two sources before the screen opens,
        // so the data line sheet can list them.
        await(() -> MyApplication.getBoxStore().boxFor(TranConfigModel.class).getAll().size() == 2);
        DownLoadModelActivity activity = show(DownLoadModelActivity.class);
        click(activity, R.id.tvDataLine);
        ListView sheet = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertEquals("Download by e-mail", sheet.getAdapter().getItem(1));
        // Row 1 of the sheet is the mail source, and picking it makes mail1 the current source.
        sheet.performItemClick(null, 1, 1);
        assertEquals("mail1", PublicInfo.getInstance().getCurTranNo());

        // the mail again, newer, with a text note beside the attachment as mail programs add one
        Store store = Session.getInstance(new Properties()).getStore("imap");
        store.connect("127.0.0.1", server.imapPort(), "templates@mail.example", "mailpass");
        Folder inbox = store.getFolder("INBOX");
        inbox.open(Folder.READ_WRITE);
        // A copy of the first message is made, its second body part's multipart gets a text part
        // ahead of the attachment, and the copy is appended as a new message.
        MimeMessage mail = new MimeMessage((MimeMessage) inbox.getMessage(1));
        Multipart parts = (Multipart) mail.getContent();
        Multipart files = (Multipart) parts.getBodyPart(1).getContent();
        MimeBodyPart note = new MimeBodyPart();
        note.setText("The templates are attached.");
        files.addBodyPart(note, 0);
        mail.saveChanges();
        inbox.appendMessages(new Message[]{mail});
        store.close();
        // The newer-template download from the mail source must still store all six templates.
        click(activity, R.id.tv_gxnew);
        await(() -> stored("Name").equals(NAMES));
    }
}
