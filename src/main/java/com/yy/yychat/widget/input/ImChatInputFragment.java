/*
 * Runs the chat input bar: a text field with a send button, plus two toggle buttons that open a
 * function grid or an emoticon panel in the fl_extra container. Opening a panel shows the
 * activity's dismiss overlay, hides the soft keyboard and swaps the panel in after a short delay.
 * Touching the field, the overlay or a back button resets both switchers and removes the panel.
 * Messages go out through the host ImChatActivity; pictures chosen from the grid come back through
 * onPictureSelected and are sent one by one.
 */
package com.yy.yychat.widget.input;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ViewAnimator;

import com.duowan.mobile.utils.StringUtils;
import com.yy.a.appmodel.codec.KeyboardUtil;
import com.yy.a.appmodel.codec.MessageUtils;
import com.yy.a.widget.ToastUtil;
import com.yy.common.widget.emoticon.SpanSizer;
import com.yy.widget.richtext.FilterList;
import com.yy.widget.richtext.RichTextManager;
import com.yy.widget.richtext.SpanSizeFilter;
import com.yy.yychat.R;
import com.yy.yychat.activity.BaseFragment;
import com.yy.yychat.activity.im.ImChatActivity;
import com.yy.yychat.appmodel.AppModelHub;
import com.yy.yychat.widget.emoticon.EmoticonAdapter;
import com.yy.yychat.widget.emoticon.EmoticonFragment;
import com.yy.yychat.widget.input.function.CameraFunction;
import com.yy.yychat.widget.input.function.FunctionItem;
import com.yy.yychat.widget.input.function.GalleryFunction;
import com.yy.yychat.widget.input.function.GridFunctionFragment;
import com.yy.yychat.widget.input.function.VoiceFunction;
import com.yy.yychat.widget.input.function.ActivityFunction;

import java.util.ArrayList;
import java.util.List;

public class ImChatInputFragment extends BaseFragment implements ActivityFunction.PictureSelectListener {
    /**
     * 面板切换器_更多
     * */
    private ViewAnimator moreKeyboardSwitcher;
    /**
     * 面板切换器_表情
     * */
    private ViewAnimator emoticonKeyboardSwitcher;
    /**
     * 遮罩层, 点击后收起面板
     * */
    View dismissView;
    /**
     * 输入栏
     * */
    EditText inputText;
    /**
     * 插件面板
     * */
    private GridFunctionFragment functionFragment;
    /**
     * 表情面板
     * */
    private EmoticonFragment emoticonFragment;
    /**
     * 当前额外显示的面板
     * */
    private Fragment extraFragment;

