package com.privenex.polarisoffice5.text.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import com.privenex.polarisoffice5.text.control.EditCtrl;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.text.BreakIterator;

/**
 * Reads the editor's text aloud through the platform's TextToSpeech, one sentence at a time. The
 * sentence being read is the edit control's TTS selection, which the control underlines. Mode 0
 * (FLAG_TTSMODE_WHOLE) reads from the line at the top of the screen on through the following
 * blocks; mode 1 (FLAG_TTSMODE_SELECTED) reads the selected text only. The activity shows the TTS
 * bar (show mode 4) while reading, and its buttons drive play, pause, rewind, forward and done.
 */
public class TTSManager implements TextToSpeech.OnInitListener, TEConstant.Flag, TEConstant.Type,
		TEConstant.StringReference {

	private final TextEditorActivity	m_Activity;
	private final Handler				m_Handler = new Handler();
	private TextToSpeech				m_TTS = null;
	private boolean						m_bInit = false;
	private boolean						m_bPlay = false;
	private int							m_nTTSMode = FLAG_TTSMODE_WHOLE;
	/** Start of the sentence being read, in the control's text. */
	private int							m_nSentenceStart = 0;
	/** End of the selection read in mode 1. */
	private int							m_nSelectEnd = 0;
	private int							m_nUtterance = 0;
	private String						m_strUtteranceId = null;

	/** Unplugging the headset pauses the reading. */
	private final BroadcastReceiver m_HeadsetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getIntExtra("state", 0) == 0)
				onPause();
		}
	};

	public TTSManager(TextEditorActivity activity) {
		m_Activity = activity;
		m_Activity.registerReceiver(m_HeadsetReceiver, new IntentFilter(SR_HEADSET_BRAODCAST_INTENT));
	}

	/**
	 * Enters TTS mode and starts reading once the speech engine is up.
	 */
	public void onTTS() {
		EditCtrl edit = m_Activity.getEditCtrl();
		m_Activity.setShowMode(TYPE_SHOW_TTS_MODE);
		if(m_nTTSMode == FLAG_TTSMODE_SELECTED) {
			m_nSelectEnd = edit.getSelectEnd();
			edit.setTTSSelection(edit.getSelectBegin(), edit.getSelectBegin());
		} else {
			edit.setTTSStartSelection();
		}
		m_nSentenceStart = edit.getTTSSelectStart();

		if(m_TTS == null) {
			m_bInit = false;
			m_TTS = new TextToSpeech(m_Activity, this);
			m_TTS.setOnUtteranceProgressListener(new UtteranceProgressListener() {
				@Override
				public void onStart(String utteranceId) {}

				@Override
				public void onDone(final String utteranceId) {
					m_Handler.post(new Runnable() {
						@Override
						public void run() {
							if(m_bPlay && utteranceId.equals(m_strUtteranceId))
								readNext();
						}
					});
				}

				@Override
				public void onError(String utteranceId) {}
			});
		} else if(m_bInit) {
			startReading();
		}
	}

	@Override
	public void onInit(int status) {
		if(m_TTS == null)
			return;
		if(status == TextToSpeech.SUCCESS) {
			m_bInit = true;
			startReading();
		} else {
			doneTTS();
		}
	}

	private void startReading() {
		m_Activity.setTTSToolbarEnable(true);
		m_Activity.ttsButtonImageChange(false);
		readNext();
	}

	/**
	 * Speaks the sentence after the current TTS selection. Past the end of the block the next
	 * block is loaded, which moves the TTS position into the new text (setTTSStartPos). At the
	 * end of what is to be read, reading stops.
	 */
	private void readNext() {
		if(m_TTS == null || !m_bInit)
			return;
		EditCtrl edit = m_Activity.getEditCtrl();
		if(m_nTTSMode == FLAG_TTSMODE_WHOLE && edit.getTTSSelectEnd() > edit.getBlockEndOffset()
				&& edit.getCurBlock() < edit.getBlockCount() - 1) {
			edit.loadNextBlock(true, false);
		}
		String strText = edit.getText().toString();
		int nLimit = (m_nTTSMode == FLAG_TTSMODE_SELECTED) ? Math.min(m_nSelectEnd, strText.length()) : strText.length();
		int nStart = Math.min(edit.getTTSSelectEnd(), nLimit);
		while(nStart < nLimit && Character.isWhitespace(strText.charAt(nStart)))
			nStart++;
		if(nStart >= nLimit) {
			m_Activity.ttsButtonImageChange(true);
			return;
		}
		BreakIterator sentence = BreakIterator.getSentenceInstance();
		sentence.setText(strText);
		int nEnd = sentence.following(nStart);
		if(nEnd == BreakIterator.DONE || nEnd > nLimit)
			nEnd = nLimit;
		speakSentence(nStart, nEnd, strText.substring(nStart, nEnd));
	}

	private void speakSentence(int nStart, int nEnd, String strSentence) {
		EditCtrl edit = m_Activity.getEditCtrl();
		m_nSentenceStart = nStart;
		edit.setTTSSelection(nStart, nEnd);
		edit.invalidate();
		speak(strSentence);
	}

	private void speak(String strText) {
		m_strUtteranceId = "te_tts_" + (++m_nUtterance);
		m_TTS.speak(strText, TextToSpeech.QUEUE_FLUSH, new Bundle(), m_strUtteranceId);
	}

	/**
	 * Speaks a message (such as the reading position) and then goes on reading from the TTS
	 * selection.
	 */
	public void textReadAndPlay(String strMent) {
		if(m_TTS == null || !m_bInit)
			return;
		m_bPlay = true;
		speak(strMent);
	}

	/** Reads the current sentence again from its start. */
	public void play() {
		EditCtrl edit = m_Activity.getEditCtrl();
		edit.setTTSSelection(m_nSentenceStart, m_nSentenceStart);
		readNext();
	}

	public void pause() {
		if(m_TTS != null)
			m_TTS.stop();
	}

	/** Goes on with the next sentence. */
	public void forward() {
		pause();
		readNext();
	}

	/** Goes back to the sentence before the one being read. */
	public void rewind() {
		pause();
		EditCtrl edit = m_Activity.getEditCtrl();
		String strText = edit.getText().toString();
		int nPos = Math.min(m_nSentenceStart, strText.length());
		while(nPos > 0 && Character.isWhitespace(strText.charAt(nPos - 1)))
			nPos--;
		int nPrev = 0;
		if(nPos > 0) {
			BreakIterator sentence = BreakIterator.getSentenceInstance();
			sentence.setText(strText);
			nPrev = sentence.preceding(nPos);
			if(nPrev == BreakIterator.DONE)
				nPrev = 0;
		}
		edit.setTTSSelection(nPrev, nPrev);
		readNext();
	}

	/**
	 * Leaves TTS mode: the engine is released and the editor returns to show mode 1.
	 */
	public void doneTTS() {
		m_bPlay = false;
		removeAllMessage();
		releaseEngine();
		EditCtrl edit = m_Activity.getEditCtrl();
		edit.setTTSSelection(0, 0);
		edit.setFocusable(true);
		m_Activity.setShowMode(TYPE_SHOW_TITLE_MODE);
		edit.invalidate();
	}

	private void releaseEngine() {
		if(m_TTS != null) {
			m_TTS.stop();
			m_TTS.shutdown();
			m_TTS = null;
		}
		m_bInit = false;
	}

	/** The activity stops: a running reading is paused. */
	public void onPause() {
		if(m_bPlay) {
			m_Activity.ttsButtonImageChange(true);
			pause();
		}
	}

	public boolean isPlay() {
		return m_bPlay;
	}

	public void setIsPlay(boolean bPlay) {
		m_bPlay = bPlay;
	}

	public int getTTSMode() {
		return m_nTTSMode;
	}

	public void setTTSMode(int nMode) {
		m_nTTSMode = nMode;
	}

	/** The edit control re-windowed its text; reading resumes from nPos of the new text. */
	public void setTTSStartPos(int nPos) {
		m_nSentenceStart = nPos;
	}

	public void removeAllMessage() {
		m_Handler.removeCallbacksAndMessages(null);
	}

	/** The editor is destroyed: the receiver goes and the engine is released. */
	public void unregisterReceiver() {
		m_Activity.unregisterReceiver(m_HeadsetReceiver);
		releaseEngine();
	}
}
