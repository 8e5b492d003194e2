/*
 * Order-submission form: it binds name, phone, address and ID-card fields and a confirm button
 * under a toolbar with an Up arrow. Pressing confirm encodes a fixed text into a QR bitmap of 300
 * dp square and shows it in a QrCodeDialog that a touch outside can close. The up arrow goes back.
 */
package com.cyveren.recipehd.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.cyveren.lib.util.AppUtil;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.widget.QrCodeDialog;

import java.util.Hashtable;

public class OrderInformationActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private Toolbar toolbar;
    private LinearLayout createAddressView;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText addressEdit;
    private EditText idCardEdit;
    private TextView confirmOrder;

    // Encodes the text as a square QR code bitmap, black on white.
    public static Bitmap createQrCode(String text, int size) throws WriterException{
        // The UTF-8 hint lets non-ASCII text, such as the order text used below, be encoded.
        Hashtable<EncodeHintType, String> hashtable = new Hashtable<>();
        hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
        BitMatrix bitMatrix = new MultiFormatWriter().encode(text,
                BarcodeFormat.QR_CODE, size, size, hashtable);
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        // The pixels are stored row by row at index y * width + x. With a width of 600, module (x
        // 5, y 2) lands at index 1205.
        int[] data = new int[width * height];
        for (int y = 0; y < height; y++)
        {
            for (int x = 0; x < width; x++)
            {
                if (bitMatrix.get(x, y))
                {
                    data[y * width + x] = Color.BLACK;
                }
                else
                {
                    data[y * width + x] = Color.WHITE;
                }
            }
        }
        // RGB_565 has no alpha channel and uses two bytes per pixel, which is enough for pure
        // black and white.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.RGB_565);
        resultBitmap.setPixels(data, 0, width, 0, 0, width, height);
        return resultBitmap;
    }
    private void initViews(){
        rootLayout = (LinearLayout) findViewById(R.id.root);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        createAddressView = (LinearLayout)findViewById(R.id.create_address_view);
        nameEdit = (EditText)findViewById(R.id.name_text);
        phoneEdit = (EditText)findViewById(R.id.phone_text);
        addressEdit = (EditText)findViewById(R.id.address_text);
        idCardEdit = (EditText)findViewById(R.id.IDCard_text);
        confirmOrder = (TextView)findViewById(R.id.confirm_order);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_information);

        // BaseActivity has already made this toolbar the action bar during setContentView. Here
        // the title is set on the toolbar, it is installed again, and the Up arrow is enabled.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("提交订单");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // One builder serves every click; each click gives it the new bitmap and builds a new
        // dialog.
        final QrCodeDialog.Builder builder = new QrCodeDialog.Builder(this);
        initViews();

        confirmOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap qrCode = null;
                try {
                    qrCode = createQrCode("提交订单",AppUtil.dpToPx(App.appContext,300.0F));

                } catch (WriterException e) {
                    e.printStackTrace();
                }

                builder.setQrCode(qrCode);
                QrCodeDialog dialog = builder.build();
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
            }

        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The Up arrow behaves like Back, and returning true consumes the event.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