    /**
     * Main-looper handler created in onCreateView; showFragment posts its delayed panel swap on
     * it.
     */
    private Handler handler;
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The overlay belongs to the activity layout, so it is looked up here rather than in
		// onCreateView. The click listeners set up there use it and expect this to have run first.
		dismissView = getActivity().findViewById(R.id.view_dismiss_input);
		dismissView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hidePanels();
				dismissView.setVisibility(View.GONE);
			}
		});
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_im_chat_input, null);

        handler = new Handler(Looper.getMainLooper());
        
        moreKeyboardSwitcher = (ViewAnimator) view.findViewById(R.id.va_more_keyboard);
        emoticonKeyboardSwitcher =  (ViewAnimator) view.findViewById(R.id.va_emoticon_keyboard);

        view.findViewById(R.id.btn_more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A switcher shows child 1 while its panel is open and child 0 otherwise; opening
                // one panel resets the other switcher.
                moreKeyboardSwitcher.setDisplayedChild(1);
                emoticonKeyboardSwitcher.setDisplayedChild(0);
                
                // Built once and reused. The picture functions report picked pictures back to
                // this fragment through onPictureSelected; the voice one sends its note itself.
                if(functionFragment == null){
                	GridFunctionFragment fragment = new GridFunctionFragment();
                	List<FunctionItem> items = new ArrayList<FunctionItem>();
                	items.add(new GalleryFunction(fragment, ImChatInputFragment.this, getString(R.string.btn_send)));
                	items.add(new CameraFunction(fragment, ImChatInputFragment.this));
                	items.add(new VoiceFunction(fragment));
                	fragment.setFunctions(items);
                	functionFragment = fragment;
                }
                showFragment(functionFragment);
            }
        });

        view.findViewById(R.id.btn_emoticon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moreKeyboardSwitcher.setDisplayedChild(0);
                emoticonKeyboardSwitcher.setDisplayedChild(1);
                
                if(null == emoticonFragment){
                	EmoticonFragment fragment = new EmoticonFragment();
                	fragment.setEmoticonListener(new EmoticonAdapter.EmoticonListener() {
    					
    					@Override
    					public void onRemoveLastEmoticon() {
    						// Deletes the last emoticon code as a whole, or else one char.
    						// Example: "hi/{ab" becomes "hi" when "/{ab" is in the emoticon map.
    						// If the tail from the last "/{" is not a known code, or there is no
    						// "/{", just the final char goes. Empty text is left alone, and after
    						// the reset the caret moves to the end.
    						String str = inputText.getText().toString();
    						if(!StringUtils.isEmpty(str)){
	    						String newContent = null;
	    						int start = str.lastIndexOf("/{");
	    						if(start != -1){
	    							String lastEmotion = str.substring(start);
	    							if(SpanSizer.INSTANCE.getEmoticonMap().containsKey(lastEmotion))
	    								newContent = str.substring(0, start);
	    							else // 非已知表情，回退1个字符
	    								newContent = str.substring(0, str.length()-1);
	    						} else{ // 非表情，回退1个字符
	    							newContent = str.substring(0, str.length()-1);
	    						}
	    						inputText.setText(newContent);
	    						inputText.setSelection(newContent.length());
    						}
    					}
    					
    					@Override
    					public void onEmoticonSelected(SpanSizer.Emoticon emoticon) {
    						int start = inputText.getSelectionStart();
    						Editable editable = inputText.getEditableText();
    						if (editable != null) {
    							// A caret out of range (for example -1 with no selection) or at
    							// the end appends. Otherwise the code is inserted at the caret
    							// without replacing any selected text.
    							if (start < 0 || start >= editable.length()) {
    								editable.append(emoticon.code);
    							} else {
    								editable.insert(start, emoticon.code);
    							}
    						}
    					}
    				});
                	emoticonFragment = fragment;
                }
                
                showFragment(emoticonFragment);
            }
        });
        
        // Both back buttons do the same thing: the overlay stays visible, the switchers reset and
        // the panel is removed.
        view.findViewById(R.id.btn_more_keyboard).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissView.setVisibility(View.VISIBLE);
				moreKeyboardSwitcher.setDisplayedChild(0);
                emoticonKeyboardSwitcher.setDisplayedChild(0);
				KeyboardUtil.hideKeyboard(getActivity(), inputText);
				removeExtraFragment();
			}
        	
        });
        
        view.findViewById(R.id.btn_emoticon_keyboard).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissView.setVisibility(View.VISIBLE);
				moreKeyboardSwitcher.setDisplayedChild(0);
				emoticonKeyboardSwitcher.setDisplayedChild(0);
				KeyboardUtil.hideKeyboard(getActivity(), inputText);
				removeExtraFragment();
			}
        	
        });
        
        inputText = (EditText) view.findViewById(R.id.et_input);
        inputText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the initial touch closes panels. Returning false still lets the EditText
				// handle the event, so it takes focus and places the caret.
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					dismissView.setVisibility(View.VISIBLE);
					moreKeyboardSwitcher.setDisplayedChild(0);
					emoticonKeyboardSwitcher.setDisplayedChild(0);
					KeyboardUtil.hideKeyboard(getActivity(), inputText);
					removeExtraFragment();
				}
				return false;
			}
		});
        // 自动重绘被过滤的字符
        RichTextManager manager = new RichTextManager(inputText);
        manager.setFilters(new FilterList(new SpanSizeFilter(SpanSizeFilter.SpanSize.SMALL)));

        view.findViewById(R.id.btn_send).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	String strContent = inputText.getText().toString();
                // Whitespace-only input is ignored, but the untrimmed text is what gets sent. The
                // field is cleared only when the activity reports success, so a failed send keeps
                // the draft.
                if (!StringUtils.isEmpty(strContent.trim())) {
                	boolean isSent = sendText(strContent);
                	if (isSent) {
                		inputText.setText(null);
                	}
                }
            }
        });

        return view;
    }
    
    /**
     * Full reset, used by the overlay click and by onPause: both switchers go to child 0, the
     * panel is removed and the keyboard is hidden.
     */
    final void hidePanels() {
    	moreKeyboardSwitcher.setDisplayedChild(0);
		emoticonKeyboardSwitcher.setDisplayedChild(0);
		removeExtraFragment();
    	hideKeyboard();
    }

    private void hideKeyboard() {
		KeyboardUtil.hideKeyboard(getActivity(), inputText);
	}
    
    private void showFragment(final Fragment fragment) {
		dismissView.setVisibility(View.VISIBLE);
		hideKeyboard();
		// The swap waits 120 ms after the keyboard is hidden. It commits allowing state loss, so a
		// state save during the wait does not make the commit throw. extraFragment is set only
		// when the swap runs, so until then it still names the previous panel or null.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getChildFragmentManager().beginTransaction().replace(R.id.fl_extra, fragment).commitAllowingStateLoss();
				extraFragment = fragment;
			}
		}, 120);
	}

    /**
     * Does nothing when no panel is showing, so the reset paths can call it at any time.
     */
    private void removeExtraFragment() {
        if (extraFragment != null) {
            getChildFragmentManager().beginTransaction().remove(extraFragment).commitAllowingStateLoss();
            extraFragment = null;
        }
    }

	@Override
	public void onPictureSelected(ArrayList<String> paths) {
		// A null or empty result is reported with a toast. Otherwise the first picture is sent
		// right away on the calling thread, and the rest follow from the main handler.
		if (paths == null || paths.isEmpty()) {	
			ToastUtil.showStringRes(getActivity(), R.string.fail_to_select_photo);
			return;
		}
		new PictureSender(paths).run();
	}
	
	/**
	 * Sends one image per run and reposts itself on the app main handler every 1500 ms until its
	 * list is empty or the fragment has left its activity. The send result is ignored, so a failed
	 * image is not retried.
	 */
	private final class PictureSender implements Runnable {
    	
    	/**
    	 * Paths still to send; run removes them from the front, one per call.
    	 */
    	private final List<String> paths;

		public PictureSender(List<String> path) {
			this.paths = StringUtils.copyOf(path);
		}

		@Override
		public final void run() {
			// Stops the chain once the fragment is detached, since sendText needs the activity.
			if (getActivity() == null) {
				return;
			}
			if (StringUtils.size(paths) > 0) {
				String path = paths.remove(0);
				sendText(MessageUtils.wrapImage(path));
			}
			if (StringUtils.size(paths) > 0) {
				AppModelHub.INSTANCE.getMainHandler().postDelayed(this, 1500);
			}
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go only to the function grid, and nothing happens if the grid was never built.
		if (functionFragment != null) {
			functionFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// With no panel open, everything is reset. With a panel open, the panel is kept so it is
		// still there on return, and only the keyboard and focus are dropped.
		if(null == extraFragment) {
			hidePanels();
		}else{
			hideKeyboard();
			inputText.clearFocus();
		}
	}
	
	/**
	 * The host must be an ImChatActivity, or the cast throws. Returns what its sendMessage
	 * reports, which the send button uses to decide whether to clear the field.
	 */
	public final boolean sendText(String text){
		return ((ImChatActivity) getActivity()).sendMessage(text);
	}
    
}
