/*
 * Sends a bitmap to one of two HTTP OCR endpoints and returns the recognized text as one string.
 * OCR compresses the bitmap to JPEG and picks an endpoint by api code, and any code other than
 * TYPE_YOUDAO uses the TYPE_SOGOU endpoint. The TYPE_SOGOU endpoint gets a hand-built
 * multipart/form-data body, and the TYPE_YOUDAO endpoint gets a URL-encoded form carrying a base64
 * data URI. Each reply is read as a JSON array of text fragments, result[].content or
 * lines[].words, which are joined in order. An error inside an endpoint call yields "" rather than
 * an exception, while an error during the JPEG step reaches the caller.
 */
package com.project.scanproblem.Utils;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

public class OcrTextHttpHelper {
    public static final int TYPE_SOGOU = 1;
    public static final int TYPE_YOUDAO = 2;

    public static String OCR(Bitmap bitmap, int api) throws Exception {
        return httpPOST(bitmap, api);
    }

    private static String httpPOST(Bitmap bitmap, int api) throws Exception {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality setting. Closing a ByteArrayOutputStream has no
        // effect, so toByteArray still returns the full image afterwards.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        byte[] imgBuffer = byteArrayOutputStream.toByteArray();
        switch (api) {
            case TYPE_SOGOU:
                return httpPOST_sogou(imgBuffer);
            case TYPE_YOUDAO:
                return httpPOST_youdao(imgBuffer);
        }
        // Any other api value falls back to the TYPE_SOGOU endpoint.
        return httpPOST_sogou(imgBuffer);
    }

    private static String httpPOST_sogou(byte[] imgBuffer) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // In multipart bodies each part starts with "--" followed by the boundary from the
            // Content-Type header, which is why these lines carry two more dashes than the header
            // value. The image goes in a field named pic.
            String header = "------WebKitFormBoundary8orYTmcj8BHvQpVU\r\n" +
                    "Content-Disposition: form-data; name=\"pic\"; filename=\"pic.jpg\"\r\n" +
                    "Content-Type: image/jpeg\r\n\r\n";
            out.write(header.getBytes(StandardCharsets.UTF_8));
            out.flush();
            out.write(imgBuffer, 0, imgBuffer.length);
            out.flush();
            // The boundary followed by a trailing "--" marks the end of the body.
            out.write("\r\n------WebKitFormBoundary8orYTmcj8BHvQpVU--\r\n".getBytes(StandardCharsets.UTF_8));
            out.flush();
            byte[] postData = out.toByteArray();
            out.close();
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("http://ocr.shouji.sogou.com/v2/ocr/json").openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.addRequestProperty("Host", "ocr.shouji.sogou.com");
            httpURLConnection.addRequestProperty("Content-Type", "multipart/form-data; boundary=----WebKitFormBoundary8orYTmcj8BHvQpVU");
            // The whole body is built before connecting, so its exact length can be sent.
            httpURLConnection.addRequestProperty("Content-Length", "" + postData.length);
            httpURLConnection.addRequestProperty("Referer", "http://ocr.shouji.sogou.com/v2/ocr/json");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.connect();
            BufferedOutputStream dos = new BufferedOutputStream(httpURLConnection.getOutputStream());
            dos.write(postData, 0, postData.length);
            dos.flush();
            dos.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            StringBuilder json = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            JSONObject jsonObject = new JSONObject(json.toString());
            // A reply without a result array throws here, and the catch below turns that into "".
            JSONArray result = jsonObject.getJSONArray("result");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < result.length(); i++) {
                stringBuilder.append(result.getJSONObject(i).getString("content"));
            }

            // The regex \n removes line breaks inside the fragments, which are joined with no
            // separator.
            return stringBuilder.toString().replaceAll("\\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Unlike the TYPE_SOGOU path, this method is public and takes ready-made JPEG bytes.
     */
    public static String httpPOST_youdao(byte[] imgBuffer) {
        try {
            String base64_str;
            // java.util.Base64 exists only from API level O. Older versions use
            // android.util.Base64 with NO_WRAP, which likewise gives a single line with no line
            // breaks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                base64_str = "data:image/jpeg;base64," + Base64.getEncoder().encodeToString(imgBuffer);
            } else {
                base64_str = "data:image/jpeg;base64," + android.util.Base64.encodeToString(imgBuffer, android.util.Base64.NO_WRAP);
            }
            // The data URI is percent-encoded because base64 output can contain '+', '/' and '=',
            // which have their own meaning in form encoding.
            String postData = "imgBase=" + URLEncoder.encode(base64_str, "utf-8") + "&lang=auto&company=";
            byte[] data = postData.getBytes(StandardCharsets.UTF_8);
            HttpURLConnection httpURLConnection = (HttpURLConnection) new URL("http://aidemo.youdao.com/ocrapi1").openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.addRequestProperty("Host", "aidemo.youdao.com");
            httpURLConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            httpURLConnection.addRequestProperty("Content-Length", "" + data.length);
            httpURLConnection.addRequestProperty("Referer", "http://aidemo.youdao.com/ocrdemo");
            httpURLConnection.addRequestProperty("Connection", "Keep-Alive");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            httpURLConnection.connect();
            BufferedOutputStream dos = new BufferedOutputStream(httpURLConnection.getOutputStream());
            dos.write(data, 0, data.length);
            dos.flush();
            dos.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            StringBuilder json = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                json.append(line);
            }
            reader.close();
            JSONObject jsonObject = new JSONObject(json.toString());
            // Each entry of the lines array gives its text in words; a missing array throws and
            // ends in "".
            JSONArray result = jsonObject.getJSONArray("lines");
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < result.length(); i++) {
                stringBuilder.append(result.getJSONObject(i).getString("words"));
            }
            return stringBuilder.toString().replaceAll("\\n", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
