package org.pririnex.myfranciscanapp.challenges;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import org.pririnex.myfranciscanapp.R;

/**
 * The Challenges tab: an inner tab host with the challenge list (0), the leaderboard (1) and the
 * rules (2). The list and leaderboard pages pick the inner tab themselves from the
 * "notification_target_challenge" preferences through the static host.
 */
public class ChallengesFragment extends Fragment {

    /**
     * Replaced on every onCreateView, so it always refers to the most recently inflated host; the
     * list and leaderboard pages switch tabs through it.
     */
    public static FragmentTabHost myfranciscan_tabhost;

    /**
     * Position i here is tab index i: the strip passes i to setCurrentTab and markTab compares it
     * with getCurrentTab, so this order must follow the addTab order below.
     */
    private static final int[] TAB_IDS = {R.id.challenges_tab_list, R.id.challenges_tab_leaderboard, R.id.challenges_tab_rules};

    public ChallengesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_challenges_tabs, container, false);

        // The host must be set before the pages' onActivityCreated, which calls setCurrentTab on it.
        myfranciscan_tabhost = (FragmentTabHost) rootView.findViewById(R.id.challenges_tabhost);
        // setup has to run before addTab; the pages go into the child fragment manager, so they
        // are bound to this fragment.
        myfranciscan_tabhost.setup(getActivity(), getChildFragmentManager(), R.id.challenges_realtabcontent);
        // This order fixes the indices 0 list, 1 leaderboard and 2 rules.
        myfranciscan_tabhost.addTab(myfranciscan_tabhost.newTabSpec("list").setIndicator(getString(R.string.challenges)), SubChallengesFragment.class, null);
        myfranciscan_tabhost.addTab(myfranciscan_tabhost.newTabSpec("leaderboard").setIndicator(getString(R.string.challenges_tab_leaderboard)), SubLeaderboardFragment.class, null);
        myfranciscan_tabhost.addTab(myfranciscan_tabhost.newTabSpec("rules").setIndicator(getString(R.string.challenges_tab_rules)), ChallengeRulesFragment.class, null);

        // The strip above the host picks its tab and shows which one is current.
        final FragmentTabHost tabhost = myfranciscan_tabhost;
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A final copy per iteration, so each listener keeps its own index.
            final int index = i;
            rootView.findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabhost.setCurrentTab(index);
                }
            });
        }
        tabhost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // The position is used rather than tabId because TAB_IDS is indexed by position.
                markTab(rootView, tabhost.getCurrentTab());
            }
        });
        // The listener only fires on a change, so the starting tab is marked here.
        markTab(rootView, tabhost.getCurrentTab());

        // Without this, onCreateOptionsMenu is never called for this fragment.
        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * Colours the current tab's label blue and the others grey.
     */
    private void markTab(View rootView, int current) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) rootView.findViewById(TAB_IDS[i])).setTextColor(i == current ? Color.parseColor("#4E91CD") : Color.parseColor("#757575"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The toolbar belongs to the host activity; this tab shows its name as the title.
        Toolbar toolbar_myfranciscanhome = (Toolbar) getActivity().findViewById(R.id.toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar_myfranciscanhome);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(false);
        ImageView img_header = (ImageView) toolbar_myfranciscanhome.findViewById(R.id.image_myfranciscanhome_header);
        img_header.setVisibility(View.GONE);
        TextView textView_toolbar = (TextView) toolbar_myfranciscanhome.findViewById(R.id.textview_myfranciscanhome_title);
        textView_toolbar.setVisibility(View.VISIBLE);
        textView_toolbar.setText(R.string.challenges);
    }

    /**
     * Inflates the main menu and hides its items, as the More tab does.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        menu.findItem(R.id.gbm_feed).setVisible(false);
        menu.findItem(R.id.gbm_search).setVisible(false);
        menu.findItem(R.id.gbm_search_selected).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
