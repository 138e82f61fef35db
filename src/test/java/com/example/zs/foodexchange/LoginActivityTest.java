/*
 * Exercises LoginActivity against the local CateSpaceServer: the launcher entry, a good login that
 * stores the user and opens ContainerActivity, a wrong password, and the remember-password and
 * auto-login checkboxes. Their flags live in the IsCheck preferences and take effect on the next
 * start, which tests build as a second activity in the same process so that the stored preferences
 * carry over.
 */
package com.example.zs.foodexchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.example.zs.StandInTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends StandInTest {

    private static LoginActivity start() {
        // An Intent with no extras carries no Tag, unlike the one log out sends, so a stored
        // auto-login may run.
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    private static void logIn(LoginActivity activity, String number, String pwd) throws Exception {
        ((EditText) activity.findViewById(R.id.number)).setText(number);
        ((EditText) activity.findViewById(R.id.pwd)).setText(pwd);
        activity.findViewById(R.id.loginBT).performClick();
        // Either outcome ends the wait: success finishes the activity, and failure shows a toast.
        waitFor(() -> activity.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
    }

    private static String startedActivity(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // null when nothing was started, so tests can assert that no screen opened.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void launcherActivityShowsLoginFields() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolves the launcher from the manifest instead of naming LoginActivity, so the manifest
        // entry is checked too.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        Activity activity = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main).setup().get();

        assertTrue(activity.findViewById(R.id.number).isShown());
        assertTrue(activity.findViewById(R.id.pwd).isShown());
        assertTrue(activity.findViewById(R.id.loginBT).isShown());
    }

    @Test
    public void goodAccountIsStoredAndOpensOrders() throws Exception {
        LoginActivity activity = start();
        logIn(activity, "xingguang", "123456");

        assertEquals("正在登录...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(activity.isFinishing());
        assertEquals(ContainerActivity.class.getName(), startedActivity(activity));
        SharedPreferences user = activity.getSharedPreferences("User", 0);
        assertEquals("xingguang", user.getString("login_id", null));
        assertEquals("", user.getString("password", null)); // kept only when remember password is on
        assertEquals("星光影城餐厅", user.getString("th_re_name", null));
        assertEquals("1", user.getString("th_re_id", null));
    }

    @Test
    public void wrongPasswordToastsAndStays() throws Exception {
        LoginActivity activity = start();
        logIn(activity, "xingguang", "wrong");

        // This is not the server's message text, so the app shows its own wording when result is
        // false.
        assertEquals("用户名或密码错误，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertNull(startedActivity(activity));
        assertFalse(activity.getSharedPreferences("User", 0).contains("login_id"));
    }

    @Test
    public void rememberedPasswordRefillsNextStart() throws Exception {
        LoginActivity first = start();
        first.findViewById(R.id.remember).performClick();
        logIn(first, "xingguang", "123456");

        LoginActivity next = start();
        // The checkbox state is restored from preferences, together with both fields.
        assertTrue(next.findViewById(R.id.remember).isSelected());
        assertEquals("xingguang", ((EditText) next.findViewById(R.id.number)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.pwd)).getText().toString());
        assertFalse(next.isFinishing());
    }

    @Test
    public void autoLoginLogsInByItselfNextStart() throws Exception {
        LoginActivity first = start();
        first.findViewById(R.id.remember).performClick();
        first.findViewById(R.id.speed).performClick();
        // Clicking the checkbox writes speedLogin at once, before any login.
        assertTrue(first.getSharedPreferences("IsCheck", 0).getBoolean("speedLogin", false));
        logIn(first, "xingguang", "123456");

        LoginActivity next = start();
        // The second start logs in with the stored account and finishes by itself.
        waitFor(next::isFinishing);
        assertEquals(ContainerActivity.class.getName(), startedActivity(next));
    }
}
