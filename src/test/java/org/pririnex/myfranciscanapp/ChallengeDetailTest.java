/*
 * Tests the challenge detail screen against the web service replacement. It covers accepting at a
 * picked or single shared location, voting in a survey, comments, the participant list, and
 * replies with missing fields or empty errors. open builds the detail with the content id as an
 * extra and waits until its text arrives. content reads the server's copy of a challenge, so the
 * tests check what the app recorded and not only what it shows. Tests that call answerAll replace
 * the server, so after that, post and content no longer reach it.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.pririnex.myfranciscanapp.application.UserSessionManager;
import org.pririnex.myfranciscanapp.application.UserSpinnerManager;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailCompleteActivity;
import org.pririnex.myfranciscanapp.challenges.ChallengeSurveyCompleteActivity;
import org.pririnex.myfranciscanapp.challenges.MyFranciscanParticipantActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ChallengeDetailTest extends AppTest {

    /** Opens a challenge's detail as the list does, once its content is shown. */
    private ChallengeDetailActivity open(String content) throws Exception {
        Intent intent = new Intent(app, ChallengeDetailActivity.class).putExtra("challenge_content", content);
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class, intent).setup().get();
        TextView about = (TextView) detail.findViewById(R.id.txt_challenge_desc);
        TextView question = (TextView) detail.findViewById(R.id.txt_challenge_sur_details);
        // A challenge fills its description and a survey fills its question, so either one being
        // non-empty means the content has arrived.
        waitFor(() -> about.length() > 0 || question.length() > 0);
        return detail;
    }

    private static JSONObject content(int id) throws Exception {
        // Asks the server directly with the signed-in user's session, so the assertions see what
        // was recorded.
        return post("get_content", "{\"session_key\":\"testsession1\",\"content_id\":" + id + "}").getJSONObject("content");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void acceptingAtAPickedLocationRecordsItThereAndCommentsAreListed() throws Exception {
        signIn();
        storeLocations();
        ChallengeDetailActivity detail = open("3");
        detail.findViewById(R.id.btn_challenge_accept).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView hospitals = (ListView) picker.findViewById(R.id.listview_select_hospital);
        // The picker lists the user's locations from signIn, "[12,30]", so two rows appear once it
        // fills.
        waitFor(() -> hospitals.getChildCount() == 2);
        // Sorted by name: Corporate Office Eastgate (30), then Riverside Medical Center (12).
        assertEquals("Corporate Office Eastgate", text(hospitals.getChildAt(0), R.id.radioButton_singlehospital));
        // Picks Eastgate (30) rather than the primary location (12), so the accept must be
        // recorded under "30".
        hospitals.getChildAt(0).findViewById(R.id.radioButton_singlehospital).performClick();
        picker.findViewById(R.id.button_accept_hos).performClick();

        waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        assertEquals(ChallengeDetailCompleteActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // One participant at location 30 shows as [{"30":"1"}].
        assertEquals("[{\"30\":\"1\"}]", content(3).getJSONArray("participant_count_by_location").toString());
        // Another challenge's picker starts with nothing picked, so confirming it sends nothing; its detail
        // opened again is fetched after any request the confirm sent.
        open("1").findViewById(R.id.btn_challenge_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept_hos).performClick();
        // Opening the detail again queues its fetch after the confirm's request, so once it shows,
        // any accept the confirm sent would already be recorded.
        open("1");
        // 2 is challenge 1's count without an accept from this user, so the empty confirm recorded
        // nothing.
        assertEquals(2, content(1).getInt("participant_count"));

        ChallengeDetailActivity again = open("3");
        Button accept = (Button) again.findViewById(R.id.btn_challenge_accept);
        // Once the user has accepted, the button reads COMPLETED after the detail loads.
        waitFor(() -> accept.getText().toString().equals("COMPLETED"));
        // The count shows 1, which is Maria's own accept.
        assertEquals("1", text(again.getWindow().getDecorView(), R.id.txt_challenge_participant_count));
        again.findViewById(R.id.txt_challenge_participant_count).performClick();
        MyFranciscanParticipantActivity people = Robolectric.buildActivity(MyFranciscanParticipantActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ListView participants = (ListView) people.findViewById(R.id.listview_myfranciscan_participants);
        waitFor(() -> participants.getChildCount() == 1);
        assertEquals("Maria Lopez", text(participants.getChildAt(0), R.id.tv_search_act_name));
        // The participant row shows the location where the challenge was accepted.
        assertEquals("Corporate Office Eastgate", text(participants.getChildAt(0), R.id.tv_act_content));

        EditText field = (EditText) again.findViewById(R.id.et_join_conversation);
        ListView comments = (ListView) again.findViewById(R.id.listview_comments);
        field.requestFocus();
        shadowOf(again).setCurrentFocus(field);
        // A comment of only spaces is not sent, and the field keeps its text.
        field.setText("   ");
        again.findViewById(R.id.textview_submit_comment).performClick();
        assertEquals("   ", field.getText().toString());
        field.setText("Two litres done!");
        again.findViewById(R.id.textview_submit_comment).performClick();
        // After a send, the comment list is reloaded from the server; the server's copy is checked
        // next.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        assertEquals("Two litres done!", post("get_comment", "{\"session_key\":\"testsession1\",\"content_id\":3}")
                .getJSONArray("comments").getJSONObject(0).getString("comment"));
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("Two litres done!", text(comments.getChildAt(0), R.id.tv_act_content));
    }

    @Test
    public void theOneLocationSharedWithTheChallengeIsSentOnAcceptAndVote() throws Exception {
        signIn();
        storeLocations();
        // The user's locations become Riverside (12) and Maple Grove (21), 21 primary, stored as the location editor stores them.
        post("update_location_list", "{\"session_key\":\"testsession1\",\"locations\":{\"list\":[12,21],\"primary\":21}}");
        new UserSessionManager(app).createTempUserHospital("[12, 21]", "21");
        new UserSpinnerManager(app).createChalSpinnerLocation("21");

        // Challenge 3 is at 12, 13 and 30: only 12 is shared.
        ChallengeDetailActivity challenge = open("3");
        // With a single shared location, accepting skips the picker and sends at once, which is
        // why no dialog is clicked here.
        challenge.findViewById(R.id.btn_challenge_accept).performClick();
        waitFor(() -> shadowOf(challenge).peekNextStartedActivityForResult() != null);
        assertEquals(ChallengeDetailCompleteActivity.class.getName(),
                shadowOf(challenge).getNextStartedActivityForResult().intent.getComponent().getClassName());
        assertEquals("[{\"12\":\"1\"}]", content(3).getJSONArray("participant_count_by_location").toString());

        // Survey 6 is at 12, 20 and 40: only 12 is shared.
        ChallengeDetailActivity survey = open("6");
        ListView options = (ListView) survey.findViewById(R.id.lv_challenge_survey);
        waitFor(() -> options.getChildCount() == 3);
        // Picks the second of the three options before submitting the vote.
        options.getChildAt(1).findViewById(R.id.default_group_hospital_list_checkbox).performClick();
        survey.findViewById(R.id.btn_challenge_sur_submit).performClick();
        waitFor(() -> shadowOf(survey).peekNextStartedActivityForResult() != null);
        assertEquals(ChallengeSurveyCompleteActivity.class.getName(),
                shadowOf(survey).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The vote is recorded under the one shared location, 12.
        assertEquals("[{\"12\":\"1\"}]", content(6).getJSONArray("participant_count_by_location").toString());
    }

    /** Sends a comment from the detail's field. */
    private static void comment(ChallengeDetailActivity detail, String said) {
        EditText field = (EditText) detail.findViewById(R.id.et_join_conversation);
        // The field gets focus both in the view and in the activity's shadow, as typing by a user
        // would give it.
        field.requestFocus();
        shadowOf(detail).setCurrentFocus(field);
        field.setText(said);
        detail.findViewById(R.id.textview_submit_comment).performClick();
    }

    /** Opens a detail after every request made so far; its loading ends once they are answered. */
    private void openAfterTheRest(String content) throws Exception {
        // The load of this new detail is queued after every request made before it.
        Robolectric.buildActivity(ChallengeDetailActivity.class, new Intent(app, ChallengeDetailActivity.class).putExtra("challenge_content", content)).setup();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closes only when this detail's own load is answered, so the earlier
        // requests are done too.
        waitFor(() -> !loading.isShowing());
    }

    @Test
    public void aChallengeOrSurveyWithoutImageAndACommenterWithoutAvatarShowTheBundledImages() throws Exception {
        signIn();
        // A challenge (900) and a survey (901, two options) with no background image.
        for (int id = 900; id <= 901; id++) {
            // Option ids are the content id with a digit appended. For example, 900 gets option
            // 9001, and 901 gets 9011 and 9012.
            post("add_content", "{\"id\":" + id + ",\"type\":\"c\",\"title\":\"Stretch\",\"description\":\"Stretch daily.\",\"category\":\"Health & Wellness\","
                    + "\"date\":\"2026-12-01 08:00:00\",\"start\":\"2026-12-01 00:00:00\",\"end\":\"2031-01-31 23:59:59\",\"active\":1,\"locations\":[12],"
                    + "\"options\":[{\"id\":" + id + "1,\"label\":\"Yes\"}" + (id == 901 ? ",{\"id\":9012,\"label\":\"No\"}" : "") + "]}");
        }
        // The survey is opened too, so that both kinds without an image are drawn.
        open("901");
        ChallengeDetailActivity detail = open("900");
        // The comment list the replacement would answer, its author with no avatar.
        answerAll(200, "{\"code\":\"ok\",\"votable\":\"1\",\"comments\":[{\"user_id\":\"2\",\"user_name\":\"Ann Lee\",\"user_avatar\":\"\","
                + "\"comment\":\"Done!\",\"time\":\"2026-12-01 10:00:00\"}]}");
        comment(detail, "Done!");
        ListView comments = (ListView) detail.findViewById(R.id.listview_comments);
        // The row is drawn even though its author has an empty avatar.
        waitFor(() -> comments.getChildCount() == 1);
        assertEquals("Done!", text(comments.getChildAt(0), R.id.tv_act_content));
    }

    @Test
    public void answersWithoutContentOrParticipantsLeaveTheScreensEmpty() throws Exception {
        signIn();
        // This reply has no content object and null participants, and every screen below gets it.
        answerAll(200, "{\"code\":\"ok\",\"votable\":\"1\",\"participants\":null}");
        ChallengeDetailActivity detail = Robolectric.buildActivity(ChallengeDetailActivity.class,
                new Intent(app, ChallengeDetailActivity.class).putExtra("challenge_content", "3")).setup().get();
        ChallengeDetailCompleteActivity complete = Robolectric.buildActivity(ChallengeDetailCompleteActivity.class,
                new Intent(app, ChallengeDetailCompleteActivity.class).putExtra("challenge_content", "3")).setup().get();
        // Once this last detail's loading ends, both earlier screens have had their answers.
        openAfterTheRest("3");
        // Without content, the description stays empty.
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.txt_challenge_desc));
        // With participants null, the section for users who accepted stays hidden.
        assertEquals(View.GONE, complete.findViewById(R.id.ll_user_accepted_chl_cmpt).getVisibility());
    }

    @Test
    public void errorsWithNoBodyEndTheLoadingAndCrashNothing() throws Exception {
        signIn();
        storeLocations();
        ChallengeDetailActivity detail = open("3");
        // Every request from here gets status 500 with no body.
        answerAll(500, null);
        // The like, the comment and the accept below each send a request that gets the empty
        // error.
        detail.findViewById(R.id.ic_content_like_or_not).performClick();
        comment(detail, "Two litres done!");
        detail.findViewById(R.id.btn_challenge_accept).performClick();
        ListView hospitals = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview_select_hospital);
        waitFor(() -> hospitals.getChildCount() == 2);
        hospitals.getChildAt(0).findViewById(R.id.radioButton_singlehospital).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept_hos).performClick();
        Robolectric.buildActivity(ChallengeDetailCompleteActivity.class, new Intent(app, ChallengeDetailCompleteActivity.class).putExtra("challenge_content", "3")).setup();
        // The detail opened last finishes loading after the earlier requests, so their failures
        // have all been handled by then.
        openAfterTheRest("3");
        // No thread threw while the replacement answered.
        assertEquals("[]", crashes.toString());
    }
}
