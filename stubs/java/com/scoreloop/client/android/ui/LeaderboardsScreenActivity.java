/*
 * Lists only the scores kept by this stub's ScoreloopManager, cut to whole numbers, not
 * Scoreloop's online leaderboards.
 */
package com.scoreloop.client.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Scoreloop's leaderboard screen: lists the scores submitted in this run.
 */
public class LeaderboardsScreenActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> rows = new ArrayList<String>();
		for (Double score : ScoreloopManager.scores) {
			rows.add(String.valueOf(score.intValue()));
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
		setContentView(list);
	}
}
