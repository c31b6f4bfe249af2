/*
 * Shows a frameless recording dialog that captures one voice note through the SDK channel
 * recorder. onResume registers on the event bus and starts recording into the voice cache
 * directory; onPause or a tap on the dialog stops it. The recorder callbacks drive the UI. Start
 * runs a once-a-second elapsed-time ticker and volume updates move a rating bar. Finish checks the
 * file, wraps it with its length into a message for the host ImChatActivity and dismisses the
 * dialog; cancel and too-short only toast and dismiss.
 */
package com.yy.yychat.widget.input;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.duowan.mobile.utils.DirectoryBase;
import com.duowan.mobile.utils.StringUtils;
import com.yy.common.appmodel.codec.AudioFileUtils;
import com.yy.a.appmodel.codec.CacheFileUtils;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.appmodel.notification.callback.VoiceMessageCallback;
import com.yy.a.widget.ToastUtil;
import com.yy.androidlib.util.log.Logger;
import com.yy.androidlib.util.event.EventBus;
import com.bratevik.api.SdkFacade;
import com.yy.yychat.R;
import com.yy.yychat.activity.im.ImChatActivity;

import java.io.File;

public class VoiceRecordFragment extends DialogFragment implements VoiceMessageCallback.VoiceRecord {
	
	TextView durationText;

	private ImageView stateIcon;
	private RatingBar volumeBar;
	private TextView stateText;
	
	private boolean cancelling = false;
	long recordStartTime;
	/**
	 * Main-looper handler created in onCreate, so it exists before any recorder callback posts the
	 * ticker.
	 */
	Handler handler;
	private Runnable timerTask;
	
	@Override
    public void onRecordingStarted() {
        Logger.debug(this, "onRecordingStarted");
        recordStartTime = System.currentTimeMillis();
        if (timerTask == null) {
            timerTask = new Runnable() {
                @Override
                public void run() {
                    // Elapsed whole seconds since start; for example, 75 s shows as 01:15. The
                    // task reposts itself every second until onPause removes it.
                    long duration = (System.currentTimeMillis() - recordStartTime) / 1000;
                    if (durationText != null)
                        durationText.setText(String.format("%02d:%02d", (int) (duration / 60), (int) (duration % 60)));

                    handler.postDelayed(this, 1000);
                }
            };
        }

        // Clearing a pending run first stops a repeated start callback from running two ticker
        // chains at once.
        handler.removeCallbacks(timerTask);
        handler.post(timerTask);
    }

	@Override
    public void onRecordingFinished(String file) {
        Logger.debug(this, "onRecordingFinished, file: %s", file);
        String content = null;
        if (!StringUtils.isEmpty(file)) {
        	// A file is rejected if it is missing, shorter than 20 bytes, lacks the expected
        	// header value or has more than one channel. A rejected file becomes null and ends in
        	// the failure toast.
        	boolean hasError = file == null || !new File(file).exists();
        	if (!hasError) {
        		hasError = file == null || new File(file).length() < 20;
        		if (!hasError) {
        			hasError = AudioFileUtils.readHeader(file) != 0xAAAA;
        		}
        		if (!hasError) {
        			// 仅支持单通道语音
        			hasError = AudioFileUtils.getChannels(file) > 1;
        		}
        		if (!hasError) {
        			// 编码格式会被读取, 但不影响语音是否有效
        			AudioFileUtils.getCodec(file);
        		}
        	}
        	if (hasError) {
        		file = null;
        	}
        }
        if (!StringUtils.isEmpty(file)) {
            // 获取语音时长
			boolean validSound = false;
			int duration = 0;
			if (file != null) {
				// getDuration's result is treated as milliseconds and rounded to seconds. Example:
				// 61500 gives 62 s and the label "  01:02  ", with two spaces on each side.
				int magic = AudioFileUtils.readHeader(file);
				if (magic == 0xAAAA) {
					duration = file == null ? 0 : AudioFileUtils.getDuration(file);
					validSound = true;
				}
			}
			String seconds = "";
			if (validSound) {
				duration = Math.round(duration/1000f);
				int minutes = duration/60;
				seconds = String.format("  %02d:%02d  ", minutes, duration-minutes*60);
			}

            // Content stays null unless a label was built, and a label is built only when the
            // header matches, so any failure leads to the toast.
            if (StringUtils.isEmpty(seconds))
                Logger.error(this, "RECORD TO FILE ERROR, path: %s", file);
            else
            	content = MessageUtils.wrapImageSound(seconds, file);
        }

        if (content == null) {
            showToast(R.string.voice_record_failed);
        } else {
        	((ImChatActivity)getActivity()).sendMessage(content);
        }

        // The dialog closes after every finish, whether the note was sent or not.
        dismiss();
    }

	@Override
    public void onRecordCanceled() {
        Logger.debug(this, "onRecordCanceled");
        showToast(R.string.voice_canceled);
        dismiss();
    }

	@Override
    public void onFailedForTooShort() {
        Logger.debug(this, "onFailedForTooShort");
        showToast(R.string.record_too_short);
        dismiss();
    }
	
	@Override
    public void onVolumeUpdated(int volume) {
        if (volumeBar != null) {
            // Volume is treated as out of 100 and scaled to the star count with integer division.
            // Example: 5 stars and volume 50 give a rating of 2.
            volume = volume * volumeBar.getNumStars() / 100;
            volumeBar.setRating(volume);
        }
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, 0);
        handler = new Handler(Looper.getMainLooper());
    }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_record, container, false);
        
        durationText = (TextView) view.findViewById(R.id.tv_duration);
        stateIcon = (ImageView) view.findViewById(R.id.iv_state);
        stateText = (TextView) view.findViewById(R.id.tv_state);
        volumeBar = (RatingBar) view.findViewById(R.id.rb_volume);

        // Picks the cancel or normal mic icon and hint from cancelling; both views must exist for
        // either one to be set.
        boolean cancel = cancelling;
        if (stateText != null && stateIcon != null) {
            if (cancel) {
                stateIcon.setImageResource(R.drawable.cancel_record_mic);
                stateText.setText(R.string.up_to_cancel);
            } else {
                stateIcon.setImageResource(R.drawable.record_mic);
                stateText.setText(R.string.fling_up_to_cancel);
            }
        }
        // A tap ends the recording; the note then comes back through onRecordingFinished.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRecording();
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.INSTANCE.register(this);
        Logger.debug(this, "startVoiceRecording");
		// The voice directory is ensured before the recorder writes its "recording" file there;
		// every resume starts a fresh recording.
		DirectoryBase.ensureDirectory(CacheFileUtils.getVoiceDir());
        SdkFacade.getInstance().getChannelApi().startRecorderAudio(CacheFileUtils.getVoiceDir() + "recording");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregisters before stopping and drops the ticker, so no elapsed-time updates run while
        // the dialog is paused.
        EventBus.INSTANCE.unregister(this);
        Logger.debug(this, "stop");
        stopRecording();

        handler.removeCallbacks(timerTask);
    }
	
	/** The recorder names the kept note after its content, in the voice directory. */
	private void stopRecording() {
		SdkFacade.getInstance().getChannelApi().stopRecorderAudio(CacheFileUtils.getVoiceDir());
	}

	private void showToast(int stringRes) {
		ToastUtil.showStringRes(getActivity(), stringRes);
	}
	
}
