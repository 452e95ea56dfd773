/*
 * Single shared player that handles one audio source at a time and drives a SeekBar inside a
 * layout. setAudioUri releases the previous MediaPlayer, starts asynchronous preparation and
 * resets timing. onPrepared then sets the ready flag that play checks. play starts playback, sizes
 * the bar to the duration and posts UpdateSongTime, which moves the bar every 100 ms while
 * delayFlag holds. A URI equal to the configured audio base URL counts as having no file. The
 * Context, seek bar and listener must be set before the methods that use them run.
 */
package com.sylarix.lsintelligenttourism.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.sylarix.lsintelligenttourism.view.OnSeekBarVisibleChangeListener;

import java.io.IOException;

public class AudioPlayer implements OnPreparedListener{

	/**
	 * 单例保存
	 */
	private static volatile AudioPlayer v_Instance = null;
	
	private Context v_Context = null;
	
	private MediaPlayer mediaPlayer = null;
	
	/**
	 * 音频文件地址
	 */
	private String audioUri;
	
	/**
	 * Position and duration in milliseconds, taken from the MediaPlayer in play and in the update
	 * task.
	 */
	private double startTime = 0;
    private double finalTime = 0;

    /**
     * Skip step in milliseconds used by forward and rewind.
     */
    private int forwardTime = 5000;
    private int backwardTime = 5000;
    
    private Handler myHandler = new Handler();
    
    /**
     * Keeps UpdateSongTime rescheduling itself. It is cleared when another layout takes over and
     * set again for each new source.
     */
    private boolean delayFlag = true;
    
    /**
     * Set by onPrepared and cleared by each new source. While it is false, play only shows a
     * toast.
     */
    private boolean downloadFlag = false;
    
    /**
     * 进度条
     */
    private SeekBar seekBar;
    
    /**
     * 进度条布局
     */
    private LinearLayout prellSeekBar = null;
    
    private OnSeekBarVisibleChangeListener visibleListener = null;
    
    private AudioPlayer(){
    }
    
	public static AudioPlayer getInstance(){
		if(v_Instance == null){
			v_Instance = new AudioPlayer();
		}
		return v_Instance;
	}
	
	public void setContext(Context context){
		if(context != null && v_Context == null){
			v_Context = context;
		}
	}
	
	/**
	 * Hides the previous layout and stops the update loop before storing the new one. The listener
	 * is told the bar went hidden only when the layout differs, so it must be registered first.
	 */
	public void setLLSeekBar(LinearLayout llseekbar){
		if(llseekbar != null){
			if(prellSeekBar != null){
				prellSeekBar.setVisibility(View.GONE);
				if(prellSeekBar != llseekbar){
					visibleListener.OnSeekBarVisibleChange(false);
				}
				delayFlag = false;
			}
			prellSeekBar = llseekbar;
		}
	}
	
	public void setSeekBarVisibleChangeListener(OnSeekBarVisibleChangeListener listener){
		visibleListener = listener;
	}
	
	public void setSeekBar(SeekBar seekbar){
		if(seekbar != null){
			seekBar = seekbar;
		}
	}
	
	public void setAudioUri(String audioUri){
		if(audioUri != null){
			this.audioUri = audioUri;
			downloadFlag = false;
			if(mediaPlayer != null){
				mediaPlayer.release();
			}
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mediaPlayer.setDataSource(this.audioUri);
				mediaPlayer.prepareAsync();
				mediaPlayer.setOnPreparedListener(this);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Timing and the Handler are reset so the new stream starts from zero and its update
			// loop may run.
			startTime = 0;
		    finalTime = 0;
		    myHandler = new Handler();
		    delayFlag = true;
			if(this.audioUri.equals(AppConfig.getInstance().getAudioUrl())){
				Toast.makeText(v_Context, "没有音频文件", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(v_Context, "音频文件加载中...", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	public void play(){
		if(audioUri.equals(AppConfig.getInstance().getAudioUrl())){
			Toast.makeText(v_Context, "没有音频文件", Toast.LENGTH_SHORT).show();
		}else if(!downloadFlag){
			Toast.makeText(v_Context, "音频文件加载中...", Toast.LENGTH_SHORT).show();
		}else if(mediaPlayer != null){
			mediaPlayer.start();
			finalTime = mediaPlayer.getDuration();
			startTime = mediaPlayer.getCurrentPosition();
			// The bar counts one unit per millisecond, so a 180000 ms track gives a range of 0 to
			// 180000.
			seekBar.setMax((int)finalTime);
			seekBar.setProgress((int)startTime);
			myHandler.postDelayed(UpdateSongTime, 100);
		}
	}
	
	public void pause(){
		if(mediaPlayer != null){
			mediaPlayer.pause();
		}
	}
	
	public void stop(){
		if(mediaPlayer != null){
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
	}
	
	/**
	 * Skips only if the result stays within the duration. At 178000 of 180000 ms, nothing happens.
	 */
	public void forward(){
    	if(mediaPlayer != null){
            if((startTime+forwardTime)<=finalTime){
                startTime = startTime + forwardTime;
                mediaPlayer.seekTo((int) startTime);
            }
    	}
	}

	/**
	 * Rewinds only if the result stays above 0. From 4000 ms nothing happens rather than jumping
	 * to the start.
	 */
	public void rewind(){
		if(mediaPlayer != null){
            if((startTime-backwardTime)>0){
                startTime = startTime - backwardTime;
                mediaPlayer.seekTo((int) startTime);
            }
		}
	}
	
	/**
	 * Copies the current position into startTime and the bar, then reschedules itself unless
	 * delayFlag was cleared.
	 */
	private Runnable UpdateSongTime = new Runnable() { 
        public void run() { 
            if(mediaPlayer!=null){
            	startTime = mediaPlayer.getCurrentPosition(); 
                seekBar.setProgress((int)startTime);
                if(delayFlag)
                	myHandler.postDelayed(this, 100); 
            }
        }
    }; 
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		downloadFlag = true;
		Toast.makeText(v_Context, "音频文件加载完成", Toast.LENGTH_SHORT).show();
	}

}
