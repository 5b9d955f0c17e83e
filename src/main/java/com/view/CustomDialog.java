/*
 * Builds a Dialog from a caller's layout. The Builder collects a title, a message, two button
 * texts with their listeners, and cancelability. create() then inflates the layout, fills it and
 * wires the buttons. The layout must contain the ids title, message, positiveButton and
 * negativeButton.
 */
package com.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensavex.R;

public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		Context context;
		boolean cancelable;
		String title, message, positiveText, negativeText;
		DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context, boolean cancelable) {
			this.context = context;
			this.cancelable = cancelable;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			positiveText = text;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			negativeText = text;
			negativeListener = listener;
			return this;
		}

		public CustomDialog create(int layout) {
			final CustomDialog dialog = new CustomDialog(context);
			View view = LayoutInflater.from(context).inflate(layout, null);
			TextView titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(title);
			// A null title hides the title view; a null message is still set and shows as empty
			// text.
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			((TextView) view.findViewById(R.id.message)).setText(message);
			// BUTTON_POSITIVE and BUTTON_NEGATIVE are the DialogInterface constants inherited
			// through Dialog, so one shared listener can tell the buttons apart by which.
			bind(dialog, (Button) view.findViewById(R.id.positiveButton), positiveText, positiveListener, BUTTON_POSITIVE);
			bind(dialog, (Button) view.findViewById(R.id.negativeButton), negativeText, negativeListener, BUTTON_NEGATIVE);
			dialog.setCancelable(cancelable);
			dialog.setContentView(view);
			return dialog;
		}

		/**
		 * A click only calls the listener with this dialog and nothing dismisses it, so a listener
		 * must call dismiss itself; a button whose setter was never called shows empty text.
		 */
		void bind(final Dialog dialog, Button button, String text, final DialogInterface.OnClickListener listener, final int which) {
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
