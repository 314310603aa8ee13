package com.app.IrregularVerbsDragunkin;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays a queue of raw sound resources one after another. It is used once per playSound call,
 * because the player is released when the queue runs out.
 */
final class Player {
	private List<Integer> resForPlay = new ArrayList<Integer>();
	private MediaPlayer mp;
	private Context context;

	Player(Context context) {
		this.context = context;
		// create media player
		mp = new MediaPlayer();
		// while resources remain for playing - play() is called
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.stop();
				// reset returns the player to the idle state, which setDataSource requires.
				if (!resForPlay.isEmpty()) {
					// set next entry in resForPlay as data source
					mp.reset();
					play();
				} else
					// not forget to release it when done
					mp.release();
			}
		});
	}

	// execute playing of resources
	void playSound(String resName) {
		// clear the queue of resources
		resForPlay.clear();
		// split sound by slash and space
		for (String s: Arrays.asList(resName.replace("/", " ").split("\\s"))) {
			// add apref_ prefix for resource names
			if (s.equalsIgnoreCase("break") | s.equalsIgnoreCase("catch")
				| s.equalsIgnoreCase("do") | s.equalsIgnoreCase("throw"))
				s = "apref_" + s;
			// get resource name resid from name
			int resid = context.getResources().getIdentifier(s, "raw", context.getPackageName());
			// if resource found then add it
			if (resid > 0)
				resForPlay.add(resid);
		}
		// if any resources found, then process playing
		if (!resForPlay.isEmpty())
			play();
		// else release the unused player and display message error
		else {
			mp.release();
			Toast.makeText(context.getApplicationContext(), "Sound not found", Toast.LENGTH_SHORT)
				.show();
		}
	}

	// play the first resource in resForPlay
	void play() {
		try {
			// get resource located in raw folder
			int resID = resForPlay.get(0);
			AssetFileDescriptor afd = context.getResources().openRawResourceFd(resID);
			// The entry is removed before setDataSource, so a failing resource is not retried.
			resForPlay.remove(0);
			// configure media player, then close the resource even when that fails
			try {
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			// playback
			mp.prepare();
			mp.start();
		} catch (IOException ex) {
			// release the player on an I/O error
			Log.d(context.getPackageName(), "Error playing audio resource");
			mp.release();
			// After an I/O error this Player cannot play again.
			mp = null;
		}
	}
}
