package cn.galroren.wesign.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.galroren.wesign.R;

/**
 * A wait dialog: a spinning bar and a message, shown while a request runs. Back doesn't close it.
 */
public class ProgressDialog extends Dialog {

    private TextView tvMessage;
    private String message = "";

    public ProgressDialog(Context context) {
        super(context, R.style.ProgressTransDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_progress);
        tvMessage = (TextView) findViewById(R.id.tvMessage);
        tvMessage.setText(message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /** May be called before show; the text is applied when the views exist. */
    public void setMessage(String message) {
        this.message = message;
        if (tvMessage != null) {
            tvMessage.setText(message);
        }
    }
}
