package com.scoreloop.client.android.ui;

/**
 * Stand-in for Scoreloop's observer of submitted scores.
 */
public interface OnScoreSubmitObserver {
	void onScoreSubmit(int status, Exception error);
}
