/*
 * Clicks rows on the About and Help screens and checks the intents they start. About's mail row
 * starts a SENDTO to the contact address, and its home-page row opens the home-page address. A
 * help row opens a page whose title and WebView asset follow from the row.
 */
package cn.galroren.wesign.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import cn.galroren.wesign.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** About's contacts and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutHelpTest {

    @Test
    public void aboutOpensTheServiceMailAndHomePage() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        about.findViewById(R.id.vUser4).performClick();
        // getNextStartedActivity hands back started intents in order, so the mail intent is read
        // before the home-page click adds the next one.
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + about.getString(R.string.contact_mail), mail.getDataString());
        about.findViewById(R.id.layHomePage).performClick();
        assertEquals(about.getString(R.string.contact_home_page), shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void helpRowOpensItsAssetPage() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        help.findViewById(R.id.rlayHelp03).performClick();
        // The intent HelpActivity started is used to build HelpViewActivity, so the page is
        // checked exactly as its caller's extras set it up.
        HelpViewActivity page = Robolectric.buildActivity(HelpViewActivity.class, shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals(help.getString(R.string.page_help_03), ((TextView) page.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("file:///android_asset/help_03.html", shadowOf((WebView) page.findViewById(R.id.wvHelp)).getLastLoadedUrl());
    }
}
