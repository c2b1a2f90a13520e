/*
 * A toolbar layout that routes clicks on its inflated check, cancel and delete children to one
 * handler. The handler reports an operation code from BatchOpearte to the registered listener. For
 * check and cancel, it also stores the checked state and swaps the check view's background between
 * the two drawables given to setCheckIcon. Call setCheckIcon before any click or setChecked, or
 * the background is set to resource 0.
 */
package cn.galroren.wesign.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galroren.wesign.R;

public class BatchToolBarLayout extends RelativeLayout implements View.OnClickListener {

	private TextView             tvCheck, tvCancle, tvDelete;
	private View                 vCheck;
	private OnBatchClickListener onBatchClickListener;
	private boolean              isChecked = false;
	/**
	 * Background drawable ids for the check view: normal when unchecked, checked when checked.
	 */
	private int                  reset_normal, reset_checked;
	
	public BatchToolBarLayout(Context context) {
		super(context);
	}
	
	public BatchToolBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BatchToolBarLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setOnBatchClickListener( OnBatchClickListener onBatchClickListener ) {
		this.onBatchClickListener = onBatchClickListener;
	}
	
	public void setCheckIcon( int reset_normal, int reset_checked ) {
		this.reset_normal = reset_normal;
		this.reset_checked = reset_checked;
	}
	
	public boolean isChecked() {
		return isChecked;
	}
	
	/**
	 * Updates state and icon without notifying the listener, unlike a click, and needs vCheck to
	 * have been found during inflation.
	 */
	public void setChecked( boolean isChecked ) {
		this.isChecked = isChecked;
		if( isChecked ) {
			this.vCheck.setBackgroundResource( this.reset_checked );
		} else {
			this.vCheck.setBackgroundResource( this.reset_normal );
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// Children are found by id; any one that is missing stays null and simply gets no click
		// listener.
		vCheck = findViewById( R.id.vCheck );
		tvCheck = (TextView)findViewById( R.id.tvCheck );
		tvCancle = (TextView)findViewById( R.id.tvCancel );
		tvDelete = (TextView)findViewById( R.id.tvDelete );
		
		if( vCheck != null ) {
			vCheck.setOnClickListener( this );
		}
		
		
		if( tvCheck != null ) {
			tvCheck.setOnClickListener( this );
		}
		
		if( tvCancle != null ) {
			tvCancle.setOnClickListener( this );
		}
		
		if( tvDelete != null ) {
			tvDelete.setOnClickListener( this );
		}
	}
	
	@Override
	public void onClick( View v ) {
		// Either the check view or its label selects; this always sets checked rather than
		// toggling, so a repeat tap notifies CHECK again.
		if( v == vCheck || v == tvCheck ) {
			if( onBatchClickListener != null ) {
				onBatchClickListener.onBatchOperate( BatchOpearte.CHECK );
			}
			this.isChecked = true;
			this.vCheck.setBackgroundResource( this.reset_checked );
		} else if( v == tvCancle ) {
			if( onBatchClickListener != null ) {
				onBatchClickListener.onBatchOperate( BatchOpearte.CANCLE );
			}
			this.isChecked = false;
			this.vCheck.setBackgroundResource( this.reset_normal );
		} else if( v == tvDelete ) {
			if( onBatchClickListener != null ) {
				onBatchClickListener.onBatchOperate( BatchOpearte.DELETE );
			}
		}
	}
	
	/**
	 * Receives one of the BatchOpearte codes for each handled click.
	 */
	public interface OnBatchClickListener {
		
		public void onBatchOperate( int operate );
	}
	
	public static class BatchOpearte {
		
		public final static int CHECK  = 0x01;
		public final static int CANCLE = 0x02;
		public final static int DELETE = 0x03;
	}
}
