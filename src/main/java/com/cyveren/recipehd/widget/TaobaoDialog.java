/*
 * Shows a dialog with a product's picture, title, seller nick and final price next to a QR image,
 * filled from a signed HTTP item-info request. showQrCode inflates the layout, binds the view
 * fields and loads the QR image. loadTaobaoItem builds and signs the parameter map, sends it with
 * OkHttp, parses the JSON reply into a TaobaoBean and posts bindData to the handler, which fills
 * the views and shows the dialog. The static signing helpers join the parameters in sorted key
 * order, take an HMAC-MD5 of the result and hex-encode it.
 */
package com.cyveren.recipehd.widget;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.HttpExecutor;
import com.cyveren.lib.net.Request;
import com.cyveren.lib.net.Response;
import com.cyveren.lib.util.ImageLoader;
import com.cyveren.lib.util.ScreenHelper;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.recipe.TaobaoBean;
import com.cyveren.recipehd.ui.OrderInformationActivity;
import com.google.zxing.WriterException;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaobaoDialog extends Dialog {
    private final Context context;
    /**
     * Created on the thread that constructs the dialog, so it runs posted work on that thread's
     * Looper; the network callback hands view work to it.
     */
    private Handler handler = new Handler();

    private LinearLayout rootLayout;

    private ImageView mainImage;

    private TextView titleView, nameView, priceView;

    private ImageView qrCodeView;

    /**
     * Replaced by a new instance on each response and read by bindData after the handler post.
     */
    private TaobaoBean item;

    public TaobaoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    private void bindViews(View view) {
        rootLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
        mainImage = (ImageView) view.findViewById(R.id.img_main);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        priceView = (TextView) view.findViewById(R.id.tv_price);
        qrCodeView = (ImageView) view.findViewById(R.id.img_qrcode);
    }

    /**
     * Reads the fields set by bindViews, so showQrCode must have run before a response is bound;
     * show() is called only here, so the dialog appears once item data has arrived.
     */
    private void bindData() {
        ImageLoader.load(item.pict_url, mainImage);
        titleView.setText(item.title);
        nameView.setText(item.nick);
        priceView.setText(item.zk_final_price);
        show();
    }

    public void showQrCode(String url) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.taobao_dialog, null);
        bindViews(view);
        this.addContentView(view, new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.setContentView(view);
        try {
            // Seventy percent of the screen width, e.g. a 1080 px screen gives 756 px.
            int width = (int) (ScreenHelper.getInstance(App.appContext).getWidth() * 0.7);
            OrderInformationActivity.createQrCode("提交订单", width);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        ImageView imgqrcode = (ImageView) view.findViewById(R.id.img_qrcode);
        // The QR shown is the image at the given url, loaded into the same view bindViews stored
        // as qrCodeView.
        ImageLoader.load(url, imgqrcode);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Keys HMAC-MD5 with the UTF-8 bytes of key and returns the 16-byte digest of data's UTF-8
     * bytes. An UnsupportedEncodingException from getBytes is already an IOException; security
     * failures are rethrown as IOException carrying only the original's toString text.
     */
    public static byte[] hmacMd5(String data, String key) throws IOException {
        try {
            SecretKey secretKey = new SecretKeySpec(key.getBytes("utf-8"), "HmacMD5");
            Mac mac = Mac.getInstance(secretKey.getAlgorithm());
            mac.init(secretKey);
            return mac.doFinal(data.getBytes("utf-8"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e.toString());
        }
    }

    /**
     * Writes each byte as two uppercase hex digits; masking with 0xFF makes negative bytes
     * positive, so -1 becomes 255, "ff", "FF", and 10 becomes "a", padded to "0A". An empty array
     * gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Sorts the keys and joins each key directly to its value with no separators, then returns the
     * hex HMAC-MD5 of that string. Example: {b=2, a=1} becomes "a1b2" and then a 32-character hex
     * digest. Because of the sort, the map's own iteration order doesn't affect the result.
     */
    public static String signParams(Map<String, String> params, String secretKey) throws IOException {
        String[] keys = params.keySet().toArray(new String[0]);
        Arrays.sort(keys);
        StringBuilder query = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            query.append(key).append(value);
        }
        byte[] bytes = hmacMd5(query.toString(), secretKey);
        return bytesToHex(bytes);
    }

    /**
     * Holds the latest request so that a new load can cancel the previous one first.
     */
    public Request requestTask;

    public void loadTaobaoItem(String item_id) {
        Map<String, String> map = ApiRequests.buildTaobaoParams(item_id);
        if (requestTask != null) {
            requestTask.cancel();
            requestTask = null;
        }
        try {
            requestTask = ApiRequests.createTaobaoItemRequest(App.appContext, signParams(map, "YOUR_TAOBAO_APP_SECRET"), map);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A new client is built for each load, with 10-second connect and read timeouts and the
        // DNS resolver from HttpExecutor.
        OkHttpClient client = new OkHttpClient.Builder()
                .dns(new HttpExecutor.StaticDns())
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        okhttp3.Request.Builder builder =
                new okhttp3.Request.Builder()
                        .url(requestTask.url)
                        .tag(requestTask);
        RequestBody body = requestTask.getBody();
        // A request without a body is sent as GET, otherwise as POST with that body.
        builder.method(body == null ? "GET" : "POST", body);
        builder.headers(requestTask.getHeaders());
        okhttp3.Request okRequest = builder.build();
        client.newCall(okRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            // Runs on an OkHttp worker thread, so it parses here and leaves all view work to the
            // handler post.
            @Override
            public void onResponse(Call call, okhttp3.Response okResponse) throws IOException {
                Response response = new Response();
                response.statusCode = okResponse.code();
                response.message = okResponse.message();
                // string() reads the whole body into memory.
                response.body = okResponse.body().string();
                item = new TaobaoBean();
                try {
                    JSONObject json = new JSONObject(response.body);
                    // Each wrapper level is unwrapped only if it is present, so both the full
                    // envelope and a bare results object parse.
                    if (json.has("tbk_item_info_get_response")) {
                        json = json.getJSONObject("tbk_item_info_get_response");
                    }
                    if (json.has("results")) {
                        json = json.getJSONObject("results");
                    }
                    if (json.has("n_tbk_item")) {
                        JSONArray array = json.getJSONArray("n_tbk_item");
                        // Only the first item is used; an empty array or a missing key throws
                        // JSONException, which is caught below, so bindData is not posted and the
                        // dialog stays hidden.
                        JSONObject object = array.getJSONObject(0);
                        item.cat_name = object.getString("cat_leaf_name");
                        item.nick = object.getString("nick");
                        item.pict_url = object.getString("pict_url");
                        item.title = object.getString("title");
                        item.zk_final_price = object.getString("zk_final_price");
                    }
                    // Also posted when n_tbk_item is absent, in which case the views are bound
                    // from a bean with none of these fields set.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            bindData();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
