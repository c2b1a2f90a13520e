/*
 * Wraps an inflated EditText with a clear button and a background container. Focus and text events
 * decide whether the clear button shows. They also swap the container background among the normal,
 * checked and disabled drawables passed to setEditStyle. Text changes reach the OnTextWatcher only
 * while the field is focused and user callbacks are enabled. Calling setIsUserCallback(false)
 * suppresses just the next change, which then resets the flag to true.
 */
package cn.galroren.wesign.widget.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.galroren.wesign.R;

public class ClearEditTextLayout extends LinearLayout implements TextWatcher, View.OnFocusChangeListener, View.OnClickListener {

	private EditText			 etInputText;
	private View				 vInput, vInputCancle;
	private OnTextWatcher        onTextWatcher;
	/**
	 * One-shot switch: when false, the next text change is not forwarded and the flag returns to
	 * true.
	 */
	private boolean              isUserCallback = true;
	private int                  reset_normal, reset_checked, reset_disabled;

	public ClearEditTextLayout(Context context) {
		super(context);
	}

	public ClearEditTextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ClearEditTextLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setIsUserCallback( boolean isUserCallback ) {
		this.isUserCallback = isUserCallback;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		etInputText = (EditText) findViewById( R.id.etInputText );
		vInput = findViewById( R.id.rlayInput );
		vInputCancle = findViewById( R.id.vInputCancle );
		
		if( etInputText != null ) {
			etInputText.addTextChangedListener( this );
			etInputText.setOnFocusChangeListener( this );
		}
		
		if( vInputCancle != null ) {
			vInputCancle.setOnClickListener( this );
		}
	}

	/**
	 * Call this before focus or enable changes, or backgrounds are set to resource 0.
	 */
	public void setEditStyle( int normal, int checked, int disabled ) {
		this.reset_normal = normal;
		this.reset_checked = checked;
		this.reset_disabled = disabled;
	}
	
	public void setOnTextWatcher( OnTextWatcher onTextWatcher ) {
		this.onTextWatcher = onTextWatcher;
	}

	public void setInputType(int type)
	{
	    if(etInputText != null)
	            etInputText.setInputType(type);
	}

	public String getText()
	{
	    // Returns an empty string when the field was not found during inflation.
	    return etInputText != null ? etInputText.getText().toString() : "";
	}

	public void setText(CharSequence text)
	{
	    if(etInputText != null)
	    {
	            etInputText.setText(text);
	    }
	}

	@Override
	public void setEnabled( boolean enabled )
	{
	    // With no field present, only the layout itself is enabled or disabled.
	    if( etInputText != null )
	    {
	            etInputText.setEnabled( enabled );
	            if(enabled)
	            {
	                    etInputText.setFocusable(true);
	                    // requestFocus can trigger onFocusChange, which also sets the background;
	                    // the line below then picks checked or normal from whether focus was
	                    // actually gained.
	                    etInputText.requestFocus();
	                    etInputText.setFocusableInTouchMode(true);
	                    vInput.setBackgroundResource(etInputText.isFocused() ? this.reset_checked : this.reset_normal);
	            }else
	            {
	                    etInputText.setFocusable(false);
	                    // A disabled field hides the clear button and shows the disabled
	                    // background regardless of its content.
	                    setClearIconVisible(false);
	                    vInput.setBackgroundResource(this.reset_disabled);
	            }
	    }
	    super.setEnabled(enabled);
	}

	@Override
	public void onClick( View v ) {
		if( etInputText != null ) {
			// Clearing the text fires onTextChanged with length 0, which hides the button and, if
			// focused, notifies the watcher with empty text.
			etInputText.setText( "" );
		}
	}
	
	/**
	 * Does nothing if either the field or the clear button is missing.
	 */
	private void setClearIconVisible( boolean isVisible ) {
		if( etInputText != null ) {
			int visibility = ( isVisible ? View.VISIBLE : View.GONE );
			if( vInputCancle != null ) {
				vInputCancle.setVisibility( visibility );
			}
		}
	}
	
	@Override
	public void onFocusChange( View v, boolean isFocus ) {
	    if( isFocus ) {
	    	// On gaining focus, the button shows only if text exists; for example, "ab" shows it
	    	// and "" hides it.
	    	setClearIconVisible( etInputText.getText().length() > 0 ? true : false );
			vInput.setBackgroundResource( this.reset_checked );
	    } else {
	    	setClearIconVisible( false );
			vInput.setBackgroundResource( this.reset_normal );
	    }
	}

	@Override
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
		// Programmatic changes while unfocused, or a suppressed change, take the else branch: they
		// hide the button, skip the watcher and re-arm user callbacks.
		if( etInputText.isFocused() && this.isUserCallback ) {
			setClearIconVisible( s.length() > 0 ? true : false );
			if( onTextWatcher != null ) {
				onTextWatcher.onTextChanged( this, s );
			}
		} else {
			setClearIconVisible( false );
			this.isUserCallback = true;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
	
	/**
	 * Receives this layout and the new text after each forwarded user edit.
	 */
	public interface OnTextWatcher {
		
		public void onTextChanged( View v, CharSequence s );
		
	}

}
