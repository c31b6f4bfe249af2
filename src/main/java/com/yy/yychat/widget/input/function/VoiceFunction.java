package com.yy.yychat.widget.input.function;

import android.content.Intent;

import com.yy.yychat.R;
import com.yy.yychat.widget.input.VoiceRecordFragment;

/**
 * Function item that opens the recording dialog. The dialog sends the finished voice note itself,
 * so no result comes back here.
 */
public final class VoiceFunction implements FunctionItem {
	private final FunctionFragment fragment;

	public VoiceFunction(FunctionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final int getIcon() {
		return R.drawable.record_mic;
	}

	@Override
	public final int getText() {
		return R.string.chat_voice;
	}

	@Override
	public final void run() {
		new VoiceRecordFragment().show(fragment.getFragmentManager(), "voice_record");
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
