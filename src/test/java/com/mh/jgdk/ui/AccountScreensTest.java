/*
 * Runs login, registration and password reset through their screens against the server from
 * VendorServerTestBase. Each test builds a screen with the base class's show, types into its
 * fields, clicks, and then waits with await for a toast, a started screen or the screen finishing.
 * pick and toastIs are the shared steps: pick waits for a list to fill and clicks a named row, and
 * toastIs compares the latest toast.
 */
package com.mh.jgdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mh.jgdk.MainActivity;
import com.mh.jgdk.R;
import com.mh.jgdk.VendorServerTestBase;
import com.mh.jgdk.base.MyApplication;
import com.mh.jgdk.bean.UserInfo;
import com.mh.utils.bean.KeyValue;
import com.mh.utils.utils.PublicInfo;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login, registration and password reset from their screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends VendorServerTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static boolean toastIs(String text) {
        // Comparing from the expected text makes a missing toast give false instead of an
        // exception.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresTheUserAndOpensMainAndAWrongPasswordShowsTheServersError() throws Exception {
        LoginActivity login = show(LoginActivity.class);
        type(login, R.id.edaccount, "MH0001");
        type(login, R.id.edpwd, "wrong");
        click(login, R.id.btnlogin);
        // The server's error text follows the login label and a colon.
        await(() -> toastIs(login.getString(R.string.txtLogin) + ": The user name or password is incorrect."));
        // A refused login must start no screen.
        assertNull(shadowOf(login).getNextStartedActivity());

        type(login, R.id.edpwd, "123456");
        click(login, R.id.btnlogin);
        Intent[] started = new Intent[1];
        // The array holds the Intent caught inside the lambda, so it can be checked after the
        // wait.
        await(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        // A login marks the main screen's start as the first one.
        assertTrue(started[0].getBooleanExtra("FirstStart", false));
        assertTrue(PublicInfo.getInstance().isLogin());
        // Exactly one user is stored, the one who logged in.
        List<UserInfo> users = MyApplication.getBoxStore().boxFor(UserInfo.class).getAll();
        assertEquals(1, users.size());
        assertEquals("MH0001", users.get(0).getAccount());
    }

    /** Clicks the row with this name once the list shows it. */
    private static void pick(ListView list, String name) throws Exception {
        // Waits only for the list to have rows, not for the name; a list that fills in parts may
        // still miss it.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, 0);
                return;
            }
        }
        // A name not in the list fails the test at once, without waiting.
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void registerWithTheRegionsAndTheSmsCodeOfTheServer() throws Exception {
        // In Chinese the country is fixed by R.string.regionId and the provinces come under it.
        PublicInfo.getInstance().lang = "zh";
        RegistActivity regist = show(RegistActivity.class);
        pick(regist.findViewById(R.id.listviewsheng), "广东省");
        pick(regist.findViewById(R.id.listviewshi), "深圳市");
        pick(regist.findViewById(R.id.listviewxian), "南山区");
        type(regist, R.id.tvshebeihao, "MH0002");
        type(regist, R.id.edpwd, "654321");
        type(regist, R.id.edrepwd, "654321");
        type(regist, R.id.edmendian, "Shop 2");
        type(regist, R.id.edaddress, "Road 2");
        type(regist, R.id.edtel, "13900000002");
        click(regist, R.id.tv_sendcode);
        String phone = ((KeyValue) ((Spinner) regist.findViewById(R.id.spTelHead)).getSelectedItem()).Value + " 13900000002";
        // Waits until the server has sent a code for this phone, then types that code.
        await(() -> server.smsCode(phone) != null);
        type(regist, R.id.edyanzheng, server.smsCode(phone));
        click(regist, R.id.btn_regist);
        await(regist::isFinishing);
        assertEquals(regist.getString(R.string.txtRegisterSuccess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgetPasswordSetsTheNewOneThatLogsIn() throws Exception {
        ForgetPasswordActivity forget = show(ForgetPasswordActivity.class);
        type(forget, R.id.tvshebeihao, "MH0001");
        // The password mixes &, +, a space and %; logging in with it afterwards shows it was
        // stored exactly as typed.
        type(forget, R.id.edpwd, "7&7+7 7%");
        type(forget, R.id.edpwd2, "7&7+7 7%");
        click(forget, R.id.btnOk);
        await(() -> toastIs(forget.getString(R.string.txtChangeSuccess)));

        LoginActivity login = show(LoginActivity.class);
        type(login, R.id.edaccount, "MH0001");
        type(login, R.id.edpwd, "7&7+7 7%");
        click(login, R.id.btnlogin);
        // A started screen is how the login reports that the new password was accepted.
        await(() -> shadowOf(login).getNextStartedActivity() != null);
    }
}
