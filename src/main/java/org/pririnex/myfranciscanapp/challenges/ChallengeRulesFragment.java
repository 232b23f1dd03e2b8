package org.pririnex.myfranciscanapp.challenges;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.pririnex.myfranciscanapp.R;

/**
 * Rules page (inner tab 2) of the Challenges tab: the rules text from a string resource.
 */
public class ChallengeRulesFragment extends Fragment {

    public ChallengeRulesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_challenge_rules, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle params = new Bundle();
        params.putString("screenName", "challenge-rules");
        FirebaseAnalytics.getInstance(getContext()).logEvent("screenView", params);
    }
}
