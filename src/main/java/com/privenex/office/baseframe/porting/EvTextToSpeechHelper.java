package com.privenex.office.baseframe.porting;

import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.util.ArrayList;

/**
 * Reads a Word document aloud with the host's speech engine (TextToSpeech), one line (sentence)
 * at a time. The lines come from the document engine: the marked text in focus mode, otherwise the
 * text around the caret. Each line is handed to the screen through OnTextToSpeachString, which
 * gives it back to speechString; after the last line, or when speech is finalized, the screen gets
 * null and ends its speech mode.
 */
public class EvTextToSpeechHelper implements TextToSpeech.OnInitListener {

	/** How many characters are read on each side of the caret. */
	private static final int			TEXT_BUFFER_SIZE	= 0x7FFF;

	private WordEditorActivity			mActivity			= null;
	private TextToSpeech				mTTS				= null;
	private final Handler				mHandler			= new Handler(Looper.getMainLooper());
	private final ArrayList<String>		mLines				= new ArrayList<String>();
	private int							mIndex				= 0;
	private String						mCurrent			= null;
	private boolean						mbReady				= false;
	private boolean						mbPaused			= false;
	private boolean						mbFocusMode			= false;

	public EvTextToSpeechHelper(WordEditorActivity activity) {
		mActivity = activity;
		mTTS = new TextToSpeech(activity, this);
		mTTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(final String utteranceId) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onLineDone(utteranceId);
					}
				});
			}

			@Override
			public void onError(String utteranceId) {
			}
		});
	}

	@Override
	public void onInit(int status) {
		if (status != TextToSpeech.SUCCESS || mTTS == null)
			return;
		mbReady = true;
		// A line that arrived before the engine was ready is spoken now.
		if (mCurrent != null && !mbPaused)
			speak(mCurrent);
	}

	public void setFocusMode(boolean bFocus) {
		mbFocusMode = bFocus;
	}

	/** Reads the marked (selected) text; bStart begins at once. */
	public void initializeFocusTTS(boolean bStart) {
		mbFocusMode = true;
		setText(EvInterface.getInterface().IGetMarkString());
		if (bStart)
			sendLine();
	}

	/** Reads the document from the caret on, or whole when bFromCaret is false. */
	public void initializeWholeTTS(boolean bFromCaret) {
		if (mbFocusMode)
			return;
		EvInterface evInterface = EvInterface.getInterface();
		String text = evInterface.IGetCaretAfterString(TEXT_BUFFER_SIZE);
		if (!bFromCaret) {
			String before = evInterface.IGetCaretBeforeString(TEXT_BUFFER_SIZE);
			if (before != null)
				text = text != null ? before + text : before;
		}
		setText(text);
		sendLine();
	}

	/** Splits the text into lines: at line breaks and after '.', '!' or '?' followed by a space. */
	private void setText(String text) {
		mLines.clear();
		mIndex = 0;
		if (text == null)
			return;
		for (String line : text.split("\\r?\\n|\\r|(?<=[.!?])\\s+")) {
			line = line.trim();
			if (line.length() > 0)
				mLines.add(line);
		}
	}

	/** Hands the current line, or null after the last one, to the screen. */
	private void sendLine() {
		if (mActivity == null)
			return;
		mActivity.OnTextToSpeachString(mIndex < mLines.size() ? mLines.get(mIndex) : null);
	}

	public void speechString(String strTTS) {
		mCurrent = strTTS;
		if (strTTS == null) {
			if (mTTS != null)
				mTTS.stop();
			return;
		}
		if (mbReady && !mbPaused)
			speak(strTTS);
	}

	private void speak(String text) {
		mTTS.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts" + mIndex);
	}

	private void onLineDone(String utteranceId) {
		if (mTTS == null || mbPaused || !utteranceId.equals("tts" + mIndex))
			return;
		mIndex++;
		sendLine();
	}

	public void nextLine() {
		mbPaused = false;
		if (mIndex < mLines.size())
			mIndex++;
		sendLine();
	}

	public void prevLine() {
		mbPaused = false;
		if (mIndex > 0)
			mIndex--;
		sendLine();
	}

	public void pause() {
		mbPaused = true;
	}

	/** Stops the voice; bKeepLine keeps the place, so resume() says the line again. */
	public void stop(boolean bKeepLine) {
		if (mTTS != null)
			mTTS.stop();
		if (!bKeepLine)
			mIndex = 0;
	}

	public void resume() {
		mbPaused = false;
		sendLine();
	}

	public void removeAllMessage() {
		mHandler.removeCallbacksAndMessages(null);
	}

	public void finalizeSpeech() {
		removeAllMessage();
		if (mTTS != null) {
			mTTS.stop();
			mTTS.shutdown();
			mTTS = null;
		}
		mbReady = false;
		mLines.clear();
		WordEditorActivity activity = mActivity;
		mActivity = null;
		if (activity != null)
			activity.OnTextToSpeachString(null);
	}
}
