/*
 * Runs the survey screen against the server. Options load into a list, ticking one lays the list
 * out again, and a submit either shows a hospital picker or votes at once. A vote starts the
 * result screen for a result. The first test checks that the vote is recorded at the picked
 * location, that the shown percentages match the server's computed results, and that reopening a
 * voted survey goes straight to results. The second checks that a submit after the option is
 * unticked records no vote.
 */
package org.pririnex.myfranciscanapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.pririnex.myfranciscanapp.challenges.ChallengeDetailActivity;
import org.pririnex.myfranciscanapp.challenges.ChallengeSurveyCompleteActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class SurveyTest extends AppTest {

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void aVoteAtAPickedLocationIsRecordedThereAndItsResultShown() throws Exception {
        signIn();
        storeLocations();
        Intent intent = new Intent(app, ChallengeDetailActivity.class).putExtra("challenge_content", "5");
        ChallengeDetailActivity survey = Robolectric.buildActivity(ChallengeDetailActivity.class, intent).setup().get();
        ListView options = (ListView) survey.findViewById(R.id.lv_challenge_survey);
        // Child count counts laid-out rows, so the wait ends only once all four options are on
        // screen.
        waitFor(() -> options.getChildCount() == 4);

        // Ticking "Walk" lays the options out again.
        CheckBox walk = (CheckBox) options.getChildAt(2).findViewById(R.id.default_group_hospital_list_checkbox);
        assertEquals("Walk", walk.getText().toString());
        walk.performClick();
        // Waiting out the relayout makes getChildAt return the rebound row, not the one clicked.
        waitFor(() -> !options.isLayoutRequested());
        assertTrue(((CheckBox) options.getChildAt(2).findViewById(R.id.default_group_hospital_list_checkbox)).isChecked());

        survey.findViewById(R.id.btn_challenge_sur_submit).performClick();
        // For survey 5 the submit shows a location picker, reached as the latest dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView hospitals = (ListView) picker.findViewById(R.id.listview_select_hospital);
        waitFor(() -> hospitals.getChildCount() == 2);
        assertEquals("Corporate Office Eastgate", text(hospitals.getChildAt(0), R.id.radioButton_singlehospital));
        hospitals.getChildAt(0).findViewById(R.id.radioButton_singlehospital).performClick();
        picker.findViewById(R.id.button_accept_hos).performClick();

        // The result screen is started only once the vote has been sent.
        waitFor(() -> shadowOf(survey).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(survey).getNextStartedActivityForResult();
        assertEquals(ChallengeSurveyCompleteActivity.class.getName(), started.intent.getComponent().getClassName());
        JSONArray there = post("get_participants", "{\"session_key\":\"testsession1\",\"content_id\":5,\"location_id\":30}")
                .getJSONArray("participants");
        // Exactly one participant at that location: the signed-in user's vote, counted once.
        assertEquals(1, there.length());
        assertEquals("Maria Lopez", there.getJSONObject(0).getString("user_name"));

        ChallengeSurveyCompleteActivity result = Robolectric.buildActivity(ChallengeSurveyCompleteActivity.class, started.intent).setup().get();
        ListView shares = (ListView) result.findViewById(R.id.listview_survey_result);
        waitFor(() -> shares.getChildCount() == 4);
        // The server's own computed results set the expected rows, so the screen must show them
        // unchanged and in the same order.
        JSONArray computed = post("survey_result/5", "").getJSONArray("results");
        for (int i = 0; i < 4; i++) {
            assertEquals(computed.getJSONObject(i).getString("option_title") + " " + computed.getJSONObject(i).getString("percentage") + "%",
                    text(shares.getChildAt(i), R.id.textview_survey_title) + " " + text(shares.getChildAt(i), R.id.textview_percentage));
        }
        // One row is also held to a fixed value, so agreeing with the server alone isn't enough.
        assertEquals("Walk 33%", text(shares.getChildAt(2), R.id.textview_survey_title) + " " + text(shares.getChildAt(2), R.id.textview_percentage));

        // Opened again, the survey goes to its results instead of its options.
        ChallengeDetailActivity again = Robolectric.buildActivity(ChallengeDetailActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(again).peekNextStartedActivityForResult() != null);
        assertEquals(ChallengeSurveyCompleteActivity.class.getName(),
                shadowOf(again).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aSubmitAfterTheOptionIsUntickedRecordsNoVote() throws Exception {
        signIn();
        storeLocations();
        // Survey 6 shares only Riverside (12) with the user, so a submit votes at once.
        Intent intent = new Intent(app, ChallengeDetailActivity.class).putExtra("challenge_content", "6");
        ChallengeDetailActivity survey = Robolectric.buildActivity(ChallengeDetailActivity.class, intent).setup().get();
        ListView options = (ListView) survey.findViewById(R.id.lv_challenge_survey);
        // Survey 6 shows three options.
        waitFor(() -> options.getChildCount() == 3);
        options.getChildAt(0).findViewById(R.id.default_group_hospital_list_checkbox).performClick();
        waitFor(() -> !options.isLayoutRequested());
        // The second click unticks the same option after the relayout, before the submit.
        options.getChildAt(0).findViewById(R.id.default_group_hospital_list_checkbox).performClick();
        survey.findViewById(R.id.btn_challenge_sur_submit).performClick();

        // The survey opened again is fetched after any vote the submit sent.
        ListView again = (ListView) Robolectric.buildActivity(ChallengeDetailActivity.class, intent).setup().get().findViewById(R.id.lv_challenge_survey);
        waitFor(() -> again.getChildCount() == 3);
        // A participant count of 0 shows the submit sent no vote.
        assertEquals(0, post("get_content", "{\"session_key\":\"testsession1\",\"content_id\":6}").getJSONObject("content").getInt("participant_count"));
    }
}
