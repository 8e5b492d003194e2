/*
 * Turns a web API response into this bean. JSON whose "state" is "success" is mapped through the
 * overridable onParseJson hook. A "fail" state becomes a thrown WebAPIException. XML input is
 * rejected unless a subclass overrides onParseXML. toByteArray serializes the bean with Java
 * object serialization.
 */
package com.cyveren.bean;

import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.JsonBeanMapper;
import com.cyveren.lib.webapi.bean.Bean;
import com.cyveren.lib.webapi.json.WebAPIException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class CyverenBaseBean extends Bean {
    private static final long serialVersionUID = 8267164873096568001L;
    public String message;

    private void parseJson(String input) throws Exception {
        JSONObject json = new JSONObject(input);
        // A missing "state" key makes getString throw JSONException before any branch runs.
        String state = json.getString("state");

        // A "fail" reply is read into a WebAPIExceptionBean from the whole object, so its code and
        // result travel in the thrown exception.
        if (state.equals("fail")) {
            WebAPIExceptionBean error = new WebAPIExceptionBean();
            error.onParseJson(json);
            throw new WebAPIException(error.code, error.result);
        } else if (state.equals("success")) {
            try {
                if (json.has("message")) {
                    message = json.getString("message");
                }
                onParseJson(json);
            } catch (Exception e) {
                // Any error from the message copy or the subclass hook is reported, then rethrown
                // as a WebAPIException with a fixed message, so callers never see the original
                // exception type.
                DebugLog.reportException(e);
                throw new WebAPIException("解析数据失败");
            }
        } else {
            throw new Exception("JsonResult error: " + input);
        }
    }

    private void parseXML(String input) {
        onParseXML(input);
    }

    @Override
    protected void onParseJson(JSONObject json) throws IllegalAccessException, InstantiationException, JSONException {
        // With this default, the payload must sit under a "result" object; its values are copied
        // onto this bean's fields.
        JSONObject resultJson = json.getJSONObject("result");
        JsonBeanMapper.fillFromJson(resultJson, this);
    }

    @Override
    protected void onParseXML(String input) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void parse(String input) throws Exception {
        // Only the first non-blank character picks the format. Empty or all-blank input makes
        // charAt(0) throw StringIndexOutOfBoundsException.
        if (input.trim().charAt(0) == '<') {
            parseXML(input);
        } else {
            parseJson(input);
        }
    }

    @Override
    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(this);
        oos.flush();
        oos.close();
        return baos.toByteArray();
    }
}
