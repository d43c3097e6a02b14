package cn.lorvaria.jonesislandassist.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvaria.jonesislandassist.R;

/**
 * 带出现动画的对话框（布局dialog_layout）
 */
public class NiftyDialogBuilder extends Dialog implements DialogInterface.OnShowListener {
	private View mDialogView;
	private TextView mTitle;
	private TextView mMessage;
	private ImageView mIcon;
	private Button mButton1;
	private Button mButton2;
	private Effectstype type = Effectstype.Fadein;
	private int mDuration = 700;

	public NiftyDialogBuilder(Context context) {
		super(context, R.style.dialog_untran);
		setContentView(R.layout.dialog_layout);
		mDialogView = findViewById(R.id.parentPanel);
		mTitle = (TextView) findViewById(R.id.alertTitle);
		mMessage = (TextView) findViewById(R.id.message);
		mIcon = (ImageView) findViewById(R.id.icon);
		mButton1 = (Button) findViewById(R.id.button1);
		mButton2 = (Button) findViewById(R.id.button2);
		setOnShowListener(this);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context);
	}

	public NiftyDialogBuilder withTitle(CharSequence title) {
		mTitle.setText(title);
		return this;
	}

	public NiftyDialogBuilder withMessage(CharSequence msg) {
		mMessage.setText(msg);
		return this;
	}

	public NiftyDialogBuilder withIcon(int drawableResId) {
		mIcon.setImageResource(drawableResId);
		mIcon.setVisibility(View.VISIBLE);
		return this;
	}

	public NiftyDialogBuilder withEffect(Effectstype type) {
		this.type = type;
		return this;
	}

	public NiftyDialogBuilder withDuration(int duration) {
		this.mDuration = duration;
		return this;
	}

	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		mButton1.setVisibility(View.VISIBLE);
		mButton1.setText(text);
		return this;
	}

	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		mButton2.setVisibility(View.VISIBLE);
		mButton2.setText(text);
		return this;
	}

	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		mButton1.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		mButton2.setOnClickListener(click);
		return this;
	}

	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		setCanceledOnTouchOutside(cancelable);
		return this;
	}

	@Override
	public void onShow(DialogInterface dialogInterface) {
		type.start(mDialogView, mDuration);
	}
}
