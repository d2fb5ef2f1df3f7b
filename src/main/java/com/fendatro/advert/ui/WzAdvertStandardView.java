/*
 * Plays a locally stored MP4 ad video on a SurfaceView, loops it, and reports playback events to a
 * PlayCallback while keeping an IViewTransation overlay in step. inFlateInfo has to run first
 * because it creates the surface, the player and the overlay. The surface callback then loads the
 * file and prepares it asynchronously, and onPrepared either starts fresh or seeks back to the
 * saved position. The pause and resume methods share progress, clickState, isSurfaceCreated and
 * isMediaCommitPrepare to choose between restarting the player directly and letting the next
 * surface creation re-prepare it.
 */
package com.fendatro.advert.ui;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fendatro.advert.common.ContextHolder;
import com.fendatro.advert.common.IMediaViewLyout;
import com.fendatro.advert.common.data.WzAdParams;
import com.fendatro.advert.common.util.ScreenUtils;
import com.fendatro.advert.common.util.log.Log;

import java.io.File;

public class WzAdvertStandardView extends RelativeLayout implements IMediaViewLyout<WzAdParams>{
    /**
     * Reported through onPlayError when setting the data source or starting preparation throws, so
     * it stays apart from MediaPlayer's own what codes.
     */
    private final int MediaPrepareErrorCode = 10000;
    private SurfaceView surfaceView;
    private MediaPlayer mediaPlayer;
    /**
     * Playback position in milliseconds, saved on pause. Zero tells onPrepared this is a first
     * start rather than a resume.
     */
    private int progress = 0;
    private IViewTransation transation;
    private WzAdParams wzAdParams;
    boolean isSurfaceCreated = false;
    /**
     * Makes onPlayFinish fire on the first completion only; later loops restart without notifying.
     */
    boolean isFirstFinish = false;
    /**
     * True once prepareAsync has been issued for the current surface and cleared when the surface
     * is destroyed. onPause and onResume use it to avoid touching a player that has been reset.
     */
    boolean isMediaCommitPrepare = false;
    /**
     * clicktopause stops onPrepared from resuming on its own after the surface is recreated.
     */
    private ClickState clickState = ClickState.noclick;

    public enum ClickState{
        noclick,clicktopause,clicktoplay
    }

    private PlayCallback playCallback;

    public interface PlayCallback{
        void onPlayPrepare();
        void onPlayStart();
        void onPlayFinish();
        void onPlayError(int code,String msg);
        void onPlayClick(String request_id,String ad_click_id);
        void onPlayClose();
    }

    public WzAdvertStandardView(Context context) {
        super(context);
    }

