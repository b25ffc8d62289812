/*
 * A quantity stepper: it inflates a layout holding minus and plus buttons around a number field
 * and keeps the field's value between 1 and the smaller of buyMax and inventory. Button clicks
 * step the value, and the text watcher clamps anything typed. After the clamp in onTextChanged,
 * afterTextChanged passes each text change as a raw string to countChangeListener. buyMax and
 * inventory start at Integer.MAX_VALUE, so until either is set only the lower bound of 1 applies.
 */
package com.solronix.open.sales.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solronix.open.sales.R;

/**
 * 自定义数字按钮
 */
public class NumberButton extends LinearLayout implements View.OnClickListener, TextWatcher {
	public EditText countEdit;
	public OnCountChangeListener countChangeListener;
	/** 库存 **/
	public int inventory = Integer.MAX_VALUE;
	/** 限购数量 **/
	public int buyMax = Integer.MAX_VALUE;

	public NumberButton(Context context) {
		this(context, null);
	}

	public NumberButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LayoutInflater.from(context).inflate(R.layout.layout_number_button, this);

		TextView buttonAdd = (TextView) findViewById(R.id.button_add);
		buttonAdd.setOnClickListener(this);

		TextView buttonSub = (TextView) findViewById(R.id.button_sub);
		buttonSub.setOnClickListener(this);

		countEdit = (EditText) findViewById(R.id.text_count);
		countEdit.addTextChangedListener(this);
		// The field also gets this click listener, so onClick can move the cursor to the end of
		// the text when the field is tapped.
		countEdit.setOnClickListener(this);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberButton);
		// Attributes are read by index from R.styleable.NumberButton. The size defaults of -1 mean
		// "not set", and only positive sizes below override the inflated layout.
		boolean editable = typedArray.getBoolean(1, true);

		int buttonSize = typedArray.getDimensionPixelSize(0, -1);
		int numberSize = typedArray.getDimensionPixelSize(4, -1);
		int buttonTextSize = typedArray.getDimensionPixelSize(2, -1);
		int color = typedArray.getColor(3, Color.BLACK);

		typedArray.recycle();

		setEditable(editable);
		countEdit.setTextColor(color);
		buttonSub.setTextColor(color);
		buttonAdd.setTextColor(color);


		// 判断是否有自定义的属性
		if (buttonTextSize > 0) {
			countEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, buttonTextSize);
		}

		if (buttonSize > 0) {
			// 重新定义宽度
			LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(buttonSize, ViewGroup.LayoutParams.MATCH_PARENT);
			buttonSub.setLayoutParams(buttonParams1);
			buttonAdd.setLayoutParams(buttonParams1);
		}
		if (numberSize > 0) {
			// 重新定义宽度
			LinearLayout.LayoutParams buttonParams1 = new LinearLayout.LayoutParams(numberSize, ViewGroup.LayoutParams.MATCH_PARENT);
			countEdit.setLayoutParams(buttonParams1);
		}
	}

	/**
	 * When editable, DigitsKeyListener limits typing to digits, so no sign or decimal point can be
	 * entered. When not editable, the field takes no focus and no key input, which leaves the
	 * buttons as the only way to change it.
	 */
	private void setEditable(boolean editable) {
		if (editable) {
			countEdit.setFocusable(true);
			countEdit.setKeyListener(new DigitsKeyListener());
		} else {
			countEdit.setFocusable(false);
			countEdit.setKeyListener(null);
		}
	}

	public int getNumber() {
		int number;
		try {
			// Text that does not parse, including an empty field, is replaced with "1", and that
			// setText fires the text watcher again.
			number = Integer.parseInt(countEdit.getText().toString());
		} catch (NumberFormatException e) {
			countEdit.setText("1");
			number = 1;
		}
		return number;
	}

	public NumberButton setNumber(int number) {
		if (number < 1) {
			countEdit.setText("1");
		}
		// Values above the limit are cut to min(buyMax, inventory): with buyMax 5 and inventory 3,
		// setNumber(10) writes "3". The setText below also runs clampNumber through the text
		// watcher.
		if (number > buyMax || number > inventory) {
			number = Math.min(buyMax, inventory);
		}
		countEdit.setText(number + "");
		return this;
	}

	public NumberButton setBuyMax(int buyMax) {
		this.buyMax = buyMax;
		return this;
	}

	public NumberButton setInventory(int inventory) {
		this.inventory = inventory;
		return this;
	}

	public int getBuyMax() {
		return buyMax;
	}

	public int getInventory() {
		return inventory;
	}

	@Override
	public void onClick(View v) {
		int number = getNumber();
		switch (v.getId()) {
		case R.id.button_add:
			// Plus stops at the same limit the clamp uses, for example 3 when buyMax is 5 and
			// inventory is 3, and minus stops at 1. Each setText goes through the text watcher and
			// so reaches the listener.
			int max = Math.min(buyMax, inventory);
			if (number >= max) {
				return;
			}
			countEdit.setText((number + 1) + "");
			break;
		case R.id.button_sub:
			if (number <= 1) {
				return;
			}
			countEdit.setText((number - 1) + "");
			break;
		case R.id.text_count:
			//控制光标在最后输入
			countEdit.setSelection(countEdit.getText().toString().length());
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		clampNumber();
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (countChangeListener != null) {
			countChangeListener.onCountChanged(s.toString());
		}
	}

	private void clampNumber() {
		int number = getNumber();
		// Typing "0" or anything else that parses to 0 or less becomes "1". Below, Math.max keeps
		// the upper bound at least 1, so with inventory 0 the field holds 1 instead of being cut
		// to 0.
		if (number <= 0) {
			countEdit.setText("1");
			return;
		}
		int max = Math.max(1, Math.min(buyMax, inventory));
		if (number > max) {
			countEdit.setText(max + "");
		}
	}

	public void setCountChangeListener(OnCountChangeListener countChangeListener) {
		this.countChangeListener = countChangeListener;
	}

	public interface OnCountChangeListener {
		void onCountChanged(String countString);
	}
}
