/*
 * Exercises the social script types inside the started app. The Facebook classes on this classpath
 * never open a session and answer every Graph request with an error. FacebookOperation scripts
 * reach a FacebookManager that the test loads under the global name FB, whose actions record
 * Marks. ShareOperation is checked through the chooser intent it starts.
 */
package led.social;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;

import led.testapp.Mark;
import led.testapp.PlatformTestBase;

public class SocialTest extends PlatformTestBase {

    /**
     * Splices the extra attributes in raw, so they must be valid attribute text or empty; every
     * operation built here asks for the email permission.
     */
    private static String facebook(String operation, String more) {
        return "<F t=\"social.FacebookOperation\" FacebookManagerName=\"FB\" Operation=\"" + operation + "\" " + more
                + "><Permissions t=\"crux.AsString\" Value=\"email\"/></F>";
    }

    @Test
    public void facebookSignOnAnswersNotLoggedIn() {
        load("<M t=\"social.FacebookManager\" global=\"FB\"><OnDidLogin t=\"testapp.Mark\" Text=\"in\"/>"
                + "<OnDidNotLogin t=\"testapp.Mark\" Text=\"not logged in %.%\"/></M>");
        run(facebook("SignOn", "AppId=\"123\" Silent=\"Y\""));
        run(facebook("SignOn", "AppId=\"123\""));
        // Both the silent and the interactive SignOn must fire OnDidNotLogin, and %.% expands to
        // true each time, giving two identical marks.
        assertEquals(asList("not logged in true", "not logged in true"), Mark.marks);
        // With no open session, VerifyPermissions answers false and Like answers null.
        assertEquals("false", run(facebook("VerifyPermissions", "")).getString());
        assertNull(run(facebook("Like", "")));
    }

    @Test
    public void facebookSignOnForPublishActionsOpensForPublishing() {
        load("<M t=\"social.FacebookManager\" global=\"FB\"><OnDidNotLogin t=\"testapp.Mark\" Text=\"not logged in %.%\"/></M>");
        // A publish_actions permission must take the publish open, because a read open throws on a
        // publish permission; only then does the failed-login callback fire and mark once.
        run("<F t=\"social.FacebookOperation\" FacebookManagerName=\"FB\" Operation=\"SignOn\" AppId=\"123\">"
                + "<Permissions t=\"crux.AsString\" Value=\"publish_actions\"/></F>");
        assertEquals(asList("not logged in true"), Mark.marks);
    }

    @Test
    public void aFailedGraphQueryStillRunsOnRequestDidLoad() {
        load("<M t=\"social.FacebookManager\" global=\"FB\"><OnRequestDidLoad t=\"testapp.Mark\" Text=\"loaded %OperationId%\"/></M>");
        // The query still returns a value and fires OnRequestDidLoad with its OperationId,
        // although the request completes with an error.
        assertNotNull(run(facebook("Query", "Query=\"me\" OperationId=\"q1\"")));
        assertEquals(asList("loaded q1"), Mark.marks);
    }

    @Test
    public void shareOpensAChooserForTheText() {
        run("<S t=\"social.ShareOperation\" Operation=\"Share\" Content=\"Look at this\" Title=\"Tell a friend\"/>");
        // getNextStartedActivity takes the intent that the share started; the chooser carries the
        // ACTION_SEND text intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Tell a friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Look at this", send.getStringExtra(Intent.EXTRA_TEXT));
        // An operation that ShareOperation does not handle, Tweet here, answers null.
        assertNull(run("<S t=\"social.ShareOperation\" Operation=\"Tweet\"/>"));
    }
}