    public WzAdvertStandardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WzAdvertStandardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Builds the view tree and the player but does not start playback, which waits for
     * surfaceCreated. The player listeners call playCallback, so setPlayCallback must be called
     * before the surface appears.
     */
    @Override
    public void inFlateInfo(WzAdParams wzAdParams, IViewTransation iViewTransation) {
        this.wzAdParams = wzAdParams;
        this.transation = iViewTransation;

        surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if(!isFirstFinish){
                    isFirstFinish = true;
                    playCallback.onPlayFinish();
                }

                // loop the video after the first completion
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                int videoWidth = player.getVideoWidth();
                int videoHeight = player.getVideoHeight();
                Log.i("onPrepared : videoWidth = " + videoWidth + " videoHeight = " + videoHeight);

                // scale the surface to screen width, keeping the video's aspect ratio
                float screenWidth = ScreenUtils.getScreenWidth(getContext());
                // Example: a 1920x1080 video on a 1080-pixel-wide screen gives ratio 1.777...,
                // newHeight 607.5, and a surface height of 607 after the int cast.
                float ratio = (float) videoWidth / (float) videoHeight;
                float newHeight = screenWidth / ratio;
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
                Log.i("onPrepared : newHeight = " + newHeight);
                rlp.height = (int) newHeight;
                surfaceView.setLayoutParams(rlp);

                // A non-zero progress means the surface was rebuilt after a pause, so the player
                // resumes at the saved position and transation gets onResume rather than onStart.
                if (progress != 0) {
                    // The user paused from the overlay, so the player stays prepared but idle
                    // until onResumeToPlayByTransation seeks and starts it.
                    if (clickState == ClickState.clicktopause) {
                    } else {
                        // SEEK_CLOSEST (API 26 and up) lands on the exact frame. Plain seekTo may
                        // land on a nearby sync frame.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mediaPlayer.seekTo(progress, MediaPlayer.SEEK_CLOSEST);
                            Log.i("onResume SEEK_CLOSEST , progress = " + progress);
                        } else {
                            mediaPlayer.seekTo(progress);
                            Log.i("onResume progress, progress = " + progress);
                        }
                        surfaceView.setBackgroundColor(Color.TRANSPARENT);
                        mediaPlayer.start();
                        transation.onResume();
                    }
                } else {
                    // Fresh start order: onPlayPrepare, then start, then transation.onStart, then
                    // onPlayStart.
                    Log.i("start play");
                    playCallback.onPlayPrepare();
                    mediaPlayer.start();
                    transation.onStart();
                    playCallback.onPlayStart();
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                Log.i("what = "+what+" extra = "+extra);
                playCallback.onPlayError(what,"mediaPlayer error code is +="+what+"msg is "+extra);
                // Returning true marks the error as handled, so MediaPlayer does not call the
                // completion listener afterwards, which would otherwise restart the loop.
                return true;
            }
        });

        // The surface fills the width and is centred vertically. onPrepared later replaces its
        // height to match the video's aspect ratio.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, TRUE);
        addView(surfaceView, layoutParams);
        transation.getView(getContext(), this, wzAdParams, new IViewTransation.VoiceListener() {
            @Override
            public void onVoiceOpen(boolean isSelect) {
                if (isSelect) {
                    // The overlay's voice toggle switches both channels between full volume and
                    // mute.
                    mediaPlayer.setVolume(1, 1);
                } else {
                    mediaPlayer.setVolume(0, 0);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // If the surface survived, a prepared player can simply restart. If the surface was
        // destroyed, surfaceCreated re-prepares it and onPrepared seeks to progress.
        if(isSurfaceCreated){
            if(isMediaCommitPrepare){
                Log.i("onResume ,back from install tips ");
                mediaPlayer.start();
                transation.onResume();
            }
        }else{
            Log.i("onResume ,back from home or other apps");
        }
    }

    public void onResumeToPlayByTransation(){

        // Setting clicktoplay lets a later onPrepared resume on its own. The overlay is not
        // notified here, unlike the lifecycle resume.
        clickState = ClickState.clicktoplay;
        surfaceView.setBackgroundColor(Color.TRANSPARENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(progress, MediaPlayer.SEEK_CLOSEST);
            Log.i("onResume SEEK_CLOSEST");
        } else {
            mediaPlayer.seekTo(progress);
            Log.i("onResume progress");
        }
        mediaPlayer.start();
    }

    public void onPauseToPlayByTransation(){
        clickState = ClickState.clicktopause;
        // The position is stored along with the state so that a surface rebuilt later resumes from
        // this point or stays paused.
        progress = mediaPlayer.getCurrentPosition();
        if (mediaPlayer != null &&mediaPlayer.isPlaying()) {
            Log.i("onPause play");
            mediaPlayer.pause();
        }
    }

    @Override
    public void onPause() {

        if(isMediaCommitPrepare){
            // The position is read only while preparation is committed. After surfaceDestroyed
            // resets the player, progress keeps its last saved value.
            progress = mediaPlayer.getCurrentPosition();
            Log.i("onPause progress = " + progress);
            if (mediaPlayer != null &&mediaPlayer.isPlaying()) {
                Log.i("onPause play");
                mediaPlayer.pause();
                // The overlay hears onPause only if video was actually playing.
                transation.onPause();
            }
        }
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            Log.i("onDestroy");
            // After release the player cannot be reused, so this must be the last call on the
            // view.
            mediaPlayer.reset();
            mediaPlayer.release();
        }
        transation.onDestroy();
    }

    @Override
    public void onClick(String request_id,String ad_click_id) {

        playCallback.onPlayClick(request_id , ad_click_id);
    }

    @Override
    public void onPlay() {

    }

    public void playClose() {

        playCallback.onPlayClose();
    }

    public void setPlayCallback(PlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * Ties the player to the surface's lifetime. Each creation resets the player and re-prepares
     * it from the file, and each destruction resets it, so returning from the background reloads
     * the video.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            Log.i("surfaceCreated");
            isSurfaceCreated = true;

            mediaPlayer.setDisplay(surfaceHolder);
            if(progress !=0){
                Log.i("progress != 0");
            }
            // Reset puts the player in the idle state that setDataSource requires, whatever state
            // an earlier surface left it in.
            mediaPlayer.reset();

            try {
                // The file is named by the ad's video hash inside the app files directory: a hash
                // h gives filesDir/h.mp4.
                String source =  ContextHolder.getContext().getFilesDir() + File.separator+wzAdParams.getVideoHash()+".mp4";
                Log.i("source = "+source);
                mediaPlayer.setDataSource(source);
                mediaPlayer.prepareAsync();
                // Set only when setDataSource and prepareAsync returned without throwing.
                isMediaCommitPrepare = true;
            } catch (Exception e) {
                e.printStackTrace();

                playCallback.onPlayError(MediaPrepareErrorCode,"mediaPlayer error code is +="+MediaPrepareErrorCode+"msg is "+e.toString());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
            Log.i("surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
            Log.i("surfaceDestroyed");
            isSurfaceCreated = false;

            if (mediaPlayer != null) {
                mediaPlayer.reset();
                // Clearing the flag keeps onPause and onResume away from the reset player until
                // the next surfaceCreated.
                isMediaCommitPrepare = false;
            }
        }
    }
}
