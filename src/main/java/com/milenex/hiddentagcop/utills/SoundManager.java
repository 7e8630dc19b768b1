/*
 * Lazily creates one shared player that loads a single raw sound into a one-stream SoundPool and
 * plays it on request.
 */
package com.milenex.hiddentagcop.utills;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.milenex.hiddentagcop.R;

/**
 * singleton SoundPool
 */
public class SoundManager {

    Context mcontext ;
    private SoundPool mSoundPool ;
    private int mRightAnswerSound ;

    private static SoundManager mAnsewerClickSound = null ;

    public SoundManager(Context context){

        mcontext = context ;
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0) ;
        // load runs asynchronously, so a playSound right after construction may play nothing.
        mRightAnswerSound = mSoundPool.load(context, R.raw.dingdong, 1) ;
    }

    public static SoundManager getInstance(Context context){
        // Not synchronized; the first caller's context is kept for the life of the process.
        if( mAnsewerClickSound == null ){
            mAnsewerClickSound = new SoundManager(context) ;
        }
        return mAnsewerClickSound ;
    }

    public void  playSound(){
        // Full volume on both channels, no loop, normal rate.
        mSoundPool.play(mRightAnswerSound, 1, 1, 1, 0, 1) ;
    }
}
