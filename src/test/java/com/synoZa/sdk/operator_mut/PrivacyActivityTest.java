/*
 * Robolectric tests that start PrivacyActivity with a page URL and a title in its intent, then
 * check the title text, the URL its WebView last loaded, and (in the first test) the title colour
 * and that the back control finishes the activity. The second test leaves out the page-type extra
 * to show the page still loads without it.
 */
package com.synoZa.sdk.operator_mut;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvalio.sdk.TestBackend;
import com.cyvalio.sdk.aar.R;
import com.cyvalio.sdk.core.style.DialogStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void showsThePageUnderItsTitleAndBackClosesIt() {
        String url = TestBackend.start().host() + "/page/privacy";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .putExtra("url", url).putExtra("name", "隐私政策").putExtra("pageTye", "dialog");

        // setup() drives the activity through create, start and resume, so its views exist before
        // the findViewById calls below.
        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();

        TextView title = activity.findViewById(R.id.custom_page_title);
        assertEquals("隐私政策", title.getText().toString());
        assertEquals(DialogStyle.titleTextColor, title.getCurrentTextColor());
        WebView page = activity.findViewById(R.id.unicom_login_webview);
        // The loaded URL must equal the extra exactly, so the activity may not rewrite the string
        // it is given.
        assertEquals(url, shadowOf(page).getLastLoadedUrl());

        activity.findViewById(R.id.back_ly).performClick();
        // isFinishing turns true once finish() has been called, which is what the back click is
        // expected to trigger.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsThePageWhenNoPageTypeIsGiven() {
        String url = TestBackend.start().host() + "/page/privacy";
        // No "pageTye" extra is put here, unlike the first test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyActivity.class)
                .putExtra("url", url).putExtra("name", "隐私政策");

        PrivacyActivity activity = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();

        assertEquals("隐私政策", ((TextView) activity.findViewById(R.id.custom_page_title)).getText().toString());
        WebView page = activity.findViewById(R.id.unicom_login_webview);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
