/*
 * Shows a caller-supplied bitmap in a dialog styled with R.style.Dialog. The caller sets the
 * bitmap on a Builder and then calls build(), which inflates the QR code layout and puts the
 * bitmap in its image view.
 */
package com.cyveren.recipehd.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyveren.recipehd.R;

public class QrCodeDialog extends Dialog {

    public QrCodeDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Holds the context and bitmap until build(). Each build() call creates a new dialog.
     */
    public static class Builder {
        private Context context;
        private Bitmap qrCode;

        public Builder(Context context) {
            this.context = context;
        }

        public Bitmap getQrCode() {
            return qrCode;
        }

        public void setQrCode(Bitmap qrCode) {
            this.qrCode = qrCode;
        }

        /**
         * Inflates the layout with no root, makes it the dialog content at wrap-content size, then
         * fills the image view.
         */
        @SuppressWarnings("deprecation")
        public QrCodeDialog build() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final QrCodeDialog dialog = new QrCodeDialog(context, R.style.Dialog);

            View layout = inflater.inflate(R.layout.dialog_share_qrcode, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(layout);

            ImageView imageView = (ImageView) layout.findViewById(R.id.img_qrcode);
            // The bitmap is read at build time, so setQrCode must be called before build(). A null
            // bitmap leaves the image view empty.
            imageView.setImageBitmap(getQrCode());
            return dialog;
        }
    }
}
