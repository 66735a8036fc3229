package com.scoreloop.client.android.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Scoreloop manager: a submitted score is kept for this run (the leaderboard
 * screen lists it) and reported to the observer as submitted.
 */
public class ScoreloopManager {
	public static final int STATUS_SUCCESS = 0;
	static final List<Double> scores = new ArrayList<Double>();
	private OnScoreSubmitObserver observer;

	public void setOnScoreSubmitObserver(OnScoreSubmitObserver observer) {
		this.observer = observer;
	}

	public void onGamePlayEnded(Double score, Integer mode) {
		scores.add(score);
		if (observer != null) {
			observer.onScoreSubmit(STATUS_SUCCESS, null);
		}
	}
}
