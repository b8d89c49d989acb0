/*
 * Routes touches on the slide-show surface either to the document engine or to on-screen widgets,
 * choosing by the current slide-show mode number. The gesture detector created in the constructor
 * calls back into the down, move, up, tap, double-tap and fling handlers. Those handlers share
 * mGestureMode, which lets a fling suppress the tap handling that follows it. Modes 2, 4 and 6
 * drive pointer and pen input, with pen data going through onHIDAction and onSetPenPosition; modes
 * 1 and 9 handle hyperlinks, embedded video and slide navigation; mode 7 switches the activity to
 * mode 1. Gesturefinalize nulls fields that the handlers dereference, so it must come after the
 * last gesture.
 */
package com.privenex.polarisoffice5.ppt;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.docmaster.R;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.PointerDrawView;

import java.io.File;

public class SlideShowGestureProc implements SlideShowGestureDetector.SlideShowGestureDetectorListener, E.EV_HID_ACTION,
        E.EV_SLIDESHOW_PLAY_TYPE {
    private final String LOG_CAT = "SlideShowGestureProc";
    /**
     * Values held in isPlay, in order: no button shown, button shown and waiting for a second tap,
     * then playback started.
     */
    public static final int VIDEO_NONE = 0;
    public static final int VIDEO_START = 1;
    public static final int VIDEO_PLAING = 2;
    /**
     * Fixed at construction; it decides which of the two views gets the touch listener, and
     * Gesturefinalize detaches that same view.
     */
    private boolean m_bIsUseGLES = false;
    private SlideShowGestureDetector mGestureDetector = null;
    private SlideShowGestureProcListener mListener = null;

    private View mSlideGLImage = null;
    private View mSlideImage = null;
    private PointerDrawView mPointerDraw = null;
    private SlideShowPopupMenuWindow mPopup = null;

    /**
     * Compared against 1, 2, 4, 6, 7 and 9 by the handlers; any other value makes taps, moves and
     * flings do nothing beyond updating mGestureMode.
     */
    private int mSlideShowMode = 0;
    private int mGestureMode = GestureMode.GESTURE_NONE;

    /* for pen event */
    private int[] mPenDragX = new int[256];
    /**
     * The buffers hold 256 entries, but onTouchMove only writes indices below 99, so they never
     * overflow.
     */
    private int[] mPenDragY = new int[256];
    private int[] mPenDragTime = new int[256];
    private int[] mPenPressure = new int[256];
    /**
     * Index of the last pen sample written by onTouchMove; onTouchCancel replays that sample as
     * the pen-up.
     */
    private int mPenLastIndex = 0;

    private RelativeLayout m_VideoFrame = null;
    private ImageView mVideobtn = null;
    private String rcVideoPath = null;
    private VideoView mVideo = null;
    /**
     * Holds one of the VIDEO_* values and advances one step per tap on the same video.
     */
    public int  isPlay = 0;
    private EvInterface mEvInterface = EvInterface.getInterface();
    private SlideShowActivity mActivity;

    /**
     * The activity is cast to SlideShowActivity, so any other activity type fails here. The popup
     * is anchored on slideImage whichever view receives the touches.
     */
    SlideShowGestureProc(Activity activity, SlideShowGestureProcListener listener,
            View slideGLImage, View slideImage, PointerDrawView pointerDraw, boolean isUseGLES) {
        mGestureDetector = new SlideShowGestureDetector(activity, this, false);
        mActivity = (SlideShowActivity)activity;
        mListener = listener;
        m_bIsUseGLES = isUseGLES;
        mSlideGLImage = slideGLImage;
        mSlideImage = slideImage;
        if( m_bIsUseGLES ) {
            mSlideGLImage.setOnTouchListener(mGestureDetector);
        } else {
            mSlideImage.setOnTouchListener(mGestureDetector);
        }
        mPointerDraw = pointerDraw;
        mPopup = new SlideShowPopupMenuWindow(activity, slideImage);
    }

    /**
     * Stops the detector and popup, then detaches the touch listener from the view chosen by
     * m_bIsUseGLES and only nulls that view; the other view reference is kept.
     */
    public void Gesturefinalize()
    {
        if(mGestureDetector!=null)
            mGestureDetector.GestureDetectorFinalize();
        if( mPopup!=null ) {
            mPopup.PopupMenuFinalize();
        }
        mEvInterface = null;
        mGestureDetector = null;
        mListener = null;
        if( m_bIsUseGLES ) {
            mSlideGLImage.setOnTouchListener(null);
            mSlideGLImage = null;
        } else {
            mSlideImage.setOnTouchListener(null);
            mSlideImage = null;
        }
        mPointerDraw = null;
        m_VideoFrame = null;
        mVideobtn = null;
        mVideo = null;
    }

    /**
     * Does nothing once Gesturefinalize has nulled the detector.
     */
    public void cancelGesture() {
        if( mGestureDetector != null ) {
            mGestureDetector.cancel();
        }
    }

    /**
     * Mode 4 makes the detector treat every touch as inside its move region; every other mode
     * clears that flag. There is no null check, so this must not run after Gesturefinalize.
     */
    public void setSlideShowMode(int slideShowMode) {
        mSlideShowMode = slideShowMode;
        if( mSlideShowMode == 4 ) {
            mGestureDetector.SetAlwaysInMoveRegion(true);
        } else {
            mGestureDetector.SetAlwaysInMoveRegion(false);
        }
    }

    @Override
    public boolean onTouchDown(MotionEvent e) {
        boolean bRet = false;
        CMLog.d(LOG_CAT, "onTouchDown and Is Used GL? : " + mActivity.isUseGLES());
        if( mActivity.isUseGLES() == false && mSlideGLImage.getVisibility() != View.VISIBLE ) {
            // After a cancelled touch in mode 4, a leftover SINGLE_TAP would block this new down,
            // so it is reset to NONE and the cancel flag is cleared.
            if( mActivity.isTouchCancel() && mSlideShowMode == 4 ) {
                mActivity.setTouchCancel(false);
                if( mGestureMode == GestureMode.GESTURE_SINGLE_TAP ) {
                    mGestureMode = GestureMode.GESTURE_NONE;
                }
            }
            // A new tap starts only from NONE or FLING; a DOUBLE_TAP or unfinished SINGLE_TAP
            // leaves the mode as it is, but the event is still consumed.
            if( mGestureMode == GestureMode.GESTURE_NONE || mGestureMode == GestureMode.GESTURE_FLING )
            {
                mGestureMode = GestureMode.GESTURE_SINGLE_TAP;
                if( mSlideShowMode == 2 )
                {
                    // lead play인 경우 touch action 안먹도록 lock
                    if( mActivity.isBroadcastSlave() )
                        return true;
                    // Page turning is disabled while drawing and re-enabled in onTouchUp.
                    mActivity.setEnablePage(false);
                    mPointerDraw.onTouch(e);
                }
                else if( mSlideShowMode == 4 || mSlideShowMode == 6)
                {
                    mActivity.setEnablePage(false);
                    // HID action types are 0 for down, 1 for move (mode 6 in onTouchMove) and 2
                    // for up. A pressure index of -1 reads the current sample.
                    onHIDAction(0, (int)e.getX(), (int)e.getY(), (int)e.getEventTime(), Utils.getPressure( e, -1 ));
                    // Marks an open stroke so that onTouchCancel knows it must close it.
                    mActivity.setPenDownNoUp(true);
                }
            }
            bRet = true;
        } else {
            CMLog.d(LOG_CAT, "onTouchDown mEvInterface.IIsSlideShowing()");
            mEvInterface.IStopSlideEffect();

            if( mActivity.IsAutoSwitch() ) {
                mActivity.getAutoSwitchTimer().start();
            }
        }
        return bRet;
    }

    @Override
    public boolean onTouchUp(MotionEvent e) {
        CMLog.d(LOG_CAT, "onTouchUp");
        // Only a touch that onTouchDown turned into a single tap reaches the drawing branches.
        if( mGestureMode == GestureMode.GESTURE_SINGLE_TAP )
        {
            if( mSlideShowMode == 4 
                || mSlideShowMode == 6 
                || mSlideShowMode == 2)
                mActivity.setEnablePage( true );
            if( mSlideShowMode == 2 )
            {
                if( mActivity.isBroadcastSlave() )
                    return true;
                mActivity.setEnablePage(true);
                mPointerDraw.onTouch(e);
            }
            else if( mSlideShowMode == 4 || mSlideShowMode == 6 )
            {
                mActivity.setEnablePage( true );
                onHIDAction(2, (int)e.getX(), (int)e.getY(), (int)e.getEventTime(), Utils.getPressure( e, -1 ));
                mActivity.setPenDownNoUp(false);
            }
        }

        // A FLING survives the up so onSingleTapConfirmed can see it and skip the popup and
        // next-slide logic; that handler resets the mode itself.
        if( mGestureMode != GestureMode.GESTURE_FLING ) {
            mGestureMode = GestureMode.GESTURE_NONE;
        }
        return true;
    }

    public void onTouchCancel() {
        // Only in mode 4 with an open stroke: the last recorded pen sample is sent as an up (type
        // 2) so the engine ends the stroke. For example, if the last move buffered 5 samples,
        // index 4 is used. The pen-down flag is not cleared here.
        if( mActivity.isPenDownNoUp()  && mSlideShowMode == 4) {
            int nIndex = 0;
            nIndex = mPenLastIndex;
            int penX = mPenDragX[nIndex];
            int penY = mPenDragY[nIndex];
            int penTime = mPenDragTime[nIndex];
            int penPressure = mPenPressure[nIndex];

            mActivity.setEnablePage(true);
            onHIDAction(2, penX, penY, penTime, penPressure);
            mGestureMode = GestureMode.GESTURE_NONE;
        }
    }

    @Override
    public boolean onTouchMove(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        CMLog.d(LOG_CAT, "onTouchMove");
        if( mGestureMode == GestureMode.GESTURE_SINGLE_TAP )
        {
            if( mSlideShowMode == 2 )
            {
                // lead play인 경우 touch action 안먹도록 lock
                if( mActivity.isBroadcastSlave() == false)
                    mPointerDraw.onTouch(e2);
            }
            else if( mSlideShowMode == 4 )
            {
                // getHistorySize counts the batched samples that come before the current position
                // in this event.
                int N = e2.getHistorySize();
                // For N from 1 to 99, all historical samples are copied (the current position is
                // not included) and sent with count N; for example, N = 3 fills indices 0 to 2 and
                // mPenLastIndex becomes 2. For N = 0 or N >= 100, only the current position goes
                // into slot 0 with count 1.
                mPenLastIndex = (N > 0 && N < 100) ? N - 1 : 0;
                if( N>0 && N < 100 ) {
                    for( int i=0; i<N; i++ ) {
                        mPenDragX[i] = (int)e2.getHistoricalX(i);
                        mPenDragY[i] = (int)e2.getHistoricalY(i);
                        mPenDragTime[i] = (int)e2.getHistoricalEventTime(i);
                        mPenPressure[i] = Utils.getPressure(e2, i);

                    }
                    onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure,N);
                } else if( N == 0 ) {
                    mPenDragX[0] = (int)e2.getX();
                    mPenDragY[0] = (int)e2.getY();
                    mPenDragTime[0] = (int)e2.getEventTime();
                    mPenPressure[0] = Utils.getPressure( e2, -1 );
                    onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
                } else {
                    mPenDragX[0] = (int)e2.getX();
                    mPenDragY[0] = (int)e2.getY();
                    mPenDragTime[0] = (int)e2.getEventTime();
                    mPenPressure[0] = Utils.getPressure( e2, -1 );
                    onSetPenPosition(mPenDragX, mPenDragY, mPenDragTime, mPenPressure, 1);
                }
            }
            else if( mSlideShowMode == 6 )
            {
                // Mode 6 sends only the current position as a single HID move, without batched
                // history.
                onHIDAction(1, (int)e2.getX(), (int)e2.getY(), (int)e2.getEventTime(), Utils.getPressure( e2, -1 ));
            }
        }
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        CMLog.d(LOG_CAT, "onSingleTapConfirmed");
        if( mGestureMode != GestureMode.GESTURE_FLING ) { // do not popup window, when jump to next slide
            if( mSlideShowMode == 1
                || mSlideShowMode == 9 ) {
                // A hyperlink at the tap point with bUse == 1 and non-empty text opens the popup
                // and ends the handling.
                EV.HYPERLINK_INFO hyperlinkInfo = mEvInterface.IGetHyperLinkInfoEx((int)e.getX(), (int)e.getY());
                if( hyperlinkInfo != null && hyperlinkInfo.bUse == 1 && hyperlinkInfo.szHyperLink != null && hyperlinkInfo.szHyperLink.length() > 0 ) {
                    mPopup.setPosition((int)e.getX(), (int)e.getY());
                    mPopup.setHyperlink(hyperlinkInfo);
                    mPopup.show();
                    return false;
                }
                else {
                    Rect rcVideo = new Rect();
                    // The engine fills rcVideo with the video's bounds. A null or empty path means
                    // there is no video here, and the code falls through to slide navigation.
                    String mTempPath  = mEvInterface.IGetSlideShowVideoInfo((int)e.getX(), (int)e.getY(), rcVideo);
                    if( mTempPath != null && !mTempPath.equals("")) {
                        // A missing file shows a toast and consumes the tap without advancing the
                        // slide.
                        if( checkExistVideoFile(mTempPath) == false ) {
                            return false;
                        }
                        if (rcVideoPath == null) {
                            rcVideoPath = mTempPath;
                        } else if (rcVideoPath.equals(mTempPath) == false) {
                            rcVideoPath = mTempPath;
                            isPlay = VIDEO_NONE;
                            if( mVideo != null )
                                removeVideoView();
                        }

                        if( rcVideoPath != null ) {
                            // Successive taps on one video: the first shows the button (NONE to
                            // START), the second starts playback (START to PLAING), and later ones
                            // pause, remove the view if it cannot pause, or resume.
                            if( isPlay ==  VIDEO_NONE ) {
                                setVideobtn(rcVideo);
                                return false;
                            } else if( isPlay ==  VIDEO_START ) {
                                StartPlayVideo(rcVideo, rcVideoPath);
                                return false;
                            } else if( isPlay ==  VIDEO_PLAING ) {
                                if( mVideo != null ){
                                    if( mVideo.isPlaying() && mVideo.canPause() ) {
                                        mVideo.pause ();
                                        return false;
                                    } else if( mVideo.canPause() == false ) {
                                        removeVideoView();
                                        return false;
                                    } else {
                                        mVideo.start ();
                                    }
                                }
                                return false;
                            }
                        }
                    }
                }
                // A tap on neither a link nor a video closes any open video and advances, unless
                // GLES is in use while the engine's waiting flag is set, or OnTouchTheScreen
                // returns false.
                if(mVideo != null)
                    removeVideoView();
                if( (mActivity.isUseGLES() && mEvInterface.IIsWaitingFlag()) == false) {
                    if(mActivity.OnTouchTheScreen()) {
                        mListener.onTouchPlayNext();
                    }
                }
            }
            else if( mSlideShowMode == 7 ) {
                mActivity.onChangeMode(1);
            }
        }

        // Reached from every non-returning path, including the FLING case, so the next down starts
        // from NONE.
        mGestureMode = GestureMode.GESTURE_NONE;
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        CMLog.d(LOG_CAT, "onDoubleTap");
        // While DOUBLE_TAP holds, onTouchDown starts no new tap and onTouchUp skips the drawing
        // branches before resetting to NONE.
        mGestureMode =  GestureMode.GESTURE_DOUBLE_TAP;
        return false;
    }

    @Override
    public boolean onDoubleTapConfirmed(MotionEvent e) {
        CMLog.d(LOG_CAT, "onDoubleTapConfirmed");
        mListener.onDoubleTapConfirmed();
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        CMLog.d(LOG_CAT, "onFling");
        if(mSlideShowMode == 1
                || mSlideShowMode == 9 )
        {
            // Only horizontal-dominant flings navigate: velocityX 800 with velocityY -200 goes to
            // the previous slide, a negative velocityX goes to the next. Setting FLING stops the
            // tap confirmation from also advancing.
            if(mActivity.OnTouchTheScreen() && (Math.abs(velocityX) > Math.abs(velocityY))) {
                mGestureMode = GestureMode.GESTURE_FLING;
                if(mVideo != null)
                    removeVideoView();
                if (velocityX > 0) {
                    if( (mActivity.isUseGLES() && mEvInterface.IIsWaitingFlag()) == false)
                        mListener.onTouchPlayPrev();
                } else {
                    if( (mActivity.isUseGLES() && mEvInterface.IIsWaitingFlag()) == false)
                        mListener.onTouchPlayNext();
                }
            }
        }
        else if( mSlideShowMode == 7 ) {
            mActivity.onChangeMode(1);
        }
        return true;
    }

    public int getGestureMode() {
        return mGestureMode;
    }
    /**
     * A broadcast slave sends nothing. Otherwise the engine receives the action with 0 as its
     * fourth argument, a broadcast master mirrors it to peers, and the eraser is enabled.
     */
    private void onHIDAction(int type, int x, int y, int time, int pressLevel) {
        if( mActivity.isBroadcastSlave() == false ) {
            mEvInterface.IHIDAction(type, x, y, 0, time, pressLevel  );

            if( mActivity.isBroadcastMaster() ) {
                ServerCommandManager.getInstance().sendHIDAction(type, x, y, time, pressLevel);
            }
            mActivity.setEnableEraser();
        }
    }

    /**
     * Uses the same slave and master handling as onHIDAction; count gives how many leading array
     * entries are valid.
     */
    private void onSetPenPosition(int[] x, int[] y, int[] time, int[] pressLevel, int count ) {
        if( mActivity.isBroadcastSlave() == false ) {
            mEvInterface.ISetPenPosition(x, y, time, pressLevel, count);

            if( mActivity.isBroadcastMaster() ) {
                ServerCommandManager.getInstance().sendPenPosition(x, y, time, pressLevel, count);
            }
        }
    }

    /**
     * Looks up the frame and the button from the activity layout and sizes the frame to the
     * engine's rectangle. The frame is shifted down by the title-info height when that bar is
     * visible and stays transparent until playback.
     */
    private void setVideobtn(Rect oRect)    {
        if(mVideo != null)  removeVideoView();

        m_VideoFrame = (RelativeLayout)mActivity.findViewById( R.id.videoframelayout );
        mVideobtn =  (ImageView) mActivity.findViewById( R.id.slide_video_btn);

        m_VideoFrame.setVisibility(View.VISIBLE);
        mVideobtn.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams oHolderParam = (RelativeLayout.LayoutParams)m_VideoFrame.getLayoutParams();
        oHolderParam.width = oRect.width();
        oHolderParam.height = oRect.height();
        m_VideoFrame.setX( oRect.left );

        int titleInfoHeight = 0;
        if( mActivity != null && mActivity.isTitleInfoVisible() ) {
            titleInfoHeight = mActivity.getTitleInfoHeight();
        }
        m_VideoFrame.setY(oRect.top + titleInfoHeight);
        m_VideoFrame.setBackgroundColor(Color.TRANSPARENT);

        m_VideoFrame.requestLayout();
        isPlay = VIDEO_START;
    }

    /**
     * Requires setVideobtn to have run first, because mVideobtn and m_VideoFrame are only looked
     * up there. The frame turns black behind the video, and the completion listener removes the
     * view, which returns the state to NONE.
     */
    private void StartPlayVideo(Rect a_rcVideo, String rcPath) {

        mVideobtn.setVisibility(View.INVISIBLE);
        mVideo = (VideoView) mActivity.findViewById( R.id.videoview);
        mVideo.setVisibility(View.VISIBLE);
        mVideo.setVideoPath(rcPath);
        ViewGroup.LayoutParams oParams =  mVideo.getLayoutParams();
        oParams.width = a_rcVideo.width();
        oParams.height = a_rcVideo.height();
        m_VideoFrame.setBackgroundColor(Color.BLACK);
        m_VideoFrame.requestLayout();

        mVideo.start();
        isPlay = VIDEO_PLAING;
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if( mVideo != null) {
                    removeVideoView();
                }
            }
        });

    }

    /**
     * Callers check that mVideo is non-null; the frame and button views must also exist. The video
     * is shrunk to 1x1 and hidden, but rcVideoPath is kept, so the next tap on the same video
     * shows the button again.
     */
    public void removeVideoView() {
        if(mVideo.isPlaying()) mVideo.stopPlayback();
        ViewGroup.LayoutParams oParams =  mVideo.getLayoutParams();
        oParams.width = 1;
        oParams.height = 1;
        mVideo.setOnCompletionListener(null);

        m_VideoFrame.setVisibility(View.GONE);
        mVideobtn.setVisibility(View.GONE);
        mVideo.setVisibility(View.GONE);
        isPlay = VIDEO_NONE;

    }

    /**
     * Returns true if the path exists; otherwise it shows a toast and returns false.
     */
    public boolean checkExistVideoFile( String mStrVideoPath ) {
        boolean retValue = false;
        File oVideoFile = new File( mStrVideoPath );
        if( oVideoFile.exists() ) {
            retValue = true;
        } else {
            // toast message
            Toast.makeText( mActivity, mActivity.getString(R.string.string_video_cannot_find_file),Toast.LENGTH_SHORT).show();
        }

        return retValue;
    }
    /**
     * Implemented by the owner to receive slide navigation requests and confirmed double taps.
     */
    public static interface SlideShowGestureProcListener {
        public abstract void onDoubleTapConfirmed();
        public abstract void onTouchPlayNext();
        public abstract void onTouchPlayPrev();
    }


    /**
     * Values of mGestureMode; FLING and DOUBLE_TAP mainly serve to suppress tap handling.
     */
    public class GestureMode {
        public static final int GESTURE_NONE = 0;
        public static final int GESTURE_SINGLE_TAP = 1;
        public static final int GESTURE_FLING = 2;
        public static final int GESTURE_DOUBLE_TAP = 3;
    }
}
