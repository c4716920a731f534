/*
 * Hosts a native app whose drawing surface comes from an added SurfaceView, and passes text input,
 * clipboard access and activity results between Android and native code. Native code calls
 * enableInput, which posts to a Handler so that onEnableInput runs on the UI thread and shows a
 * hidden EditText and the soft keyboard in one of two modes. In half-screen mode each edit is sent
 * at once as deletions plus new characters. In full-screen mode the whole text is sent when an
 * editor action fires. m_inputMode controls the text callbacks and key dispatch, and is held at
 * INPUT_DISABLE whenever the code itself rewrites the text.
 */
package com.jallevio.gammacommon;

import android.app.NativeActivity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

public class GammaActivity extends NativeActivity
    implements TextWatcher, TextView.OnEditorActionListener {

    private SurfaceView m_mainView;
    
    private EditText m_editText;
    
    /**
     * Decides whether the text callbacks forward anything and whether key events skip the
     * superclass dispatch; holds one of the three INPUT_ constants below.
     */
    private int m_inputMode;
    
    private InputMethodManager m_InputMgr;
    
    private Handler m_hMessageReceiver;
    
    private ClipboardManager m_Clipboard;
    
    static final int INPUT_DISABLE = 0;
    
    static final int INPUT_HALFSCREEN = 1;
    
    static final int INPUT_FULLSCREEN = 2;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("GammaActivity", "SD card state:" + Environment.getExternalStorageState());
        super.onCreate(savedInstanceState);
        // Passing null means the window itself hands no surface to native code; the SurfaceView,
        // whose holder callback is this activity, supplies it instead.
        getWindow().takeSurface(null);
        m_mainView = new SurfaceView(this);
        m_mainView.getHolder().addCallback(this);
        setContentView(m_mainView);
        m_InputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        m_inputMode = INPUT_DISABLE;
        m_editText = new EditText(this);
        m_editText.addTextChangedListener(this);
        m_editText.setOnEditorActionListener(this);
        addContentView(m_editText,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        m_editText.setVisibility(View.INVISIBLE);
        
        // Created on the UI thread in onCreate, so its messages are handled there; what is 1 to
        // enable and 0 to disable, and obj is the optional text.
        m_hMessageReceiver = new Handler(){
			@Override
			public void handleMessage (Message msg){
				onEnableInput(msg.what != 0, (String)msg.obj);
			}	
    	};
    	
    	m_Clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }
    
    private void onEnableInput(boolean enable, String text)
    {
    	if(null == m_editText){
    		return;
    	}
    	m_editText.setVisibility(View.VISIBLE);
    	if(!m_editText.requestFocus()){
    		return;
    	}
    	if(!enable){
    		m_inputMode = INPUT_DISABLE;
    		m_editText.setVisibility(View.INVISIBLE);
    		m_InputMgr.hideSoftInputFromWindow(m_editText.getWindowToken(), 0); 
    		OnInputMgrShow(false);
    	} else {
    		int imeOptions = m_editText.getImeOptions();
    		imeOptions &= ~EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    		// keep text callbacks quiet while the edit box is being set up
    		m_inputMode = INPUT_DISABLE;
    		int nMode = INPUT_FULLSCREEN;
    		float yPos = 0;
    		// A null text selects half-screen mode: a single-space placeholder, no extracted edit
    		// UI, and the box moved far down by its y position.
    		if(null == text){
    			text = " ";
    			nMode = INPUT_HALFSCREEN;
    			imeOptions |= EditorInfo.IME_FLAG_NO_EXTRACT_UI;
    			yPos =100000;
    		}
    		int nLen = text.length();
    		m_editText.setImeOptions(imeOptions);
    		m_editText.setInputType(InputType.TYPE_CLASS_TEXT);
    		m_editText.setText(text);
    		m_editText.setY(yPos);
    		m_editText.setSelection(nLen, nLen);
    		m_InputMgr.showSoftInput(m_editText, 0);
    		OnInputMgrShow(true);
    		m_inputMode = nMode;
    	}
    }
    
    /**
     * Safe to call from another thread because it only posts a message; does nothing until
     * onCreate has built the edit box.
     */
    public void enableInput(boolean enable, String text){
    	if(null == m_editText){
    		return;
    	}
    	Message m = m_hMessageReceiver.obtainMessage(enable?1:0, text);
    	m_hMessageReceiver.sendMessage(m);
    }
    
    public void FinishInput(){
		m_mainView.requestFocus();
		m_inputMode = INPUT_DISABLE;
		m_editText.setVisibility(View.INVISIBLE);
		m_InputMgr.hideSoftInputFromWindow(m_editText.getWindowToken(), 0);
		OnInputMgrShow(false);
    }
    
    /**
     * Finishes the activity, then ends the whole process at once.
     */
    public void exit(){
    	finish();
    	Process.killProcess(Process.myPid());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Results go only to native code; super is not called.
    	OnActivityResult(requestCode, resultCode, data);
    }
    
    public void StartActivityForResultSynchronized(int requestCode, Intent intent){
    	synchronized(this){
    		startActivityForResult(intent, requestCode);
    	}
    }
    
    public String GetClipboard(){
    	synchronized(this){
    		ClipData clip = m_Clipboard.getPrimaryClip();
    		// Returns an empty string when there is no primary clip, otherwise the first item
    		// coerced to text.
    		return clip == null ? "" : clip.getItemAt(0).coerceToText(this).toString();
    	}
    }
    
    public void SetClipboard(String text){
    	synchronized(m_Clipboard){
    		ClipData clip = ClipData.newPlainText("text", text);
    		m_Clipboard.setPrimaryClip(clip); 
    	}
    }
    
    @Override 
    public boolean dispatchKeyEvent(KeyEvent event){
    	// While input is active, the base Activity key-dispatch steps are repeated here, so keys
    	// travel through the window's views, including the focused EditText, instead of through
    	// super.
    	if(m_inputMode == INPUT_DISABLE){
    		return super.dispatchKeyEvent(event); 
    	} else {
            onUserInteraction();
            Window win = getWindow();
            if (win.superDispatchKeyEvent(event)) {
            	return true;
            }
            View decor = win.getDecorView();
            return (decor != null)
            	? event.dispatch(this, decor.getKeyDispatcherState(), this)
            	: event.dispatch(this, null, this);
        }
    }
    
    /**
     * Implemented in native code; told whether the soft keyboard was just shown or hidden.
     */
    private native void OnInputMgrShow(boolean b);

	private native void OnInputText(char[] text, int nTextLength);
	
	private native void OnActivityResult(int nRequestCode, int nResult, Intent data);

	@Override
	public void afterTextChanged(Editable s) {
		// After each half-screen edit the content is reset to one space, with the mode dropped
		// meanwhile so this replace is not forwarded; the space leaves something for a backspace
		// to delete.
		if(m_inputMode != INPUT_HALFSCREEN){
			return;
		}
		m_inputMode = INPUT_DISABLE;
		s.replace(0, s.length(), " ");
		m_inputMode = INPUT_HALFSCREEN;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	
	

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Skips calls that neither remove nor insert anything.
		if(before == count && count == 0){
			return;
		}
		if(m_inputMode != INPUT_HALFSCREEN){
			return;
		}
		//in half screen mode
		char[] newBuffer = new char[before + count]; 
		// Each removed char is sent as a 0, followed by the inserted chars: deleting the
		// placeholder space gives before 1, count 0 and sends {0}; typing "a" after it gives
		// before 0, count 1 and sends {'a'}.
		for(int i = 0; i < before; ++i)
		{
			newBuffer[i] = 0; 
		}
		for(int i = 0; i < count; ++i)
		{
			newBuffer[before + i] = s.charAt(start + i); 	
		}
		OnInputText(newBuffer, before + count);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// In full-screen mode the entire box text is sent at once, for any action id.
		if(m_inputMode == INPUT_FULLSCREEN){
			CharSequence s = v.getText();
			char[] charText = new char[s.length()];
			for(int i = 0; i < s.length(); ++i){
				charText[i] = s.charAt(i);
			}
			OnInputText(charText, s.length());
		}
		// Only the Done action closes input; returning false lets the default action handling run
		// too.
		if(EditorInfo.IME_ACTION_DONE == actionId){
			FinishInput();
		}
		return false;
	}

}
